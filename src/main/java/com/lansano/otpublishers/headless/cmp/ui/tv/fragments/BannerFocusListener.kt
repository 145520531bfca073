/*
 * Routes D-pad focus around the TV banner, with the branch number given at construction choosing
 * one of four behaviours that all read and change state held on TvBannerFragment. Branches 0 and 1
 * send focus that lands on a detail view to the last focused button, or for branch 1 first to the
 * QR code or a close control. Branch 2 decides where focus arriving at the scroll view goes. Any
 * other branch records the focused TextView, which branch 2 later reads, so such a listener must
 * have fired before branch 2 takes its deferred path.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView

import com.lansano.otpublishers.headless.Internal.Helper.AccessibilityHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger

/**
 * Handles focus events throughout the banner view.
 */
class BannerFocusListener(
    private val bannerFragment: TvBannerFragment,
    private val branch: Int
) : View.OnFocusChangeListener {

    /**
     * Every branch acts only when focus is gained; losing focus does nothing.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        when (branch) {
            0 -> {
                // Focus listener for the detail view.
                if (hasFocus) {
                    OTLogger.log(3, "OTBannerTVFragment", "Forwarding focus from Banner detail page.")
                    bannerFragment.requestFocusByIndex(bannerFragment.lastFocusedButton)
                }
            }

            1 -> {
                // Focus listener for the right detail view.
                if (hasFocus) {
                    OTLogger.log(3, "OTBannerTVFragment", "Forwarding focus to right side of banner view.")
                    when {
                        // The QR code wins only with the bottom-button layout, a host activity, an
                        // accessibilityHelper, a non-null accessibility manager and a visible QR
                        // code; if any of these is missing, the close checks below run instead.
                        bannerFragment.bottomButtonsLayout && bannerFragment.hostActivity
                            .let { activity ->
                                if (activity != null && bannerFragment.accessibilityHelper != null) {
                                    AccessibilityHelper.getAccessibilityManager(activity)
                                } else {
                                    null
                                }
                            } != null && bannerFragment.isQrCodeVisible()
                        -> bannerFragment.qrCodeLyt.requestFocus()
                        // The text close button is tried before the icon close; if neither is
                        // visible, no focus request is made.
                        bannerFragment.bottomButtonsLayout && bannerFragment.isCloseVisible() -> {
                            if (bannerFragment.btnCloseText.visibility == View.VISIBLE) {
                                bannerFragment.btnCloseText.requestFocus()
                            } else if (bannerFragment.bannerClose.visibility == View.VISIBLE) {
                                bannerFragment.bannerClose.requestFocus()
                            }
                        }
                        else -> bannerFragment.requestFocusByIndex(bannerFragment.lastFocusedButton)
                    }
                }
            }

            2 -> {
                // Focus listener for the scroll view (coming from button view).
                if (hasFocus) {
                    OTLogger.log(3, "OTBannerTVFragment", "Moving focus from outside the button view")
                    if (bannerFragment.bottomButtonsLayout) {
                        // Example: bottom layout, enabled false, link null and no accessibility
                        // manager sends focus to a visible close control and returns before the
                        // scroll-view logic; a link containing "href" or a non-null manager skips
                        // this and continues below.
                        if (!bannerFragment.enabled) {
                            val link = bannerFragment.uiProperty?.linkProperty?.g as String?
                            if (link == null || !link.contains("href")) {
                                val manager: AccessibilityManager? =
                                    if (bannerFragment.accessibilityHelper != null) {
                                        AccessibilityHelper.getAccessibilityManager(bannerFragment.hostActivity!!)
                                    } else {
                                        null
                                    }
                                if (manager == null) {
                                    if (bannerFragment.bannerClose.visibility == View.VISIBLE) {
                                        bannerFragment.bannerClose.requestFocus()
                                        return
                                    }
                                    // Reached only when the icon close is hidden, so this branch
                                    // checks the icon before the text button, the reverse of
                                    // branch 1. With both hidden, nothing gets focus but the
                                    // method still returns.
                                    if (bannerFragment.btnCloseText.visibility == View.VISIBLE) {
                                        bannerFragment.btnCloseText.requestFocus()
                                    }
                                    return
                                }
                            }
                        }
                        // preferencesFocusRequested is a one-shot flag: it is cleared as it is
                        // used, so the next arrival here takes the posted path instead.
                        if (bannerFragment.preferencesFocusRequested) {
                            bannerFragment.preferencesFocusRequested = false
                            bannerFragment.nestedScrollView.requestFocus()
                        } else {
                            // Reading the property fails fast if it has not been set yet.
                            bannerFragment.firstFocusedDetailViewItem
                            // View.post runs the runnable later on the UI thread, after this focus
                            // callback returns. The bottom layout passes 2 and the other layout
                            // passes 1.
                            bannerFragment.nestedScrollView.post(
                                BannerFocusRunnable(bannerFragment, 2)
                            )
                        }
                    } else {
                        if (bannerFragment.preferencesFocusRequested) {
                            bannerFragment.preferencesFocusRequested = false
                            bannerFragment.nestedScrollView.requestFocus()
                        } else {
                            // Reading the property fails fast if it has not been set yet.
                            bannerFragment.firstFocusedDetailViewItem
                            bannerFragment.nestedScrollView.post(
                                BannerFocusRunnable(bannerFragment, 1)
                            )
                        }
                    }
                }
            }

            else -> {
                // Remembers the focused TextView as the first focused detail item.
                if (hasFocus) {
                    // The cast throws if this branch is attached to a view that is not a TextView.
                    bannerFragment.firstFocusedDetailViewItem = view as TextView
                }
            }
        }
    }
}
