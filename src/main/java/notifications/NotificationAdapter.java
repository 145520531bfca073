/*
 * Binds notification entities into a single-view-type RecyclerView list. Each row shows the title,
 * thumbnail, read state, media icon, author, date, category, a selection highlight and the live or
 * premiere status. Item changes are diffed through a shared MultiTypeDiffCallback, and rows are
 * created as NotificationViewHolder instances that keep a reference back to this adapter. Each
 * bind attaches new click and long-click handlers that carry the holder and the entity.
 * Live-stream times are stored in seconds and compared against the clock in milliseconds.
 */
package notifications;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2;
import com.lorlevex.news.R;
import com.lorlevex.news.db.entities.NotificationEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import app.helpers.CommonUtils;
import androidx.core.content.ContextCompat;
import config.AppConstants;
import format.DateFormatter;
import magazine.MultiTypeDiffCallback;

public final class NotificationAdapter extends ListAdapter {

    public final RequestManager imageLoader;
    public final NotificationsFragment clickListener;
    /**
     * Static, so every adapter instance diffs its list with the same callback object.
     */
    public static final MultiTypeDiffCallback diffCallback = new MultiTypeDiffCallback(3);
    public final FragmentActivity context;
    /**
     * Ids of selected notifications; a row is highlighted when its entityId is in this list. A
     * change shows only once the affected rows are bound again.
     */
    public ArrayList selectedIds = new ArrayList();

