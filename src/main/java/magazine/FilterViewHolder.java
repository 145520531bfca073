/*
 * Header row holder with two spinners, one for category and one for order. Each spinner gets its
 * own listener that is built from this holder. The adapter fills both spinners and restores their
 * saved selections on bind, so the listeners fire only on top of that restored state.
 */
package magazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class FilterViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public final Spinner categorySpinner;

    @NonNull
    public final Spinner orderSpinner;

    /**
     * Binding reads the host activity, the category items and the saved filter through this
     * reference.
     */
    public final MagazineListAdapter adapter;
    public FilterViewHolder(@NonNull final MagazineListAdapter adapter, @NonNull final View v) {
        super(v);

        this.adapter = adapter;

        final ImageView topBanner = (ImageView) v.findViewById(R.id.top_banner);
        final TextView filterLabel = (TextView) v.findViewById(R.id.filter_label);

        this.categorySpinner = (Spinner) v.findViewById(R.id.select_category);
        // Both spinners use the same listener class and differ only in the second argument: 0
        // here, 1 for the order spinner below.
        this.categorySpinner.setOnItemSelectedListener(new FilterSelectionListener(this, 0));

        this.orderSpinner = (Spinner) v.findViewById(R.id.select_order);
        this.orderSpinner.setOnItemSelectedListener(new FilterSelectionListener(this, 1));
    }
}
