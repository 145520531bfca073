package anim

import android.animation.ValueAnimator
import app.offer.BottomEmailWallFragment
import kotlin.math.roundToInt

/**
 * Fades the email wall's root background while its content slides in, as
 * app.offer.AlphaAnimatorUpdateListener does for the offer sheet: a content still slideDistance
 * below its place leaves the background clear, at its place the background is opaque. type 4 is
 * the slide-in that LayoutListener starts.
 */
class SlideUpdateListener(private val fragment: BottomEmailWallFragment, val type: Int) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        val distance = fragment.slideDistance
        if (distance == 0) return
        fragment.rootLayout?.background?.alpha = ((1f - value / distance) * 255f).roundToInt()
    }
}
