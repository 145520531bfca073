/*
 * List adapter for magazine cover tiles. Each item is a SessionBundle, and lists are diffed by one
 * shared callback. Binding shows the publish date and loads the cover with a placeholder. It shows
 * a new badge only when the item was published in the current calendar week of the current year.
 * It also sets a click listener that carries the holder and item.
 */
package magazine;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.CommonUtils;
import app.model.SessionBundle;

import com.lorlevex.news.R;

import java.util.Calendar;
import java.util.Date;

import format.DateFormatter;

/**
 * Basit magazine listesi adaptörü.
 */
public final class MagazineAdapter extends ListAdapter {

    public final MagazineHomeFragment listener;
    public final com.bumptech.glide.RequestManager glide;

    /**
     * Shared by every instance. The constructor passes it to ListAdapter, which uses it to diff
     * each submitted list.
     */
    public static final MultiTypeDiffCallback diffCallback = new MultiTypeDiffCallback(0);

    public MagazineAdapter(@NonNull MagazineHomeFragment listener, com.bumptech.glide.RequestManager glide) {
        super(diffCallback);
        this.listener = listener;
        this.glide = glide;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflateView(parent, R.layout.item_magazine, parent, false);
        return new MagazineViewHolder(this, v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MagazineViewHolder vh = (MagazineViewHolder) holder;
        SessionBundle item = (SessionBundle) getItem(position);
        View newBadge = vh.newBadge;
        // publishTime is in seconds, so it is multiplied by 1000 to give the milliseconds the
        // formatter and Date expect.
        vh.publishDate.setText(DateFormatter.formatDate(item.profile.publishTime * 1000L));
        long publishTimestamp = item.profile.publishTime;
        Calendar now = Calendar.getInstance();
        int currentWeek = now.get(Calendar.WEEK_OF_YEAR);
        int currentYear = now.get(Calendar.YEAR);

        Calendar publishCalendar = Calendar.getInstance();
        publishCalendar.setTime(new Date(publishTimestamp * 1000L));
        int publishWeek = publishCalendar.get(Calendar.WEEK_OF_YEAR);
        int publishYear = publishCalendar.get(Calendar.YEAR);

        // Week and year must both match, or week 10 of last year would also get the badge.
        // Calendar.getInstance uses the device's zone and locale, and these decide where a week
        // begins.
        if (currentWeek == publishWeek && currentYear == publishYear) {
            newBadge.setVisibility(View.VISIBLE);
        } else {
            newBadge.setVisibility(View.GONE);
        }
        vh.adapter.glide.load(item.profile.imageUrl).placeholder(R.drawable.eet_logo).into(vh.coverImage);

        // A new listener is made on each bind and captures this item, so a recycled holder always
        // opens its current item.
        vh.itemView.setOnClickListener(new ClickDispatcher(0, vh, item));
    }
}
