/*
 * Adapter with a single header row that holds the category and period spinners. On bind it fills
 * the category spinner from items. It fills the period spinner with an all-editions entry, then
 * one entry per month from now back to the earliest month. It restores the saved positions from
 * filter. Both spinner lists are rebuilt on every bind, so changing items or filter only shows
 * after a rebind.
 */
package magazine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.CommonUtils;

import com.lorlevex.news.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class MagazineListAdapter extends RecyclerView.Adapter {
    /**
     * Period keys in yyyyMM form, such as 201903. Locale.US keeps the digits and format the same
     * on any device.
     */
    public static final SimpleDateFormat editionKeyFormat;
    /**
     * Spinner labels that pair a short month name with the year. Locale.US keeps the month names
     * in English.
     */
    public static final SimpleDateFormat editionLabelFormat;

    @NonNull
    public ArrayList items;

    /**
     * May be null. Binding then leaves both spinners on their first entry.
     */
    public MagazineFilter filter;

    public final MagazineHomeFragment callbacks;
    public final FragmentActivity host;

    @Override
    public final int getItemCount() {
        // Always one row: the filter header.
        return 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final FilterViewHolder viewHolder = (FilterViewHolder) holder;
        final Spinner orderSpinner = viewHolder.orderSpinner;
        final MagazineListAdapter adapter = viewHolder.adapter;
        final FragmentActivity host = adapter.host;
        final ArrayList items = adapter.items;
        final ArrayAdapter categoryAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, items);
        categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        final Spinner categorySpinner = viewHolder.categorySpinner;
        categorySpinner.setAdapter(categoryAdapter);
        final MagazineFilter categoryFilter = adapter.filter;
        // Index 0 is skipped because a newly set spinner adapter already starts on its first
        // entry.
        if (categoryFilter != null && categoryFilter.categoryIndex > 0) {
            categorySpinner.setSelection(categoryFilter.categoryIndex);
        }

        final Calendar minDate = Calendar.getInstance();
        // Calendar months start at zero, so month 1 is February. The oldest period offered is
        // February 2019.
        minDate.set(2019, 1, 1, 0, 0);
        final Calendar current = Calendar.getInstance();
        final ArrayList periodItems = new ArrayList();
        final String allEditions = viewHolder.itemView.getContext().getString(R.string.all_editions);
        PeriodItem periodItem = new PeriodItem("", allEditions);
        // Always at position 0, so orderIndex 0 means this entry.
        periodItems.add(periodItem);

        // Steps back one month at a time while the date is still after
        // minDate. For example, a run on 15 April 2019 gives keys 201904, 201903 and 201902, then
        // stops at 15 January.
        while(current.getTime().after(minDate.getTime())) {
            final String key = MagazineListAdapter.editionKeyFormat.format(current.getTime());
            final String label = MagazineListAdapter.editionLabelFormat.format(current.getTime());
            periodItem = new PeriodItem(key, label);
            periodItems.add(periodItem);
            current.add(Calendar.MONTH, -1);
        }

        final ArrayAdapter periodAdapter = new ArrayAdapter<>(host, android.R.layout.simple_spinner_item, periodItems);
        periodAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        orderSpinner.setAdapter(periodAdapter);
        final MagazineFilter orderFilter = adapter.filter;
        // orderIndex is a position in periodItems, so 1 is the current month and 2 is the month
        // before.
        if (orderFilter != null && orderFilter.orderIndex > 0) {
            orderSpinner.setSelection(orderFilter.orderIndex);
        }

    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        final View view = CommonUtils.inflateView(parent, R.layout.item_magazine_logo, parent, false);
        return new FilterViewHolder(this, view);
    }

    public MagazineListAdapter(@NonNull final FragmentActivity host, @NonNull final MagazineHomeFragment callbacks) {
        super();
        this.items = new ArrayList();
        this.host = host;
        this.callbacks = callbacks;
    }

    static {
        // Both formats are built once when the class loads and reused on every bind.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.US);
        editionKeyFormat = format;
        format = new SimpleDateFormat("MMM yyyy", Locale.US);
        editionLabelFormat = format;
    }
}
