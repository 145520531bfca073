/*
 * Pages a list of photo posts in a ViewPager, one zoomable image page per item. Pages leave
 * through destroyItem into a FIFO queue, and instantiateItem takes from that queue first. Gesture
 * settings and the position listener are therefore set up once per holder, not once per page
 * shown. The page count stays 0 until ready is true and pageItems is set, so flipping ready and
 * calling notifyDataSetChanged hides or shows all pages at once.
 */
package app.article;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.lorlevex.news.common.SimplePostModel;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ImagePagerAdapter extends PagerAdapter {
    public final ViewPager pager;
    public final com.bumptech.glide.RequestManager requestManager;
    /**
     * Photo items, each cast to SimplePostModel by position; they must be set before ready turns
     * true.
     */
    public ArrayList pageItems;
    /**
     * Gate for getCount. While it is false the pager sees no pages, even when items are set.
     */
    public boolean ready;
    /**
     * Holders of destroyed pages; offer and poll make reuse first in, first out.
     */
    public final LinkedList recycled = new LinkedList();
    /**
     * Holder for each live position, added in instantiateItem and removed in destroyItem.
     */
    public final SparseArray instantiated = new SparseArray();
    public androidx.media3.exoplayer.source.preload.CallbackForwarder preloader;

    public ImagePagerAdapter(ViewPager pager, com.bumptech.glide.RequestManager requestManager) {
        this.pager = pager;
        this.requestManager = requestManager;
    }

    @Override
    public final void destroyItem(ViewGroup viewPager, int position, Object object) {
        PhotoFullViewHolder holder = (PhotoFullViewHolder) object;
        instantiated.remove(position);
        View rootView = holder.rootView;
        viewPager.removeView(rootView);
        // The holder is queued only after its view leaves the pager. Its spinner and drawable are
        // then reset, so a reused page starts blank with the spinner hidden.
        recycled.offer(holder);
        View progress = holder.progress;
        progress.animate().cancel();
        // Cancelling first stops a fade still in progress from writing alpha over this reset.
        progress.setAlpha(0.0f);
        holder.image.setImageDrawable(null);
    }

    @Override
    public final int getCount() {
        // Example: ready true with 5 items gives 5; ready false or null items gives 0.
        return (ready && pageItems != null) ? pageItems.size() : 0;
    }

    /**
     * Reuses a recycled page holder when there is one, else makes one with the viewer's gestures,
     * and loads the photo's image into it. The spinner follows the page's own open animation.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        PhotoFullViewHolder holder = (PhotoFullViewHolder) recycled.poll();
        if (holder == null) {
            holder = new PhotoFullViewHolder(pager);
            // Only new holders are configured. A recycled holder already has its listener, and
            // adding it again would make the listener fire twice.
            configureGestures(holder.image);
            holder.image.getPositionAnimator().addPositionUpdateListener(new TransitionProgressListener(holder, 0));
        }
        // position must be inside pageItems, and the item there must be a SimplePostModel or the
        // cast throws.
        SimplePostModel photo = (SimplePostModel) pageItems.get(position);
        // A recycled holder's old drawable was cleared in destroyItem, so no stale photo shows
        // while this load runs.
        requestManager.load(photo.featuredImage).into(holder.image);
        container.addView(holder.rootView);
        instantiated.put(position, holder);
        return holder;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is the PhotoFullViewHolder whose root view the pager holds.
        return ((PhotoFullViewHolder) object).rootView == view;
    }

    /**
     * Turns pan, zoom and double tap on and rotation off, then sets the fit, bounds and timing
     * options for one image view. It is called once per new holder.
     */
    public final void configureGestures(GestureImageView imageView) {
        Context context = imageView.getContext();
        Settings settings = imageView.getController().getSettings();
        settings.setPanEnabled(true);
        settings.setZoomEnabled(true);
        settings.setDoubleTapEnabled(true);
        settings.setRotationEnabled(false);
        settings.setRestrictRotation(false);
        // At 0 dp both distances are 0 px on any density.
        float overscrollX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, context.getResources().getDisplayMetrics());
        float overscrollY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.0f, context.getResources().getDisplayMetrics());

        // The flags above are already written when this throws. Only the overscroll distance is
        // skipped.
        if (overscrollX < 0.0f || overscrollY < 0.0f) {
            throw new IllegalArgumentException("Overscroll distance cannot be < 0");
        }
        settings.setOverscrollDistance(overscrollX, overscrollY);
        settings.setOverzoomFactor(2.0f);
        settings.setFillViewport(true);
        settings.setFitMethod(Settings.Fit.INSIDE);
        settings.setBoundsType(Settings.Bounds.NORMAL);
        // 17 is Gravity.CENTER, horizontal 1 plus vertical 16, so a fitted image sits centered.
        settings.setGravity(17);
        // The library's gesture animations run for 200 ms.
        settings.setAnimationsDuration(200L);
    }
}
