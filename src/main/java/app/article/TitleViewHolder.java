/*
 * A RecyclerView holder whose public titleView stays null until a caller assigns it.
 */
package app.article;

import android.view.View;
import android.widget.TextView;

public final class TitleViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
    }
}
