package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

/**
 * A centred text row of the offer list; the adapter sets the text and auto-sizes it.
 */
public class CenterTextViewHolder extends RecyclerView.ViewHolder {

    public final TextView textView;

    public CenterTextViewHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.title);
    }
}
