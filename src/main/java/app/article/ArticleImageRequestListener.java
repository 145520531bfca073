package app.article;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Fades out a photo's progress indicator whether its image load succeeds or fails.
 */
public final class ArticleImageRequestListener implements xc.f_2 {
    public final PhotoFullViewHolder holder;

    public ArticleImageRequestListener(PhotoFullViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void g(Object resource) {
        Drawable drawable = (Drawable) resource;
        View p = holder.progress;
        // Cancelling first stops a running animation, so the fade starts from the current alpha.
        p.animate().cancel();
        p.animate().alpha(0.0f);
    }

    @Override
    public final void i(hc.v_2 error) {
        View p = holder.progress;
        p.animate().alpha(0.0f);
    }
}
