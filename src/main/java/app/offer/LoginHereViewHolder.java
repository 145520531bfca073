/*
 * Holds the "log in here" row and wires its text to a DispatchClickListener of type 0. The layout
 * must contain login_here, because the lookup is not null-checked.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class LoginHereViewHolder extends RecyclerView.ViewHolder {
    public final OfferAdapter owner;

    public LoginHereViewHolder(OfferAdapter offerAdapter, View view) {
        super(view);
        this.owner = offerAdapter;
        ((TextView) this.itemView.findViewById(R.id.login_here)).setOnClickListener(new DispatchClickListener(this, 0));
    }
}
