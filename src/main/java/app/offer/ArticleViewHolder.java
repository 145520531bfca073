/*
 * Binds one article row in the offer list: an image, a title and a description. The image is
 * loaded as a bitmap through the adapter's Glide RequestManager, either from a URL or from a
 * bundled resource, into an OfferImageTarget bound to this row's ImageView. Title and description
 * each show or hide depending on whether text is given.
 */
package app.offer;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.lorlevex.news.R;

public final class ArticleViewHolder extends RecyclerView.ViewHolder {
    public final OfferAdapter adapter;
    public final RequestManager requestManager;
    /**
     * These lookups are field initializers, so they run after super(view) has set itemView. Any id
     * missing from the layout leaves that field null.
     */
    public final ImageView imageView = (ImageView) this.itemView.findViewById(R.id.image);
    public final TextView titleView = (TextView) this.itemView.findViewById(R.id.title);
    public final TextView descriptionView = (TextView) this.itemView.findViewById(R.id.description);

    public ArticleViewHolder(OfferAdapter offerAdapter, View view, RequestManager requestManager) {
        super(view);
        this.adapter = offerAdapter;
        this.requestManager = requestManager;
    }

    /**
     * May be called again on reuse. Each call starts a new image load into the same ImageView and
     * resets the visibility of both text views.
     */
    public final void bindArticle(int imageRes, String imageUrl, String title, String description) {
        boolean noUrl = TextUtils.isEmpty(imageUrl);
        // Falls back to the bundled image resource when no image URL is given.
        if (noUrl) {
            // Boxing the id as an Integer makes Glide treat it as a resource id. This path passes
            // flag 1 to the target, and the URL path passes 0.
            this.requestManager.asBitmap().load(Integer.valueOf(imageRes))
                    .into(new OfferImageTarget(this.adapter, this.imageView, 1));
        } else {
            this.requestManager.asBitmap().load(imageUrl)
                    .into(new OfferImageTarget(this.adapter, this.imageView, 0));
        }
        TextView textView = this.titleView;
        // Missing views are skipped. An empty title or description hides its view, and a non-empty
        // one makes it visible again.
        if (textView != null) {
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        TextView textView2 = this.descriptionView;
        if (textView2 != null) {
            if (!TextUtils.isEmpty(description)) {
                textView2.setText(description);
                textView2.setVisibility(View.VISIBLE);
            } else {
                textView2.setVisibility(View.GONE);
            }
        }
    }
}
