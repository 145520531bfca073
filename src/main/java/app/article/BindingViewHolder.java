/*
 * Row holder keeping its adapter and a VideoPlayerBinding made from the item view by
 * bindHealthInfo.
 */
package app.article;

import android.view.View;

import app.ui.binding.VideoPlayerBinding;

public final class BindingViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final VideoPlayerBinding binding;
    public final ArticleAdapter adapter;

    public BindingViewHolder(ArticleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.binding = VideoPlayerBinding.bindHealthInfo(itemView);
    }
}
