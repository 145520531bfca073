/*
 * Shows a drawable delivered by Glide in an ImageView, and first resets an animated GIF so it
 * plays from its first frame and loops without end. The reset stops the drawable, reaches its
 * frame loader through LibraryAccess by field name, marks it to start from the first frame, clears
 * any pending target and starts it again. Any exception along the way is logged with the image
 * URL, and the drawable is shown in every case.
 */
package app.signup;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.request.target.ImageViewTarget;

import app.util.LibraryAccess;

import util.Logger2;

public final class GifImageTarget extends ImageViewTarget<Drawable> {
	public final ImageView imageView;
	public final String imageUrl;
	
	public GifImageTarget(ImageView imageView, String imageUrl) {
		super(imageView);
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void setResource(Drawable resource) {
		final Drawable drawable = resource;
		if (drawable instanceof GifDrawable) {
			// Restart the animation from its first frame before showing it.
			try {
				((GifDrawable) drawable).stop();
				((GifDrawable) drawable).setLoopCount(-1);
				final GifDrawable gifDrawable = (GifDrawable) drawable;
				// stop() two lines up is what lets this check pass; if it still fails,
				// Preconditions throws and the catch below turns it into a log line.
				Preconditions.checkArgument(!gifDrawable.isRunning(), "You cannot restart a currently running animation.");
				Object state = LibraryAccess.INSTANCE.get(LibraryAccess.INSTANCE.get(gifDrawable, "state"), "frameLoader");
				// The frame loader must also be idle, and its running field is read as a Boolean
				// before the first-frame flag is set.
				Preconditions.checkArgument(!(Boolean) LibraryAccess.INSTANCE.get(state, "isRunning"), "Can't restart a running animation");
				LibraryAccess.INSTANCE.set(state, "startFromFirstFrame", true);
				Target<?> pending = LibraryAccess.INSTANCE.get(state, "pendingTarget");
				// Any pending target is cleared through the loader's request manager and then set
				// to null, so no earlier pending frame remains when start() runs.
				if (pending != null) {
					((RequestManager) LibraryAccess.INSTANCE.get(state, "requestManager")).clear(pending);
					LibraryAccess.INSTANCE.set(state, "pendingTarget", null);
				}
				gifDrawable.start();
			} catch (Exception e) {
				// Only the URL is logged, and control falls through to setImageDrawable, so a GIF
				// that could not be reset is still displayed as it is.
				Logger2.log("WelcomeFragment", "GifDrawable cannot be restarted, imgUrl: ".concat(this.imageUrl));
			}
			this.imageView.setImageDrawable(drawable);
		} else {
			this.imageView.setImageDrawable(drawable);
		}
	}
}
