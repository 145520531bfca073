/*
 * Holds the cover image, publish date and new-badge views of one magazine tile. It also keeps the
 * adapter and the fragment given at creation. MagazineAdapter's bind step reads the image loader
 * through this holder's adapter field.
 */
package magazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevex.news.R;

public final class MagazineViewHolder extends RecyclerView.ViewHolder {
    public final ImageView coverImage;
    public final TextView publishDate;
    public final TextView newBadge;

    public final MagazineHomeFragment clickListener;
    public final MagazineAdapter adapter;

    public MagazineViewHolder(@NonNull MagazineAdapter adapter, @NonNull View v,
                       @NonNull MagazineHomeFragment listener) {
        super(v);
        this.adapter = adapter;
        this.coverImage = (ImageView) v.findViewById(R.id.magazine_image);
        this.publishDate = (TextView) v.findViewById(R.id.publish_date);
        this.newBadge = (TextView) v.findViewById(R.id.magazine_new);
        this.clickListener = listener;
    }
}
