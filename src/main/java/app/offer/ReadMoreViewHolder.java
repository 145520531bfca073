/*
 * A "read more" holder shared by two adapters. The article constructor wires the text view
 * tv_read_all, and the offer constructor wires the button btn_see_more, each to a ClickHandler
 * with its own selector, 4 or 21. Either adapter is kept in listener, typed as the common base
 * RecyclerView.Adapter.
 */
package app.offer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.account.ClickHandler;
import app.article.ArticleAdapter;
import com.lorlevex.news.R;

public final class ReadMoreViewHolder extends RecyclerView.ViewHolder {

    public final RecyclerView.Adapter listener;

    public ReadMoreViewHolder(ArticleAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.listener = adapter;
        TextView readMore = itemView.findViewById(R.id.tv_read_all);
        readMore.setOnClickListener(new ClickHandler(this, 4));
    }

    public ReadMoreViewHolder(OfferAdapter adapter, @NonNull View itemView) {
        super(itemView);
        this.listener = adapter;
        Button readMore = itemView.findViewById(R.id.btn_see_more);
        readMore.setOnClickListener(new ClickHandler(this, 21));
    }
}
