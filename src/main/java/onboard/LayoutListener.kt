/*
 * One-shot global layout listener whose target and action are chosen by kind. Each branch removes
 * itself from a view's tree observer and then reads a size that exists only after layout. Kind 0
 * copies the title text's width onto the content view. Kind 6 and any other kind slide a sheet's
 * content root from its measured height up to zero over 500 ms, decelerating. The secondary
 * constructor wraps an OfferSubscriptionSheet in a WeakReference with kind 7, which reaches the
 * else branch. That branch does nothing if the sheet or its root is gone and always clears the
 * reference afterwards.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package onboard

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import anim.SlideUpdateListener
import app.offer.AlphaAnimatorUpdateListener
import app.offer.BottomEmailWallFragment
import app.offer.OfferSubscriptionSheet
import java.lang.ref.WeakReference

class LayoutListener(
    val target: Any,
    val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    constructor(sheet: OfferSubscriptionSheet) : this(WeakReference(sheet), 7)

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val fragment = target as OnboardOfferFragment
                // The !! throws if the fragment's binding is null by the time layout runs.
                val binding = fragment.binding!!
                binding.titleText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val generatedDensity = binding.titleText.width
                val layoutLp = binding.contentView.layoutParams
                layoutLp.width = generatedDensity
                binding.contentView.layoutParams = layoutLp
            }

            6 -> {
                val sheet = target as BottomEmailWallFragment
                sheet.contentRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // The measured height is kept on the sheet as slideDistance and becomes the
                // starting offset of the translation.
                sheet.slideDistance = sheet.contentRoot.height
                val translateAnimator = ObjectAnimator.ofFloat(
                    sheet.contentRoot,
                    View.TRANSLATION_Y,
                    sheet.slideDistance.toFloat(),
                    0f
                )
                translateAnimator.addUpdateListener(SlideUpdateListener(sheet, 4))
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(translateAnimator)
                animatorSet.interpolator = DecelerateInterpolator()
                animatorSet.duration = 500L
                animatorSet.start()
            }

            else -> {
                val ref = target as WeakReference<*>
                val sheet = ref.get() as OfferSubscriptionSheet?
                if (sheet != null) {
                    val targetAnchorView = sheet.contentRoot
                    if (targetAnchorView != null) {
                        targetAnchorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // selectedIndex holds the measured height here and serves as the starting
                        // translation offset.
                        sheet.selectedIndex = targetAnchorView.height
                        val translateAnimator = ObjectAnimator.ofFloat(
                            sheet.contentRoot,
                            View.TRANSLATION_Y,
                            sheet.selectedIndex.toFloat(),
                            0f
                        )
                        translateAnimator.addUpdateListener(AlphaAnimatorUpdateListener(sheet, 0))
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(translateAnimator)
                        animatorSet.interpolator = DecelerateInterpolator()
                        animatorSet.duration = 500L
                        animatorSet.start()
                    }
                }
                ref.clear()
            }
        }
    }
}
