/*
 * Holds an account title row, used for both the title and autoplay layouts, which SettingsAdapter
 * shows either as title text or as a bare divider.
 */
package app.account;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final View divider;

    public TitleViewHolder(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.divider = view.findViewById(R.id.view);
    }
}
