package app.article;

import com.lorlevex.news.server.ResultCallback;

/**
 * Only onRetry must be implemented; every other method defaults to doing nothing.
 */
public interface ArticleActionCallbacks {
    void onRetry();

    default void onResult(boolean success, ResultCallback result) {
    }

    default void onMessage(String title, String message) {
    }

    default void onToggle(boolean enabled) {
    }

    default void onRequest(ResultCallback result) {
    }
}
