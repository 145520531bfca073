/*
 * Feeds an offer carousel one image slide per entry of slideUrls. Each row is inflated from the
 * slide layout, and binding loads that row's URL string through the holder's image loader into its
 * image view. The empty flag hides every slide without clearing the list.
 */
package app.offer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The slides of an offer carousel: one image per URL in slideUrls. While empty is set the carousel
 * shows no slides, whatever slideUrls still holds.
 */
public final class SlidesAdapter extends RecyclerView.Adapter<ImageViewHolder> {
    public final OfferAdapter adapter;
    public final com.bumptech.glide.RequestManager requestManager;
    public boolean empty;
    public List slideUrls = new ArrayList<>();

    public SlidesAdapter(OfferAdapter adapter, com.bumptech.glide.RequestManager requestManager) {
        this.adapter = adapter;
        this.requestManager = requestManager;
    }

    @Override
    public int getItemCount() {
        return empty ? 0 : slideUrls.size();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offer_slide_image, parent, false);
        return new ImageViewHolder(this, view, requestManager);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // The cast expects every entry of the raw list to be a String; any other element throws
        // ClassCastException when its row is bound.
        holder.imageLoader.load((String) slideUrls.get(position)).into(holder.imageView);
    }
}
