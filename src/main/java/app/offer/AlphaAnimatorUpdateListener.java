package app.offer;

import android.animation.ValueAnimator;

public final class AlphaAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    // Selects the variant; every variant fades the root background.
    public final int type;
    public final AccountManagementFragment fragment;

    public AlphaAnimatorUpdateListener(AccountManagementFragment accountManagementFragment, int type) {
        this.type = type;
        this.fragment = accountManagementFragment;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                AccountManagementFragment accountManagementFragment = this.fragment;
                // Alpha is (1 - value / selectedIndex) * 255. For example, selectedIndex 400 and
                // value 100 give 0.75 * 255 = 191.25, which rounds to 191. Value 0 is opaque, and
                // value equal to selectedIndex is transparent.
                accountManagementFragment.rootLayout.getBackground().setAlpha(Math.round((1.0f - (value / accountManagementFragment.selectedIndex)) * 255.0f));
                return;
            default:
                float value2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                AccountManagementFragment accountManagementFragment2 = this.fragment;
                accountManagementFragment2.rootLayout.getBackground().setAlpha(Math.round((1.0f - (value2 / accountManagementFragment2.selectedIndex)) * 255.0f));
                return;
        }
    }
}
