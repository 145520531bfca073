package app.article;

import jm.ArticleDetailFragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.author.ui.AuthorFragment;
import com.lorlevex.news.features.home.HomeActivity;
import app.feed.PlayablePost;
import app.podcast.PodcastCategoryFragment;

/**
 * Observer that binds a post into a card with title, author, featured image and click target.
 */
public final class ArticleBinder implements androidx.lifecycle.p0_2 {
    public final View container;
    public final HomeActivity activity;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView authorView;
    public final androidx.fragment.app.l0_2 fragment;
    public final int type;

    public ArticleBinder(View view, TextView textView, TextView textView2, androidx.fragment.app.l0_2 fragment, ImageView imageView, HomeActivity homeActivity, int type) {
        this.type = type;
        this.container = view;
        this.titleView = textView;
        this.authorView = textView2;
        this.fragment = fragment;
        this.imageView = imageView;
        this.activity = homeActivity;
    }

    @Override
    public final void a(Object obj) {
        // type picks the fragment class: 0 is ArticleDetailFragment, 1 is AuthorFragment, anything
        // else PodcastCategoryFragment. A mismatch with the fragment passed in throws
        // ClassCastException on the first update.
        switch (this.type) {
            case 0:
                {
                    androidx.fragment.app.l0_2 fragment = (ArticleDetailFragment) this.fragment;
                    PlayablePost post = (PlayablePost) obj;
                    View container = this.container;
                    // A null post hides the card; old text, image and listener stay on it until a
                    // post arrives.
                    if (post == null) {
                        container.setVisibility(8);
                    } else {
                        container.setVisibility(0);
                        String title = post.getTitle();
                        this.titleView.setText(title);
                        String author = post.getAuthor();
                        this.authorView.setText(author);
                        com.bumptech.glide.Glide.with(fragment).load(post.getFeaturedImage()).into(this.imageView);
                        // The click listener gets 0, 1 or 2 to match the case, so any type other
                        // than 0 or 1 opens as 2.
                        container.setOnClickListener(new PostClickListener(this.activity, post, 0));
                    }
                    return;
                }
            case 1:
                {
                    androidx.fragment.app.l0_2 fragment = (AuthorFragment) this.fragment;
                    PlayablePost post = (PlayablePost) obj;
                    View container = this.container;
                    if (post == null) {
                        container.setVisibility(8);
                    } else {
                        container.setVisibility(0);
                        String title = post.getTitle();
                        this.titleView.setText(title);
                        String author = post.getAuthor();
                        this.authorView.setText(author);
                        com.bumptech.glide.Glide.with(fragment).load(post.getFeaturedImage()).into(this.imageView);
                        container.setOnClickListener(new PostClickListener(this.activity, post, 1));
                    }
                    return;
                }
            default:
                {
                    androidx.fragment.app.l0_2 fragment = (PodcastCategoryFragment) this.fragment;
                    PlayablePost post = (PlayablePost) obj;
                    View container = this.container;
                    if (post == null) {
                        container.setVisibility(8);
                    } else {
                        container.setVisibility(0);
                        String title = post.getTitle();
                        this.titleView.setText(title);
                        String author = post.getAuthor();
                        this.authorView.setText(author);
                        com.bumptech.glide.Glide.with(fragment).load(post.getFeaturedImage()).into(this.imageView);
                        container.setOnClickListener(new PostClickListener(this.activity, post, 2));
                    }
                    return;
                }
        }
    }
}
