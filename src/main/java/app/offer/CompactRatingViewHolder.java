/*
 * A rating row holder that reuses all of RatingViewHolder's view lookups unchanged.
 */
package app.offer;

import android.view.View;

import androidx.annotation.NonNull;

public final class CompactRatingViewHolder extends RatingViewHolder {
    public CompactRatingViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
