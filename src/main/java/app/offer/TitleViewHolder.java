/*
 * Holds a single title text view that the constructor looks up by id; the final field is declared
 * after the constructor but assigned exactly once there.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title);
    }

    @NonNull
    public final TextView titleView;
}
