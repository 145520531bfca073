package image.glide;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat$Builder;

import target.ResourceTarget;

/**
 * Hands the loaded bitmap to the builder, then reposts the notification under the same id, which
 * replaces the earlier one.
 */
public final class BitmapNotificationTarget extends ResourceTarget {
    public final NotificationCompat$Builder builder;
    public final NotificationManager notificationManager;
    public final int notificationId;

    public BitmapNotificationTarget(NotificationCompat$Builder builder, NotificationManager manager, int id) {
        this.builder = builder;
        this.notificationManager = manager;
        this.notificationId = id;
    }

    @Override
    public final void onLoadCleared(Drawable drawDrawable) {
    }

    @Override
    public final void onResourceReady(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        NotificationCompat$Builder notificationBuilder = this.builder;
        notificationBuilder.f(bitmap);
        // Posting failures are printed and swallowed, so they never escape the load callback.
        try {
            this.notificationManager.notify(this.notificationId, notificationBuilder.a());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
