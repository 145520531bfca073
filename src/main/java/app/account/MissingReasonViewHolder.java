/*
 * Holds the views of the cancel-flow row of type 3. SettingsAdapter loads its icon through the
 * Glide RequestManager kept in this holder's adapter, then fills the title and content from the
 * item.
 */
package app.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class MissingReasonViewHolder extends RecyclerView.ViewHolder {
    public final SettingsAdapter adapter;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView contentView;

    public MissingReasonViewHolder(SettingsAdapter settingsAdapter, View view) {
        super(view);
        this.adapter = settingsAdapter;
        this.imageView = (ImageView) view.findViewById(R.id.image);
        this.titleView = (TextView) view.findViewById(R.id.content_title);
        this.contentView = (TextView) view.findViewById(R.id.content);
    }
}
