/*
 * Holds the create-account button of an offer row and a link to its OfferAdapter. It attaches no
 * click listener itself, so any handling has to be set where the row is bound.
 */
package app.offer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlevex.news.R;

public final class CreateAccountViewHolder extends RecyclerView.ViewHolder {
    public final MaterialButton createAccountButton;
    public final OfferAdapter owner;

    public CreateAccountViewHolder(OfferAdapter offerAdapter, View view) {
        super(view);
        this.owner = offerAdapter;
        this.createAccountButton = (MaterialButton) view.findViewById(R.id.create_account);
    }
}
