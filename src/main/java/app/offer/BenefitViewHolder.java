/*
 * Holds one benefit row of the offer list and finds its title text view once, when the row is
 * created.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

/**
 * One benefit line of the offer list.
 */
public final class BenefitViewHolder extends RecyclerView.ViewHolder {

    public final TextView labelView;

    public BenefitViewHolder(View itemView) {
        super(itemView);
        labelView = itemView.findViewById(R.id.title);
    }
}
