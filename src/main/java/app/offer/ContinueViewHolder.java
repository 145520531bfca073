/*
 * Holds the row that continues without subscribing. It keeps the offer adapter and makes the whole
 * item view clickable through a DispatchClickListener built with this holder and the selector 1.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class ContinueViewHolder extends RecyclerView.ViewHolder {

    public final OfferAdapter listener;
    public final TextView continueView;

    public ContinueViewHolder(OfferAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.continueView = itemView.findViewById(R.id.continue_without_subscribing);
        this.listener = adapter;
        // The listener sits on the whole row, not only on continueView, so a tap anywhere on the
        // item fires it.
        itemView.setOnClickListener(new DispatchClickListener(this, 1));
    }
}
