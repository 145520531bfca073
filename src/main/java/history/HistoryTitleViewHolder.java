/*
 * View holder for a history section title row; the constructor leaves titleView null, and the
 * adapter assigns it after inflation.
 */
package history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HistoryTitleViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public HistoryTitleViewHolder(View itemView) {
        super(itemView);
    }
}
