/*
 * Collects optional action hooks behind one interface, so an implementer overrides only the ones
 * it handles. Several hooks receive a ResultCallback, but with the empty defaults no result is
 * ever sent back through it unless the hook is overridden.
 */
package app.article;

import com.lorlevex.news.server.ResultCallback;

/**
 * Every method defaults to doing nothing; a screen overrides the actions it serves.
 */
public interface ArticleActionCallbacks {
    default void onRetry() {
    }

    default void onAudioToggle(boolean play) {
    }

    default void showNextArticle() {
    }

    default void showNotificationPermissionDialog(ResultCallback<String> callback) {
    }

    default void onNotificationToggle(boolean enabled, ResultCallback<Long> callback) {
    }

    default void onResult(boolean success, ResultCallback result) {
    }

    default void onMessage(String title, String message) {
    }

    default void onToggle(boolean enabled) {
    }

    default void onRequest(ResultCallback result) {
    }
}
