/*
 * Binds a video row: bindVideoRow requires a block title layout and a RecyclerView under a
 * ConstraintLayout root, and the constructor stores the three views as given.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

import androidx.viewbinding.ViewBindings;
import v8.a_2;

public final class VideoRowBinding implements a_2 {
    public final ConstraintLayout root;
    public final ConstraintLayout blockTitle;
    public final RecyclerView videoRowList;

    public VideoRowBinding(ConstraintLayout root, ConstraintLayout blockTitle, RecyclerView videoRowList) {
        this.root = root;
        this.blockTitle = blockTitle;
        this.videoRowList = videoRowList;
    }

    /**
     * missingId follows the lookup order, so if bt_block_title exists but rv_video_row does not,
     * missingId is R.id.rv_video_row and the exception names it. The root cast throws
     * ClassCastException for any root that is not a ConstraintLayout.
     */
    public static VideoRowBinding bindVideoRow(View view) {
        int missingId = R.id.bt_block_title;
        ConstraintLayout blockTitle = (ConstraintLayout)ViewBindings.findChildViewById(view, R.id.bt_block_title);
        if (blockTitle != null) {
            missingId = R.id.rv_video_row;
            RecyclerView videoRowList = (RecyclerView)ViewBindings.findChildViewById(view, R.id.rv_video_row);
            if (videoRowList != null) {
                return new VideoRowBinding((ConstraintLayout)view, blockTitle, videoRowList);
            }
        }

        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
