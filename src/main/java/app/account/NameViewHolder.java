/*
 * Holds the account name row (item kind 1), showing a title and the name text.
 */
package app.account;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ClickHandler;

import com.lorlevex.news.R;

public final class NameViewHolder extends RecyclerView.ViewHolder {
    public final SettingsAdapter adapter;
    public final TextView titleView;
    public final TextView nameView;

    public NameViewHolder(SettingsAdapter settingsAdapter, View view) {
        super(view);
        this.adapter = settingsAdapter;
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.nameView = (TextView) view.findViewById(R.id.item_name);
        // The row click is wired once here rather than at bind time, so the same ClickHandler,
        // built with this holder and code 10, serves every item the holder is recycled for.
        this.itemView.setOnClickListener(new ClickHandler(this, 10));
    }
}
