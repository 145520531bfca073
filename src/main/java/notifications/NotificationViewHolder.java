/*
 * Holds the views of one notification row. They are looked up by id once, when the holder is
 * created, so binding does no further searches. The holder also keeps the adapter that created it,
 * and the binder reaches the image loader, context and selected ids through that adapter.
 */
package notifications;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class NotificationViewHolder extends RecyclerView.ViewHolder {
    /**
     * Found by id inside the inflated view rather than being that view itself; the adapter draws
     * the selection highlight as this view's foreground.
     */
    public final ConstraintLayout rootView;
    public final ImageView thumbnail, redCircle, postTypeIcon;
    public final TextView timeView, titleView, contentView, authorView, liveNowLabel, premierNowLabel, liveTimeAlert;
    public final NotificationAdapter adapter;
    public final View gapView, overlayView;

    /**
     * findViewById returns null when the layout has no view with that id, and that null would
     * surface only when the binder first uses the field.
     */
    public NotificationViewHolder(NotificationAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.thumbnail = view.findViewById(R.id.thumbnail);
        this.redCircle = view.findViewById(R.id.red_circle);
        this.titleView = view.findViewById(R.id.news_title);
        this.timeView = view.findViewById(R.id.news_time);
        this.authorView = view.findViewById(R.id.news_author);
        this.contentView = view.findViewById(R.id.news_content);
        this.liveNowLabel = view.findViewById(R.id.live_now_label);
        this.premierNowLabel = view.findViewById(R.id.premier_now_label);
        this.liveTimeAlert = view.findViewById(R.id.live_time_alert);
        this.postTypeIcon = view.findViewById(R.id.postTypeIcon);
        this.overlayView = view.findViewById(R.id.image_overlay);
        this.gapView = view.findViewById(R.id.gapView);
        this.rootView = view.findViewById(R.id.root_view);
    }
}
