/*
 * Holds the cancel flow's title block (type 1). Its view fields are mutable and stay null until
 * SettingsAdapter fills them in onCreateViewHolder.
 */
package app.account;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TitleContentViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView contentView;

    public TitleContentViewHolder(View view) {
        super(view);
    }
}
