/*
 * Holds a selectable cancel-reason row (item types 2, 4 and any unknown type) with a checkbox and
 * its text. The adapter field lets ReasonCheckedListener reach the host fragment.
 */
package app.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class ReasonViewHolder extends RecyclerView.ViewHolder {
    public final SettingsAdapter adapter;
    public final CheckBox checkBox;
    public final TextView reasonView;

    public ReasonViewHolder(SettingsAdapter settingsAdapter, View view) {
        super(view);
        this.adapter = settingsAdapter;
        this.checkBox = (CheckBox) view.findViewById(R.id.check);
        this.reasonView = (TextView) view.findViewById(R.id.reason_content);
    }
}
