/*
 * Sets up D-pad and accessibility focus for a TV banner fragment, run as a Runnable that reads and
 * writes the fragment's views and state. A kind of 0 runs the full setup; any other kind only
 * moves focus to the fragment's first detail item. The full setup first decides whether the banner
 * text overflows its scroll view and stores that in fragment.enabled. It then, while an activity
 * is attached, sets next-focus ids on the close controls, title, QR layout and registered buttons.
 * Last it sets fragment.closeFocused and the scroll view's focusability, using the enabled flag
 * from the first step.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import android.widget.Button
import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.cmp.ui.tv.TvButtonRegistry
import com.lorlevex.news.R
import focus.Logger

/**
 * kind picks the action in run; only 0 differs, since 1 and every other value take the same focus
 * path.
 */
class BannerFocusRunnable(
    val fragment: TvBannerFragment,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> runPostedFocusSetup(fragment)
            1 -> {
                // Focus is requested first and the accessibility event is sent from that same view
                // afterwards.
                fragment.firstFocusedDetailViewItem.requestFocus()
                fragment.firstFocusedDetailViewItem.sendAccessibilityEvent(8)
            }
            else -> {
                fragment.firstFocusedDetailViewItem.requestFocus()
                fragment.firstFocusedDetailViewItem.sendAccessibilityEvent(8)
            }
        }
    }

    private fun runPostedFocusSetup(fragment: TvBannerFragment) {
        val activity = fragment.hostActivity
        // Example: text heights summing to 400 px with fontScale 1.3 give 520, which against a 500
        // px scroll view sets enabled to true.
        val fontScale: Float = fragment.resources.configuration.fontScale

        // The content is scrollable when its scaled height exceeds the scroll view.
        val heights = listOf(
            fragment.tvBannerDesc.measuredHeight,
            fragment.tvBannerTitle.measuredHeight,
            fragment.iabDesc.measuredHeight,
            fragment.iabTitle.measuredHeight,
            fragment.bannerDescriptionTextAfterDesc.measuredHeight,
            fragment.bannerDescriptionTextAfterDPD.measuredHeight,
            fragment.bannerDescriptionTextAfterTitle.measuredHeight,
        )
        // measuredHeight is 0 for views not yet measured, so running this before layout leaves
        // contentHeight at 0 and enabled false.
        var contentHeight = 0.0
        for (h in heights) {
            contentHeight += h.toDouble()
        }
        // enabled must be set here because cond and the final focusability choice both read it
        // later in this method.
        fragment.enabled = contentHeight * fontScale > fragment.nestedScrollView.height

        // Focus wiring only applies while the fragment has its activity.
        if (activity != null) {
            val uiProperty = fragment.uiProperty
            // qrGone is true only when uiProperty, descriptionProperty and the value in g are all
            // non-null and that string contains "href"; a non-String value in g makes the cast
            // throw ClassCastException.
            val qrGone: Boolean = if (uiProperty != null) {
                val descriptionProperty = uiProperty.descriptionProperty
                if (descriptionProperty != null) {
                    val href: String? = descriptionProperty.g as String?
                    href != null && href.contains("href")
                } else false
            } else false

            // Needs both a non-null accessibilityHelper and a non-null result from
            // AccessibilityHelper.getAccessibleTarget for the activity.
            val tvBannerAccessible: Boolean =
                if (fragment.accessibilityHelper != null) {
                    AccessibilityHelper.getAccessibleTarget(activity) != null
                } else false

            // cond is true when the content scrolls, qrGone holds, or an accessible target exists;
            // most later branches choose between the out-of-button id and a button's own id by it.
            val cond = ((fragment.enabled || qrGone) || qrGone) || tvBannerAccessible

            // The !! throws NullPointerException when accessibilityHelper is null, so each step
            // from here on needs a helper present.
            fragment.accessibilityHelper!!.javaClass
            // With no accessible target, this block and the next split on enabled or qrGone, so
            // exactly one of them runs for the close text and close icon.
            if (AccessibilityHelper.getAccessibleTarget(activity) == null &&
                (fragment.enabled || qrGone)
            ) {
                Logger.setFocusTarget(
                    fragment.btnCloseText,
                    R.id.banner_accessibility_out_of_button
                )
                Logger.setFocusTarget(
                    fragment.bannerClose,
                    R.id.banner_accessibility_out_of_button
                )
            }

            fragment.accessibilityHelper!!.javaClass
            // When nothing scrolls and qrGone is false, each close control is given its own id
            // instead.
            if (AccessibilityHelper.getAccessibleTarget(activity) == null &&
                !fragment.enabled &&
                !qrGone
            ) {
                Logger.setFocusTarget(fragment.btnCloseText, fragment.btnCloseText.id)
                Logger.setFocusTarget(fragment.bannerClose, fragment.bannerClose.id)
            }

            // Up from either close control points back at itself, so Up cannot leave it.
            if (tvBannerAccessible) {
                Logger.setFocusTarget(fragment.btnCloseText, R.id.banner_title_tv)
                Logger.setFocusTarget(fragment.bannerClose, R.id.banner_title_tv)
                fragment.btnCloseText.nextFocusUpId = fragment.btnCloseText.id
                fragment.bannerClose.nextFocusUpId = fragment.bannerClose.id
            }

            // The QR layout's redirect always points at itself; its focus target goes to the
            // out-of-button id only when cond is true.
            if (tvBannerAccessible && fragment.isQrCodeVisible()) {
                if (cond) {
                    Logger.setFocusTarget(
                        fragment.qrCodeLyt,
                        R.id.banner_accessibility_out_of_button
                    )
                }
                Logger.setFocusRedirect(fragment.qrCodeLyt, fragment.qrCodeLyt.id)
            }

            // Forward and down from the title both lead to the out-of-button id.
            if (tvBannerAccessible && cond) {
                fragment.tvBannerTitle.nextFocusForwardId = R.id.banner_accessibility_out_of_button
                fragment.tvBannerTitle.nextFocusDownId = R.id.banner_accessibility_out_of_button
            }

            if (fragment.bottomButtonsLayout) {
                val views = ArrayList<View>()
                // Every registered item's button is collected in registry order; the later casts
                // to Button throw ClassCastException for any other view type.
                for (buttonItem in TvButtonRegistry.items) {
                    views.add(buttonItem.button)
                }
                val n = views.size
                // Only the first visible button gets its own id as focus target.
                var focusedVisible = false
                for (i in 0 until n) {
                    val button = views[i] as Button
                    val anyCloseVisible = fragment.btnCloseText.visibility == View.VISIBLE ||
                            fragment.bannerClose.visibility == View.VISIBLE
                    // Only visible buttons are wired: Up leads out of the buttons, while Down and
                    // Forward stay on the button itself.
                    if (button.visibility == View.VISIBLE) {
                        button.nextFocusUpId = R.id.banner_accessibility_out_of_button
                        button.nextFocusDownId = button.id
                        button.nextFocusForwardId = button.id
                        // Example: for buttons [A gone, B visible, C visible], only B passes its
                        // own id to setFocusTarget.
                        if (!focusedVisible) {
                            focusedVisible = true
                            Logger.setFocusTarget(button, button.id)
                        }
                    }
                }

                // Find last visible button by iterating from the end.
                var lastVisible: Button? = null
                // Scans from the end, so for [A gone, B visible, C visible] the redirect goes to
                // C; with no visible button nothing is redirected.
                var idx = views.size
                while (idx > 0) {
                    idx -= 1
                    val view = views[idx]
                    val candidate = view as Button
                    if (candidate.visibility == View.VISIBLE) {
                        lastVisible = candidate
                        break
                    }
                }
                if (lastVisible != null) {
                    val last = lastVisible
                    Logger.setFocusRedirect(last, last.id)
                }

                // Runs when cond holds and no QR code shows; close text, icon and icon text all
                // send Down and Forward to the out-of-button id.
                if (cond && !fragment.isQrCodeVisible()) {
                    fragment.closeIconText.nextFocusDownId = R.id.banner_accessibility_out_of_button
                    fragment.btnCloseText.nextFocusDownId =
                        R.id.banner_accessibility_out_of_button
                    fragment.bannerClose.nextFocusDownId = R.id.banner_accessibility_out_of_button
                    fragment.btnCloseText.nextFocusForwardId =
                        R.id.banner_accessibility_out_of_button
                    fragment.bannerClose.nextFocusForwardId =
                        R.id.banner_accessibility_out_of_button
                    fragment.closeIconText.nextFocusForwardId =
                        R.id.banner_accessibility_out_of_button
                } else {
                    fragment.accessibilityHelper!!.javaClass
                    // Reached when cond is false or the QR code is visible; without an accessible
                    // target, Down depends on cond and Forward goes to the detail redirector.
                    if (AccessibilityHelper.getAccessibleTarget(activity) == null) {
                        fragment.btnCloseText.nextFocusDownId =
                            if (cond) R.id.banner_accessibility_out_of_button else R.id.banner_detail_down_focus_redirector
                        fragment.bannerClose.nextFocusDownId =
                            if (cond) R.id.banner_accessibility_out_of_button else R.id.banner_detail_down_focus_redirector
                        fragment.btnCloseText.nextFocusForwardId =
                            R.id.banner_detail_down_focus_redirector
                        fragment.bannerClose.nextFocusForwardId =
                            R.id.banner_detail_down_focus_redirector
                    } else if (tvBannerAccessible && !fragment.isQrCodeVisible()) {
                        fragment.closeIconText.nextFocusDownId =
                            R.id.banner_detail_down_focus_redirector
                        fragment.btnCloseText.nextFocusDownId =
                            R.id.banner_detail_down_focus_redirector
                        fragment.bannerClose.nextFocusDownId =
                            R.id.banner_detail_down_focus_redirector
                        fragment.btnCloseText.nextFocusForwardId =
                            R.id.banner_detail_down_focus_redirector
                        fragment.bannerClose.nextFocusForwardId =
                            R.id.banner_detail_down_focus_redirector
                        fragment.closeIconText.nextFocusForwardId =
                            R.id.banner_detail_down_focus_redirector
                    }
                }

                // With an accessible target and a visible QR code, Down from the QR layout goes to
                // the detail redirector.
                if (tvBannerAccessible && fragment.isQrCodeVisible()) {
                    fragment.qrCodeLyt.nextFocusDownId =
                        R.id.banner_detail_down_focus_redirector
                }
            } else {
                // Path for when bottomButtonsLayout is false; each visible button redirects to
                // itself and takes its focus target from cond.
                val views = ArrayList<View>()
                for (buttonItem in TvButtonRegistry.items) {
                    views.add(buttonItem.button)
                }

                // Last visible button in list order, or the first button if none is visible.
                var lastSeen: View? = views.firstOrNull()
                val count = views.size
                for (i in 0 until count) {
                    val button = views[i] as Button
                    if (button.visibility == View.VISIBLE) {
                        if (cond) {
                            Logger.setFocusTarget(
                                button,
                                R.id.banner_accessibility_out_of_button
                            )
                        } else {
                            Logger.setFocusTarget(button, button.id)
                        }
                        Logger.setFocusRedirect(button, button.id)
                        // Example: for [A visible, B gone], lastSeen ends as A; for [A gone, B
                        // gone] it stays A from firstOrNull although A is not visible; an empty
                        // registry leaves it null.
                        lastSeen = button
                    }
                }

                if (lastSeen != null) {
                    val lastView = lastSeen as Button
                    // With a QR code and an accessible target, Down goes from the last button to
                    // the QR layout, which loops Down to itself; otherwise the last button loops
                    // Down and Forward to itself.
                    if (fragment.isQrCodeVisible()) {
                        fragment.accessibilityHelper!!.javaClass
                        if (AccessibilityHelper.getAccessibleTarget(activity) != null) {
                            lastView.nextFocusDownId = fragment.qrCodeLyt.id
                            fragment.qrCodeLyt.nextFocusDownId =
                                fragment.qrCodeLyt.id
                        } else {
                            lastView.nextFocusForwardId = lastView.id
                            lastView.nextFocusDownId = lastView.id
                        }
                    } else {
                        lastView.nextFocusForwardId = lastView.id
                        lastView.nextFocusDownId = lastView.id
                    }
                }
            }
        }

        // closeFocused computation.
        val closeProp = fragment.uiProperty?.closeButtonProperty
        // closeFocused is true when closeProp or its buttonProperty has visibility 0; otherwise
        // textColor is parsed with toBoolean, so only "true" in any letter case gives true and
        // null gives false.
        fragment.closeFocused =
            if (closeProp != null && closeProp.visibility == 0) {
                true
            } else if (closeProp?.buttonProperty?.visibility == 0) {
                true
            } else {
                val textColor: String? = closeProp?.buttonProperty?.textColor
                textColor?.toBoolean() ?: false
            }

        val uiProperty2 = fragment.uiProperty
        val descriptionProperty2 = uiProperty2?.descriptionProperty
        // Computed again outside the activity block, so this flag is also set when no activity is
        // attached.
        val qrGone: Boolean = if (descriptionProperty2 != null) {
            val href = descriptionProperty2.g as String?
            href != null && href.contains("href")
        } else false

        // Same test as tvBannerAccessible, but false when activity is null.
        val tvBanner = activity != null &&
                (fragment.accessibilityHelper != null) &&
                AccessibilityHelper.getAccessibleTarget(activity) != null

        when {
            // The first matching branch wins; when closeFocused is true but enabled, qrGone and
            // tvBanner are all false, neither branch runs and the scroll view's focusability stays
            // as it was.
            !fragment.closeFocused && !fragment.enabled && !qrGone -> {
                OTLogger.log(
                    3,
                    "OTTVBanner",
                    "Banner content is not scrollable, setting focus to button layout " + fragment.closeFocused
                )
                fragment.nestedScrollView.isFocusable = false
                fragment.nestedScrollView.isFocusableInTouchMode = false
            }

            fragment.enabled || qrGone || tvBanner -> {
                fragment.nestedScrollView.isFocusable = true
                fragment.nestedScrollView.isFocusableInTouchMode = true
                // Walks focusableViews from the end, skips null entries through the safe calls,
                // and gives each view its own new BannerFocusListener(fragment, 3).
                val views2 = fragment.focusableViews
                val n2 = views2.size
                var i2 = n2
                while (i2 > 0) {
                    val v = views2[i2 - 1]
                    v?.isFocusable = true
                    v?.isFocusableInTouchMode = true
                    v?.setOnFocusChangeListener(BannerFocusListener(fragment, 3))
                    i2 -= 1
                }
            }
        }
    }
}
