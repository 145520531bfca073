/*
 * View holder for a history news row. Its five view fields start null, are filled by
 * HistoryAdapter.onCreateViewHolder from the inflated layout, and are written by onBindViewHolder
 * on every bind.
 */
package history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NewsViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView titleView;
    public TextView timeView;
    public TextView authorView;
    public ImageView thumbnailView;

    public NewsViewHolder(View itemView) {
        super(itemView);
    }
}
