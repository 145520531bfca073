/*
 * Shows a short no-captions-available toast on click, taking both the context and the string from
 * the holder's item view. Both kind branches do the same thing, so kinds 0 and 1, as
 * VideoViewHolder sets them on its caption buttons, behave alike.
 */
package app.ui.videoplayer;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class NoCaptionsClickListener implements View.OnClickListener {
    // Selects which of the click actions this listener performs
    public final int kind;
    public final VideoViewHolder holder;

    public NoCaptionsClickListener(VideoViewHolder videoViewHolder, int kind) {
        this.kind = kind;
        this.holder = videoViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RecyclerView.ViewHolder viewHolder = this.holder;
                // The text is read from the item view's resources.
                Toast.makeText(viewHolder.itemView.getContext(), viewHolder.itemView.getResources().getString(R.string.no_captions_available), Toast.LENGTH_SHORT).show();
                return;
            // Any non-zero kind lands here, and no kind value leads to a different result.
            default:
                VideoViewHolder videoViewHolder = this.holder;
                Toast.makeText(videoViewHolder.itemView.getContext(), videoViewHolder.itemView.getResources().getString(R.string.no_captions_available), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
