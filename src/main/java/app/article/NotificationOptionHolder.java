/*
 * RecyclerView row holder for a notification option. It keeps its owning adapter and, found by id
 * in the row view, a switch, a status text and a title text that binding code fills in.
 */
package app.article;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lorlevex.news.R;

public final class NotificationOptionHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final ArticleAdapter adapter;

    public final SwitchCompat notificationSwitch;
    public final TextView statusText;
    public final TextView optionTitle;

    public NotificationOptionHolder(ArticleAdapter articleAdapter, View view) {
        super(view);
        adapter = articleAdapter;
        notificationSwitch = (SwitchCompat) view.findViewById(R.id.notification_switch);
        statusText = (TextView) view.findViewById(R.id.are_on_now);
        optionTitle = (TextView) view.findViewById(R.id.option_title);
    }

}
