/*
 * Groups the views and collaborators of an image pager screen so other code can reach them through
 * one object. The constructor finds the pager, full-screen background, toolbar and title in the
 * given view by id, and keeps the thumbnail list, image loader and fragment it is given. The
 * adapter, transition animator, callbacks, image list and back handler are public mutable fields
 * that other code assigns later. The toolbar and title flags start true, and isLoading starts
 * false.
 */
package app.article;

import jm.ArticleDetailFragment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.images.ImageCallbacks;
import app.ui.BackPressedHandler;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;

import com.lorlevex.news.R;

import java.util.ArrayList;

public final class ImageViewerHolder {

    public final Context context;
    public final ViewPager pager;
    public final View fullBackground;
    public final Toolbar toolbar;
    public final TextView title;
    public final RecyclerView thumbnails;

    public final com.bumptech.glide.RequestManager imageLoader;
    public final ArticleDetailFragment imageTracker;

    public ImagePagerAdapter controller;
    public ViewsTransitionAnimator<Integer> transitionAnimator;

    public boolean showToolbar = true;
    public boolean showTitle = true;

    /**
     * The activity's requested orientation saved while the viewer holds it; -1 when none is saved.
     */
    public int selectedPosition = -1;
    public boolean isLoading = false;

    public ImageCallbacks callbacks;
    public ArrayList images;
    public BackPressedHandler pageListener;

    /**
     * The thumbnail list is passed in rather than looked up, so it need not sit inside the given
     * view. Each findViewById returns null when its id is absent from that view's layout.
     */
    public ImageViewerHolder(View view, RecyclerView thumbnails, com.bumptech.glide.RequestManager imageLoader, ArticleDetailFragment tracker) {
        context = view.getContext();
        pager = (ViewPager) view.findViewById(R.id.image_pager);
        fullBackground = view.findViewById(R.id.image_full_background);
        toolbar = view.findViewById(R.id.image_pager_toolbar);
        title = view.findViewById(R.id.image_pager_title);
        this.thumbnails = thumbnails;
        this.imageLoader = imageLoader;
        this.imageTracker = tracker;
    }

}
