/*
 * Row holder whose markdownView field stays null until code outside the constructor assigns it.
 */
package app.offer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.offer.view.MarkdownView;

public final class MarkdownViewHolder extends RecyclerView.ViewHolder {
    public MarkdownView markdownView;

    public MarkdownViewHolder(View view) {
        super(view);
    }
}
