/*
 * Callback contract that receives open, share and save actions for a post.
 */
package app.podcast;

import com.lorlevex.news.server.json.author.TermPost;

public interface TermPostActions {

    void onPostOpened(TermPost post);

    void onPostShared(long id, String title, String link);

    void onPostSaved(TermPost post);
}
