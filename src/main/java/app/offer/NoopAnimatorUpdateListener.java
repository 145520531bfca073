/*
 * Update listener that only casts each animated value to Float. A non-Float value therefore
 * throws, and otherwise nothing happens.
 */
package app.offer;

import android.animation.ValueAnimator;

public final class NoopAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        ((Float) valueAnimator.getAnimatedValue()).getClass();
    }
}
