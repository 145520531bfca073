package app.article;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureImageView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Pager adapter for the full-screen image viewer. It reports no pages until ready is set and
 * pageItems is non-null.
 */
public final class ImagePagerAdapter extends w8.a_2 {
    public final ViewPager pager;
    public final com.bumptech.glide.RequestManager requestManager;
    public ArrayList pageItems;
    public boolean ready;
    public final LinkedList recycled = new LinkedList();
    public final SparseArray instantiated = new SparseArray();
    public final int edgeFlagLeft = 3;
    public final int edgeFlagRight = 1;
    public androidx.media3.exoplayer.source.preload.a_2 preloader;

    public ImagePagerAdapter(ViewPager pager, com.bumptech.glide.RequestManager requestManager) {
        this.pager = pager;
        this.requestManager = requestManager;
    }

    /**
     * Destroy callback. The holder is detached and queued on recycled, with the progress hidden
     * and the image cleared so reuse shows no old picture.
     */
    @Override
    public final void a(ViewPager viewPager, int position, Object object) {
        PhotoFullViewHolder holder = (PhotoFullViewHolder) object;
        instantiated.remove(position);
        View rootView = holder.rootView;
        viewPager.removeView(rootView);
        recycled.offer(holder);
        View progress = holder.progress;
        progress.animate().cancel();
        progress.setAlpha(0.0f);
        holder.image.setImageDrawable(null);
    }

    @Override
    public final int b() {
        // TransitionProgressListener clears ready on exit, which makes this return 0 and empties
        // the pager.
        return (ready && pageItems != null) ? pageItems.size() : 0;
    }

    public final void configureGestures(GestureImageView imageView) {
        Context context = imageView.getContext();
        y9.h_2 settings = imageView.getController().B;
        settings.r = true;
        settings.t = true;
        settings.w = true;
        settings.u = false;
        settings.v = false;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. At 0 dp both distances are 0 px on any density.
        float overscrollX = TypedValue.applyDimension(1, 0.0f, context.getResources().getDisplayMetrics());
        float overscrollY = TypedValue.applyDimension(1, 0.0f, context.getResources().getDisplayMetrics());

        // The flags above are already written when this throws. Only l and m are skipped.
        if (overscrollX < 0.0f || overscrollY < 0.0f) {
            throw new IllegalArgumentException("Overscroll distance cannot be < 0");
        }
        settings.l = overscrollX;
        settings.m = overscrollY;
        settings.k = 2.0f;
        settings.n = true;
        settings.p = edgeFlagLeft;
        settings.q = edgeFlagRight;
        settings.o = 17;
        settings.A = 200L;
    }
}
