/*
 * Reacts to post details arriving for the article activity. When the post has a body, it rebuilds
 * the activity's items, refreshes the list adapter and prepares a plain text share intent.
 */
package app.article;

import android.content.Intent;

import util.Logger2;
import app.model.Post2;
import com.lorlevex.news.db.entities.PostWrapper;
import com.lorlevex.news.features.articledetails.ArticleJsonFormatActivity;

public final class PostDetailsObserver implements androidx.lifecycle.Observer<Object> {
    public final ArticleJsonFormatActivity activity;

    public PostDetailsObserver(ArticleJsonFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        PostWrapper postWrapper = (PostWrapper) obj;
        // A null value is ignored, and the screen stays as it was.
        if (postWrapper != null) {
            Post2 post2 = postWrapper.data;
            int defaultPostType = ArticleJsonFormatActivity.DEFAULT_POST_TYPE;
            Logger2.log("ArticleJsonFormatActivity", "getPostDetailsData: " + postWrapper);
            // A post without a body changes nothing, not even the share intent, so any earlier
            // intent stays in place.
            if (post2.body != null) {
                this.activity.analyticsHelper.buildItems(postWrapper, null, null, false, false, null, null, this.activity.articleDetailOnly, "");
                // The adapter gets activity.items after buildItems runs, then a full refresh
                // redraws every row.
                this.activity.postAdapter.g(this.activity.items);
                this.activity.postAdapter.notifyDataSetChanged();
                this.activity.shareIntent = new Intent("android.intent.action.SEND");
                this.activity.shareIntent.setType("text/plain");
                // Share text is the subtitle, a newline, then the title. Through string
                // concatenation, a null part shows as the word null.
                this.activity.shareIntent.putExtra("android.intent.extra.TEXT", post2.subtitle + "\n" + post2.title);
            }
        }
    }
}