    public NotificationAdapter(FragmentActivity context, NotificationsFragment clickListener, RequestManager imageLoader) {
        super(diffCallback);
        this.context = context;
        this.clickListener = clickListener;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so onCreateViewHolder ignores viewType and always
        // builds the same row.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps this adapter, and the binder reads the image loader, context and
        // selection from it.
        return new NotificationViewHolder(this, CommonUtils.inflateView(parent, R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NotificationViewHolder holder = (NotificationViewHolder) viewHolder;
        NotificationEntity entity = (NotificationEntity) this.getItem(position);
        View rootView = holder.rootView;
        ImageView redCircle = holder.redCircle;
        View gapView = holder.gapView;
        TextView contentView = holder.contentView;
        ImageView postTypeIcon = holder.postTypeIcon;
        TextView premierNowLabel = holder.premierNowLabel;
        TextView liveNowLabel = holder.liveNowLabel;
        TextView liveTimeAlert = holder.liveTimeAlert;

        final TextView titleView = holder.titleView;
        titleView.setText(entity.title);

        RequestManager imageLoader = holder.adapter.imageLoader;
        Context context = holder.adapter.context;
        imageLoader.load(entity.thumbnailImage).into(holder.thumbnail);


        // A timestamp of 0 marks the row as unread: the red dot shows and unread colors apply.
        // With any other value the dot becomes INVISIBLE, not GONE, so the row keeps its layout
        // space.
        if (entity.timestamp == 0L) {
            redCircle.setVisibility(View.VISIBLE);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.article_title_color));
            postTypeIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.unread_post_type_icon_background));
        } else {
            redCircle.setVisibility(View.INVISIBLE);
            titleView.setTextColor(ContextCompat.getColor(context, R.color.title_read));
            postTypeIcon.setBackgroundColor(ContextCompat.getColor(context, R.color.read_post_type_icon_background));
        }

        // Video icon for posts with a subtitle unless the view type is 4, audio icon for media posts of view type 4
        if ((entity.subtitle != null && !entity.subtitle.isEmpty()) && (entity.viewType == null || entity.viewType != 4)) {
            postTypeIcon.setVisibility(View.VISIBLE);
            postTypeIcon.setImageResource(R.drawable.ic_notification_video);
        } else if (entity.mediaUrl != null && !entity.mediaUrl.isEmpty() && (entity.viewType != null && entity.viewType == 4)) {
            postTypeIcon.setVisibility(View.VISIBLE);
            postTypeIcon.setImageResource(R.drawable.ic_notification_audio);
        } else {
            // Every branch sets the icon's visibility, so a recycled row never keeps the icon of
            // the entity it showed before.
            postTypeIcon.setVisibility(View.GONE);
        }

        // set author name
        final TextView authorView = holder.authorView;
        String author = entity.getAuthor();
        int appVariant = AppConstants.appVariant;

        // author.length() needs getAuthor to return non-null. An empty author falls back to the
        // epoch_times string, and both cases put the author_separator string and a space in front,
        // so author X becomes the separator, a space, then X.
        if (author.length() == 0) {
            String eppAuthor = context.getResources().getString(R.string.epoch_times);
            String separator = context.getResources().getString(R.string.author_separator);
            author = separator + " " + eppAuthor;
        } else {
            author = context.getResources().getString(R.string.author_separator) + " " + author;
        }

        authorView.setText(author);

        final TextView timeView = holder.timeView;
        timeView.setText(DateFormatter.formatDate(context, entity.publishDate));


        // The time view's color and background are reset on every bind, so recycled rows return to
        // the default styling.
        timeView.setTextColor(ContextCompat.getColor(context, R.color.normal_text));

        timeView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // The category is shown only when it is non-null and non-empty; otherwise the view is
        // hidden completely.
        if (entity.categoryName != null && !entity.categoryName.isEmpty()) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(entity.categoryName);
        } else {
            contentView.setVisibility(View.GONE);
        }


        // ArrayList.contains compares with equals, so the ids stored in selectedIds must be the
        // same boxed type as entityId to match.
        if (holder.adapter.selectedIds.contains(entity.entityId)) {
            rootView.setForeground(
                    new ColorDrawable(
                            ContextCompat.getColor(context, R.color.colorControlActivated)));
        } else {
            // A transparent foreground removes any highlight left over from a recycled selected
            // row.
            rootView.setForeground(new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)));
        }

        if (entity.liveStream != null) {
            // startTime is in seconds; multiplying by 1000L gives epoch milliseconds for Date.
            // This date appears only in the alert for a stream that has not started yet.
            CharSequence date = DateFormat.format("MM/dd/yyyy, hh:mm a", new Date(entity.liveStream.startTime* 1000L));
            String schedule = "";
            // A countdown is built only for a future start, so schedule stays empty for a stream
            // that has started or ended. Example: a start 3725 seconds away gives hours 1 with
            // diff left at 125, then mins 2 with diff left at 5.
            if ((entity.liveStream.startTime * 1000) > System.currentTimeMillis()) {
                long diff = ((entity.liveStream.startTime * 1000) - System.currentTimeMillis()) / 1000;
                long hours = 0;
                long mins = 0;
                if (diff >= 60 * 60) {
                    hours = diff / (60 * 60);
                    diff = diff - (hours * 60 * 60);
                }
                if (diff >= 60) {
                    mins = diff / (60);
                    diff = diff - (mins * 60);
                }
                StringBuilder mFormatBuilder = new StringBuilder(8);
                Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
                // With an hour or more left, only hours and minutes are passed to the formatter;
                // with less, minutes and seconds. Each unit uses the plural only when its count is
                // above 1, so both 0 and 1 take the singular.
                if (hours > 0) {
                    String hoursString = hours > 1 ? "%s hours" : "%s hour";
                    String minutesString = mins > 1 ? "%s mins" : "%s min";
                    String secondsString = diff > 1 ? "%s secs" : "%s sec";
                    schedule = mFormatter.format(v_2.k(hoursString, " ", minutesString), hours, mins).toString();
                } else {
                    String minutesString = mins > 1 ? "%s mins" : "%s min";
                    String secondsString = diff > 1 ? "%s secs" : "%s sec";
                    schedule = mFormatter.format(v_2.k(minutesString, " ", secondsString), mins, diff).toString();
                }
            }

            // "live" selects the live label, and any other type, including null, selects the
            // premiere label. Each type has three states: not yet started (label plus time alert),
            // ended (label and alert hidden), and otherwise in progress. A startTime of 0 skips
            // the not-yet-started state, and an endTime of 0 or less never counts as ended.
            if ("live".equals(entity.liveStream.type)) {
                liveNowLabel.setVisibility(View.VISIBLE);
                gapView.setVisibility(View.VISIBLE);
                premierNowLabel.setVisibility(View.GONE);
                if (entity.liveStream.startTime != 0 && System.currentTimeMillis() <= (entity.liveStream.startTime * 1000)) {
                    liveNowLabel.setText(R.string.live_label);
                    liveNowLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    liveTimeAlert.setVisibility(View.VISIBLE);
                    // live_time_alert gets the countdown as its first format argument and the
                    // formatted start date as its second.
                    String timeAlert = context.getString(R.string.live_time_alert, schedule, date);
                    liveTimeAlert.setText(timeAlert);
                } else if (entity.liveStream.endTime > 0 && System.currentTimeMillis() > (entity.liveStream.endTime * 1000)) {
                    liveNowLabel.setVisibility(View.GONE);
                    liveTimeAlert.setVisibility(View.GONE);
                } else {
                    liveNowLabel.setText(R.string.live_now);
                    liveNowLabel.setVisibility(View.VISIBLE);
                    liveTimeAlert.setVisibility(View.GONE);
                }
            } else {
                liveNowLabel.setVisibility(View.GONE);
                premierNowLabel.setVisibility(View.VISIBLE);
                gapView.setVisibility(View.VISIBLE);
                // Same time checks as the live branch, including the exact start millisecond as
                // not yet started.
                if (entity.liveStream.startTime != 0 && System.currentTimeMillis() <= (entity.liveStream.startTime * 1000)) {
                    premierNowLabel.setText(R.string.premier_label);
                    premierNowLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    liveTimeAlert.setVisibility(View.VISIBLE);
                    String timeAlert = context.getString(R.string.live_time_alert, schedule, date);
                    liveTimeAlert.setText(timeAlert);
                } else if (entity.liveStream.endTime > 0 && System.currentTimeMillis() > (entity.liveStream.endTime * 1000)) {
                    premierNowLabel.setVisibility(View.GONE);
                    liveTimeAlert.setVisibility(View.GONE);
                } else {
                    premierNowLabel.setText(R.string.premiering);
                    premierNowLabel.setVisibility(View.VISIBLE);
                    liveTimeAlert.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a live stream all status views are hidden, so a recycled row drops any
            // earlier live or premiere state.
            liveNowLabel.setVisibility(View.GONE);
            premierNowLabel.setVisibility(View.GONE);
            liveTimeAlert.setVisibility(View.GONE);
            gapView.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so a recycled row acts on the entity it now shows
        // rather than an earlier one.
        holder.itemView.setOnLongClickListener(new NotificationLongClickListener(holder,entity));
        holder.itemView.setOnClickListener(new NotificationClickHandler(holder,entity, 0));

    }
}
