/*
 * Callback for feed post events such as updates, count changes, empty results, timestamps, tab
 * switches, recommended-item clicks, item actions and view binding; every method has an empty
 * default body, so an implementer overrides only the events it cares about.
 */
package app.feed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.features.articledetails.RecommendedPost;
import com.lorlevex.news.features.search.PostCountBookmarks;
import com.lorlevex.news.server.json.top.SimplePost;

import app.article.ItemBase;

public interface PostEventListener {

    default void onPostUpdated(SimplePost sp, boolean favChanged) {}

    default void onPostCountChanged(SimplePost sp, PostCountBookmarks psc, int cntType) {}

    default void onEmpty() {}

    default void onTimestamp(long time) {}

    default void onTabSelected(int newPos, String postType) { }

    default void onRecommendedClicked(RecommendedPost recommendedPost) { }

    default void onItemAction(long itemId, String action, ItemBase item) { }

    default void onViewBound(RecyclerView.ViewHolder adapter, View view, PlayablePost item) {
    }
}
