/*
 * Fades the sheet's root background as an animation runs. On each frame the alpha is computed from
 * how far the animated value has moved relative to the sheet's selected index. Both branches
 * compute the same thing.
 */
package app.offer;

import android.animation.ValueAnimator;

public final class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects the variant; every variant fades the root background.
    public final int type;
    public final OfferSubscriptionSheet fragment;

    public AlphaAnimatorUpdateListener(OfferSubscriptionSheet accountManagementFragment, int type) {
        this.type = type;
        this.fragment = accountManagementFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                // The animator must produce Float values, or this cast throws.
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                OfferSubscriptionSheet accountManagementFragment = this.fragment;
                // Alpha is round((1 - value / selectedIndex) * 255). For example, value 50 with
                // selectedIndex 200 gives 0.75 * 255 = 191.25, which rounds to 191. When value
                // equals selectedIndex the background becomes fully transparent.
                accountManagementFragment.getRootLayout().getBackground().setAlpha(Math.round((1.0f - (value / accountManagementFragment.getSelectedIndex())) * 255.0f));
                return;
            default:
                float value2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                OfferSubscriptionSheet accountManagementFragment2 = this.fragment;
                accountManagementFragment2.getRootLayout().getBackground().setAlpha(Math.round((1.0f - (value2 / accountManagementFragment2.getSelectedIndex())) * 255.0f));
                return;
        }
    }
}
