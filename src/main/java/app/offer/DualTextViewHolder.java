/*
 * Plain holder with two text fields that its constructor leaves null, so whoever binds it must
 * assign them before use.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DualTextViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView subtitleView;

    public DualTextViewHolder(View itemView) {
        super(itemView);
    }
}
