/*
 * Callback that receives a numeric id together with a title string.
 */
package app.home;

 public interface MoreLinkListener {
    void onMoreLinkSelected(int id, String title);
 }
