/*
 * Holds the views of the cancel flow's free-access offer row (item type 5). On every bind
 * SettingsAdapter sets the title and content and attaches a ClickHandler with code 2 to
 * claimButton.
 */
package app.account;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;

public final class FreeAccessViewHolder extends RecyclerView.ViewHolder {
    public final SettingsAdapter adapter;
    public final TextView titleView;
    public final TextView contentView;
    public final MaterialButton claimButton;

    public FreeAccessViewHolder(SettingsAdapter settingsAdapter, View view) {
        super(view);
        this.adapter = settingsAdapter;
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.contentView = (TextView) view.findViewById(R.id.content);
        this.claimButton = (MaterialButton) view.findViewById(R.id.claim_free_access_button);
    }
}
