/*
 * Looks up the article action bar's icons, counts and tappable layouts under root, and attaches
 * click listeners to five of the layouts. Like and read both use ArticleActionClickListener, told
 * apart by its int argument. They also receive this holder along with the tracker and fragment,
 * which gives them its public state such as liked and clickable. Share and gift both use
 * ShareGiftClickListener with different ints, and bookmark gets ArticleItemClickListener.
 */
package app.article;

import jm.ArticleDetailFragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevex.news.R;

import app.dispatch2.EventTracker;

public final class NewsActionsHolder {
    public final ImageView bookmarkIcon;
    public final View bookmarkLayout;
    /**
     * Starts true and is public and mutable. Nothing in this class reads or changes it, and the
     * same holds for liked below.
     */
    public boolean clickable = true;
    public final TextView commentCount;
    public final ImageView commentIcon;
    public final View giftLayout;
    public boolean liked;
    public final ImageView likeIcon;
    public final TextView likedCount;
    public final View likedLayout;
    public final View readLayout;
    public final ImageView shareIcon;
    public final TextView sharedCount;
    public final View sharedLayout;
    
    public NewsActionsHolder(final View root, final EventTracker eventTracker, final ArticleDetailFragment articleDetailFragment) {
        likedCount = (TextView) root.findViewById(R.id.news_liked_count);
        likeIcon = (ImageView) root.findViewById(R.id.news_like);
        commentIcon = (ImageView) root.findViewById(R.id.news_comment);
        bookmarkIcon = (ImageView) root.findViewById(R.id.news_bookmark);
        shareIcon = (ImageView) root.findViewById(R.id.news_share);
        likedLayout = root.findViewById(R.id.news_liked_layout);
        sharedLayout = root.findViewById(R.id.news_shared_layout);
        bookmarkLayout = root.findViewById(R.id.news_bookmark_layout);
        giftLayout = root.findViewById(R.id.news_gift_layout);
        readLayout = root.findViewById(R.id.news_read_layout);
        sharedCount = (TextView) root.findViewById(R.id.news_shared_count);
        commentCount = (TextView) root.findViewById(R.id.news_comment_count);
        // Listeners go on the layouts rather than the icons, so a tap anywhere in a layout
        // triggers its listener. The icon and count fields get no listener here.
        likedLayout.setOnClickListener(new ArticleActionClickListener(this, eventTracker,articleDetailFragment, 0));
        sharedLayout.setOnClickListener(new ShareGiftClickListener(articleDetailFragment, 1));
        giftLayout.setOnClickListener(new ShareGiftClickListener(articleDetailFragment, 2));
        bookmarkLayout.setOnClickListener(new ArticleItemClickListener(articleDetailFragment));
        readLayout.setOnClickListener(new ArticleActionClickListener(this, eventTracker,articleDetailFragment, 1));
    }
}
