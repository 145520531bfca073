/*
 * Receives a Glide-loaded bitmap and scales it to the adapter's contentWidth, keeping its aspect
 * ratio. The result is drawn into a new RGB_565 bitmap through a centred scale matrix, then set on
 * the image view with CENTER_INSIDE.
 */
package app.article;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapScaleTarget extends CustomTarget {
    public final ImageView imageView;
    public final ArticleAdapter owner;

    public BitmapScaleTarget(ArticleAdapter articleAdapter, ImageView imageView) {
        this.owner = articleAdapter;
        this.imageView = imageView;
    }

    /**
     * Nothing is released here, so the image view keeps whatever bitmap it last showed.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    // Redraws the bitmap scaled to the adapter's content width.
    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        Bitmap bitmap = (Bitmap) obj;
        int targetWidth = this.owner.contentWidth;
        int width = bitmap.getWidth();
        // A zero width would divide by zero below, so such a bitmap is shown unscaled;
        // contentWidth must be positive, since Bitmap.createBitmap rejects zero dimensions.
        if (width > 0) {
            // The height keeps the aspect ratio and integer division truncates, e.g. an 800x600
            // source with targetWidth 400 gives 600*400/800 = 300.
            int height = (bitmap.getHeight() * targetWidth) / width;
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(targetWidth, height, Bitmap.Config.RGB_565);
            float width2 = targetWidth;
            float width3 = width2 / bitmap.getWidth();
            float floatHeight = height;
            float height2 = floatHeight / bitmap.getHeight();
            float centerX = width2 / 2.0f;
            float centerY = floatHeight / 2.0f;
            Matrix matrix = new Matrix();
            // Scaling about the target centre, for 800x600 into 400x300, uses factors 0.5 and 0.5
            // around (200, 150).
            matrix.setScale(width3, height2, centerX, centerY);
            Canvas canvas = new Canvas(bitmapCreateBitmap);
            canvas.setMatrix(matrix);
            // The source is drawn at (-200, -150) so its centre sits on the target's centre, and
            // the matrix maps it to (0,0)-(400,300); Paint flag 2 is FILTER_BITMAP_FLAG, which
            // smooths the scaling.
            canvas.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2.0f, centerY - bitmap.getHeight() / 2.0f, new Paint(2));
            bitmap = bitmapCreateBitmap;
        }
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.imageView.setImageBitmap(bitmap);
    }
}
