/*
 * Row holder whose image field the constructor leaves null; callers must assign it before use.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;

public final class ImageViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public ImageView image;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
