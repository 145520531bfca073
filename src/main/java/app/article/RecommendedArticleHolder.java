/*
 * RecyclerView row holder for a recommended article entry. The constructor finds by id, in the row
 * view, the thumbnail, avatar and play icon, plus text views for author, time, title, authors, and
 * the like, share and comment counts. It stores them with the owning adapter for binding code to
 * fill.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.DeviceUtils;

import com.lorlevex.news.R;

public final class RecommendedArticleHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final ArticleAdapter adapter;

    public final ImageView thumbnail;
    public final ImageView avatar;
    public final ImageView playIcon;
    public final TextView authorName;
    public final TextView publishTime;
    public final TextView articleTitle;
    public final TextView authors;
    public final TextView likedCount;
    public final TextView sharedCount;

    public final TextView commentCount;
    public final boolean showAvatar;
    public final boolean hasPhoto;

    public RecommendedArticleHolder(ArticleAdapter articleAdapter, View view, boolean showAvatar) {
        super(view);
        this.adapter = articleAdapter;
        this.thumbnail = view.findViewById(R.id.thumbnail);
        this.avatar = view.findViewById(R.id.article_recommended_avatar);
        this.playIcon = view.findViewById(R.id.icon_play);
        this.authorName = view.findViewById(R.id.article_recommended_name);
        this.publishTime = view.findViewById(R.id.article_recommended_time);
        this.articleTitle = view.findViewById(R.id.article_recommended_title);
        this.authors = view.findViewById(R.id.authors);
        this.likedCount = view.findViewById(R.id.news_liked_count);
        this.sharedCount = view.findViewById(R.id.news_shared_count);
        this.commentCount = view.findViewById(R.id.news_comment_count);
        this.showAvatar = showAvatar;
        // hasPhoto is computed once here from whether the adapter's activity counts as a tablet
        // under DeviceUtils, and it is final. showAvatar is kept exactly as the caller passed it.
        this.hasPhoto = DeviceUtils.isTablet(articleAdapter.activity);
    }


}
