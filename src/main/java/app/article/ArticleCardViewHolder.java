/*
 * Binds an article card. It loads the item's featured image into the top image with the adapter's
 * Glide instance, sends image taps to a NotificationClickHandler with code 2, and fills the title
 * and time labels from the wrapped post.
 */
package app.article;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.PlayablePost;
import app.home2.PostCardBinder;
import app.model.Post2;
import com.lorlevex.news.R;
import com.lorlevex.news.db.entities.PostWrapper;
import notifications.NotificationClickHandler;

public final class ArticleCardViewHolder extends ArticleDetailViewHolder {
    public final ArticleAdapter adapter2;
    public final TextView timeLabel;
    public final TextView titleLabel;

    public final ImageView imageView;

    public ArticleCardViewHolder(ArticleAdapter articleAdapter, View view) {
        super(articleAdapter, view);
        adapter2 = articleAdapter;
        imageView = view.findViewById(R.id.article_detail_top_image);
        titleLabel = view.findViewById(R.id.tv_main_label);
        timeLabel = view.findViewById(R.id.tv_main_time);
    }

    @Override
    public final void bind(PlayablePost item) {
        super.bind(item);
        adapter2.glide.load(item.getFeaturedImage()).into(imageView);
        imageView.setOnClickListener(new NotificationClickHandler(this, item, 2));
        Post2 post = new Post2();
        // An item that is not a PostWrapper fails the cast; the failure is logged and the freshly
        // built Post2 is kept, so binding continues.
        try {
            post = ((PostWrapper) item).data;
        } catch (Exception exception) {
            Log.e("Article", "Fail to type cast for postWrapper" + exception);
        }
        // Labels are filled only when reserved is non-null and non-empty. Otherwise both are
        // cleared, so a reused view does not keep an earlier article's text.
        if (post.reserved != null && !post.reserved.equals("")) {
            PostCardBinder.bindArticleLabel(titleLabel, timeLabel, post);
        } else {
            titleLabel.setText("");
            timeLabel.setText("");
        }
    }
}
