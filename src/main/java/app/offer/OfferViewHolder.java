/*
 * Holds the views of one offer row: title, offer button and highlight badge, plus the owning
 * adapter. Each lookup is stored as is, so an id missing from the layout leaves that field null.
 * No listeners are attached here.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;

public final class OfferViewHolder extends RecyclerView.ViewHolder {
    public final OfferAdapter adapter;
    public final TextView highlightBadge;
    public final MaterialButton offerButton;
    public final TextView titleView;

    public OfferViewHolder(OfferAdapter offerAdapter, View view) {
        super(view);
        this.adapter = offerAdapter;
        this.titleView = (TextView) view.findViewById(R.id.title);
        this.offerButton = (MaterialButton) view.findViewById(R.id.offer_button);
        this.highlightBadge = (TextView) view.findViewById(R.id.highlight_badge);
    }
}
