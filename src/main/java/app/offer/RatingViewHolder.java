/*
 * Holds the five views of a rating row: title, subtitle, star bar, numeric rating and total count.
 * They are looked up once by id so binding code can fill them directly, and subclasses reuse these
 * lookups. A layout that lacks one of the ids leaves that field null.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public class RatingViewHolder extends RecyclerView.ViewHolder {

    public final @NonNull TextView titleView;
    public final @NonNull TextView subTitleView;
    public final @NonNull AppCompatRatingBar ratingBar;
    public final @NonNull TextView ratingPointView;
    public final @NonNull TextView totalRatingView;

    public RatingViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
        subTitleView = itemView.findViewById(R.id.sub_title);
        ratingBar = itemView.findViewById(R.id.star_point);

        ratingPointView = itemView.findViewById(R.id.rating_point);
        totalRatingView = itemView.findViewById(R.id.total_rating);
    }
}
