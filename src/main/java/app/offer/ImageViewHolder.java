/*
 * Holds one image slide, keeping the slides adapter and a Glide request manager for later binding.
 * It fixes the row's width to nine tenths of the screen width.
 */
package app.offer;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

import util.Logger2;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public final ImageView imageView;
    public final SlidesAdapter listener;
    public final com.bumptech.glide.RequestManager imageLoader;

    public ImageViewHolder(SlidesAdapter listener, @NonNull View itemView, com.bumptech.glide.RequestManager imageLoader) {
        super(itemView);
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.imageView = itemView.findViewById(R.id.image);

        // Relies on the inflated view already having layout params from its parent; they are
        // changed in place and then reapplied.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        Point screenSize = Logger2.getScreenSize(itemView.getContext());
        // Multiplying before dividing keeps the integer result exact. For example, a 1080 px
        // screen gives 1080 * 9 = 9720, divided by 10 = 972 px.
        params.width = (screenSize.x * 9) / 10;
        itemView.setLayoutParams(params);
    }
}
