package onboard

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import anim.SlideUpdateListener
import app.eventbatch.PopupSpinner
import app.eventbatch.SignUpViewModel
import app.offer.AlphaAnimatorUpdateListener
import app.offer.BottomEmailWallFragment
import app.offer.OfferSubscriptionSheet
import app.core2.CascadingMenu
import app.core2.StandardMenu
import widget.SizeTrackingView
import java.lang.ref.WeakReference

/**
 * Dispatches on kind, and target must have the matching type or the cast throws. Any kind other
 * than 0–6 expects a WeakReference to an OfferSubscriptionSheet.
 */
class LayoutListener(
    val target: Any,
    val kind: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Held weakly so a registered listener does not keep the sheet reachable.
     */
    constructor(sheet: OfferSubscriptionSheet) : this(WeakReference(sheet), 7)

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val fragment = target as OnboardOfferFragment
                val binding = fragment.binding!!
                // Removed on the first call, so contentView takes titleText's width only once.
                binding.titleText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val generatedDensity = binding.titleText.width
                val layoutLp = binding.contentView.layoutParams
                layoutLp.width = generatedDensity
                binding.contentView.layoutParams = layoutLp
            }

            1 -> {
                val link = target as SizeTrackingView
                // Never removed, so the size is re-read on every layout pass.
                link.viewHeight = link.height
                link.viewWidth = link.width
                link.applySize()
            }

            2 -> {
                val sheet = target as CascadingMenu
                val items = sheet.showingMenus
                // Only the first menu's modal flag is checked. A missing or hidden anchor
                // dismisses the menu rather than leaving it shown.
                if (sheet.isShowing() && items.size > 0) {
                    val item = items[0]
                    if (!item.window.modal) {
                        val menuLayout = sheet.shownAnchorView
                        if (menuLayout != null && menuLayout.isShown) {
                            for (item in items) {
                                item.window.show()
                            }
                        } else {
                            sheet.dismiss()
                        }
                    }
                }
            }

            3 -> {
                val sheet = target as StandardMenu
                val items = sheet.popup
                if (sheet.isShowing() && !items.modal) {
                    val menuLayout = sheet.shownAnchorView
                    if (menuLayout != null && menuLayout.isShown) {
                        items.show()
                    } else {
                        sheet.dismiss()
                    }
                }
            }

            4 -> {
                val sheet = target as PopupSpinner
                if (!sheet.internalPopup.isShowing()) {
                    val targetAnchorView = sheet.popup
                    targetAnchorView.show(sheet.textDirection, sheet.textAlignment)
                }
                // With a null observer, the listener stays registered and the show check runs
                // again on the next pass.
                val viewTreeObserver = sheet.viewTreeObserver ?: return
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

            5 -> {
                val sheet = target as SignUpViewModel
                val targetAnchorView = sheet.anchorView
                // getGlobalVisibleRect fills sheet.visibleRect and returns false when the anchor
                // is fully clipped.
                if (targetAnchorView.isAttachedToWindow && targetAnchorView.getGlobalVisibleRect(sheet.visibleRect)) {
                    sheet.updateLayout()
                    sheet.show()
                } else {
                    sheet.dismiss()
                }
            }

            6 -> {
                val sheet = target as BottomEmailWallFragment
                // Removed first so the slide-in runs once, starting one content height below its
                // place and ending at 0 over 500 ms.
                sheet.contentRoot.viewTreeObserver.removeOnGlobalLayoutListener(this)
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
                // Clearing the reference makes any later call do nothing, even when contentRoot
                // was null and the listener was never removed.
                ref.clear()
            }
        }
    }
}
