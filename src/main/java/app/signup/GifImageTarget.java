package app.signup;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import checks.Checks;

import gif.FrameLoader;
import gif.FrameTarget;
import gif.GifAnimationDrawable;

import imaging.ImageResourceTarget;

import util.Logger2;

public final class GifImageTarget extends ImageResourceTarget {
	public final ImageView imageView;
	public final String imageUrl;
	
	public GifImageTarget(ImageView imageView, String imageUrl) {
		super(imageView);
		this.imageView = imageView;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void setResource(Object resource) {
		final Drawable drawable = (Drawable) resource;
		if (drawable instanceof GifAnimationDrawable) {
			// Restart the animation from its first frame before showing it.
			try {
				((GifAnimationDrawable) drawable).stop();
				((GifAnimationDrawable) drawable).loopCount = -1;
				final GifAnimationDrawable gifDrawable = (GifAnimationDrawable) drawable;
				// The stop() above is what lets these running checks pass; if one throws, the
				// catch skips the restart.
				Checks.checkArgument(!gifDrawable.running, "You cannot restart a currently running animation.");
				FrameLoader state = (FrameLoader) gifDrawable.state.frameLoader;
				Checks.checkArgument(!state.running, "Can't restart a running animation");
				state.startFromFirstFrame = true;
				FrameTarget pending = state.pendingTarget;
				// Drop any frame already requested before starting again.
				if (pending != null) {
					state.requestManager.clear(pending);
					state.pendingTarget = null;
				}
				gifDrawable.start();
			} catch (Exception e) {
				Logger2.log("WelcomeFragment", "GifDrawable cannot be restarted, imgUrl: ".concat(this.imageUrl));
			}
			this.imageView.setImageDrawable(drawable);
		} else {
			this.imageView.setImageDrawable(drawable);
		}
	}
}
