/*
 * Wraps a single view in rootView, which need not be a layout root. bind stores a text view there,
 * and the other constructors store a list or the first view passed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;
import com.lorlevex.news.eds.EETDivider;

import androidx.viewbinding.ViewBindings;
import v8.a_2;

/**
 * ViewBinding implementation that keeps a single view; bind checks for the
 * iv_play view and keeps the tv_time view.
 */
public final class VideoTimeBinding implements a_2 {
    public final View rootView;

    public VideoTimeBinding(final View rootView) {
        this.rootView = rootView;
    }

    public static VideoTimeBinding
    bind(final View itemVerticalVideo) {
        // Names the view being sought, so a failed lookup reports it in the exception.
        var viewId = R.id.iv_play;

        if (null != (ImageView) ViewBindings.findChildViewById(
                itemVerticalVideo,
                R.id.iv_play
        )) {
            viewId = R.id.tv_time;
            // The time text, not the item root, becomes rootView.
            final var rootView = (TextView) ViewBindings.findChildViewById(
                    itemVerticalVideo,
                    R.id.tv_time
            );
            if (null != rootView) {
                // The root view must be a ConstraintLayout.
                final var layout = (ConstraintLayout) itemVerticalVideo;
                // Reached only after both ids were found and the root passed the ConstraintLayout
                // cast.
                return new VideoTimeBinding(rootView);
            }
        }

        // Thrown with the resource name of viewId, so iv_play is the one named when both views are
        // missing.
        throw new NullPointerException(
                "Missing required view with ID: "
                        + itemVerticalVideo.getResources()
                        .getResourceName(viewId)
        );
    }

    /**
     * Only the RecyclerView is kept.
     */
    public VideoTimeBinding(final ConstraintLayout layout,
                            final RecyclerView rootView) {
        this.rootView = rootView;
    }

    /**
     * Only the first argument is kept, as rootView.
     */
    public VideoTimeBinding(final View rootView,
                            final EETDivider divider,
                            final ImageView imageView,
                            final TextView textView1,
                            final TextView textView2,
                            final TextView textView3,
                            final TextView textView4) {
        this.rootView = rootView;
    }
}
