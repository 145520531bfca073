/*
 * Row holder for the offer header, keeping its text view, which is null if the layout lacks that
 * id.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class OfferHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView offerHeaderText;

    public OfferHeaderViewHolder(View view) {
        super(view);
        this.offerHeaderText = (TextView) view.findViewById(R.id.offer_header_text);
    }
}
