/*
 * Holds the views of an account-management email row. SettingsAdapter fills in the title and
 * address, then shows either the verify button or the verified label, never both, depending on the
 * item's verification state.
 */
package app.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class EmailViewHolder extends RecyclerView.ViewHolder {
    public final SettingsAdapter adapter;
    public final TextView titleView;
    public final TextView nameView;
    public final Button verifyMailButton;
    public final TextView verifiedLabel;

    public EmailViewHolder(SettingsAdapter settingsAdapter, View view) {
        super(view);
        this.adapter = settingsAdapter;
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.nameView = (TextView) view.findViewById(R.id.item_name);
        this.verifyMailButton = (Button) view.findViewById(R.id.verify_mail_btn);
        this.verifiedLabel = (TextView) view.findViewById(R.id.verified_label);
    }
}
