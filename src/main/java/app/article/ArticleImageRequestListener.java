/*
 * Fades out a page holder's progress view when its Glide image request ends, whether it succeeds
 * or fails.
 */
package app.article;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class ArticleImageRequestListener implements RequestListener<Drawable> {
    public final PhotoFullViewHolder holder;

    public ArticleImageRequestListener(PhotoFullViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
                                         DataSource dataSource, boolean isFirstResource) {
        View p = holder.progress;
        // Any running animation on the progress view is cancelled before this fade starts; the
        // failure path below starts its fade without cancelling.
        p.animate().cancel();
        p.animate().alpha(0.0f);
        // Returning false leaves Glide to put the drawable on the target as usual, and
        // onLoadFailed also returns false so Glide's own failure handling runs.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target,
                                      boolean isFirstResource) {
        View p = holder.progress;
        p.animate().alpha(0.0f);
        return false;
    }
}
