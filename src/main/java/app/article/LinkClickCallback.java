/*
 * Callback that takes a link's text and its URL together in one call.
 */
package app.article;

public interface LinkClickCallback {
    void onLinkClick(String text, String url);
}
