/*
 * View holder whose title and author views are not set by its constructor; whoever creates it must
 * assign both before binding.
 */
package app.article;

import android.view.View;
import android.widget.TextView;

public final class TwoLineViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView authorView;

    public TwoLineViewHolder(View view) {
        super(view);
    }
}
