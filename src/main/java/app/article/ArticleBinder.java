/*
 * Observes a single PlayablePost and fills one post card (container, title, author and featured
 * image) with it. The same logic is repeated in three branches chosen by type. 0 expects an
 * ArticleDetailFragment, 1 an AuthorFragment, and any other value a PodcastCategoryFragment. A
 * null post hides the card. A non-null post shows it and attaches an AudioPlayClickListener
 * carrying the same type code.
 */
package app.article;

import jm.ArticleDetailFragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;

import app.author.ui.AuthorFragment;
import com.lorlevex.news.features.home.HomeActivity;
import app.feed.PlayablePost;
import app.podcast.PodcastCategoryFragment;

public final class ArticleBinder implements Observer<Object> {
    public final View container;
    public final HomeActivity activity;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView authorView;
    public final Fragment fragment;
    /**
     * Selects both which fragment class the stored fragment is cast to and the code passed to
     * AudioPlayClickListener; it must match the fragment actually given, or the cast in onChanged
     * throws ClassCastException.
     */
    public final int type;

    public ArticleBinder(View view, TextView textView, TextView textView2, Fragment fragment, ImageView imageView, HomeActivity homeActivity, int type) {
        this.type = type;
        this.container = view;
        this.titleView = textView;
        this.authorView = textView2;
        this.fragment = fragment;
        this.imageView = imageView;
        this.activity = homeActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each branch differs only in the fragment cast and the listener code, e.g. type 1 casts
        // to AuthorFragment and passes 1, while type 7 falls to default and passes 2.
        switch (this.type) {
            case 0:
                {
                    Fragment fragment = (ArticleDetailFragment) this.fragment;
                    PlayablePost post = (PlayablePost) obj;
                    View container = this.container;
                    // A null emission hides the whole card with GONE, so it takes no layout space
                    // until a post arrives.
                    if (post == null) {
                        container.setVisibility(View.GONE);
                    } else {
                        container.setVisibility(View.VISIBLE);
                        this.titleView.setText(post.getTitle());
                        this.authorView.setText(post.getAuthor());
                        // Glide.with(fragment) ties the image request to the fragment's lifecycle,
                        // so loading stops when the fragment is destroyed.
                        Glide.with(fragment).load(post.getFeaturedImage()).into(this.imageView);
                        // A new listener replaces the previous one on every emission, so a click
                        // always plays the most recently observed post.
                        container.setOnClickListener(new AudioPlayClickListener(this.activity, post, 0));
                    }
                    return;
                }
            case 1:
                {
                    Fragment fragment = (AuthorFragment) this.fragment;
                    PlayablePost post = (PlayablePost) obj;
                    View container = this.container;
                    if (post == null) {
                        container.setVisibility(View.GONE);
                    } else {
                        container.setVisibility(View.VISIBLE);
                        this.titleView.setText(post.getTitle());
                        this.authorView.setText(post.getAuthor());
                        Glide.with(fragment).load(post.getFeaturedImage()).into(this.imageView);
                        container.setOnClickListener(new AudioPlayClickListener(this.activity, post, 1));
                    }
                    return;
                }
            default:
                {
                    Fragment fragment = (PodcastCategoryFragment) this.fragment;
                    PlayablePost post = (PlayablePost) obj;
                    View container = this.container;
                    if (post == null) {
                        container.setVisibility(View.GONE);
                    } else {
                        container.setVisibility(View.VISIBLE);
                        this.titleView.setText(post.getTitle());
                        this.authorView.setText(post.getAuthor());
                        Glide.with(fragment).load(post.getFeaturedImage()).into(this.imageView);
                        container.setOnClickListener(new AudioPlayClickListener(this.activity, post, 2));
                    }
                    return;
                }
        }
    }
}
