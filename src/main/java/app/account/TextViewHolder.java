/*
 * Holds the plain text row used for account items of any unlisted kind. On each bind
 * SettingsAdapter sets its text and attaches a click dispatcher for the item.
 */
package app.account;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public final SettingsAdapter adapter;
    public final TextView textView;

    public TextViewHolder(SettingsAdapter settingsAdapter, View view) {
        super(view);
        this.adapter = settingsAdapter;
        this.textView = (TextView) view.findViewById(R.id.item_text);
    }
}
