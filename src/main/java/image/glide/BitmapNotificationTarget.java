/*
 * Glide target that posts a notification once an image load settles. On success the bitmap becomes
 * the builder's large icon before posting. On failure the notification is posted as built. Both
 * paths post under the same stored id, so NotificationManager replaces any earlier notification
 * with that id.
 */
package image.glide;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class BitmapNotificationTarget extends CustomTarget<Bitmap> {
    public final NotificationCompat.Builder builder;
    public final NotificationManager notificationManager;
    public final int notificationId;

    public BitmapNotificationTarget(NotificationCompat.Builder builder, NotificationManager manager, int id) {
        this.builder = builder;
        this.notificationManager = manager;
        this.notificationId = id;
    }

    /**
     * Nothing to release, because the bitmap given to the builder is not tracked by this target.
     */
    @Override
    public final void onLoadCleared(Drawable drawDrawable) {
    }

    /**
     * An image that cannot be loaded still lets the notification be posted, without it.
     */
    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        try {
            this.notificationManager.notify(this.notificationId, this.builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        NotificationCompat.Builder notificationBuilder = this.builder;
        // This mutates the stored builder, so the icon stays on it for any later build from the
        // same builder.
        notificationBuilder.setLargeIcon(bitmap);
        // Posting failures are printed and swallowed, so the image callback never throws back into
        // the loader.
        try {
            this.notificationManager.notify(this.notificationId, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
