package com.lansano.otpublishers.headless.UI.TVUI.fragments

import android.view.View
import app.health.HealthFragment
import app.home.VerticalVideoFragment

/**
 * One-shot layout listener of the home screens, picked by [kind]: 7, the home news pager, waits
 * for a pager that has a height (a zero height asks for another layout pass); 8, the vertical
 * video feed, pads its list above the bottom navigation once the navigation is laid out. Each
 * removes itself once its work is done. 4, the health screen, pads its list again on every layout
 * of the bottom overlays (HealthFragment removes it when its view goes).
 */
class HomeLayoutChangeListener(private val target: Any, private val kind: Int) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        when (kind) {
            4 -> (target as HealthFragment).updateBottomPadding()
            8 -> {
                v.removeOnLayoutChangeListener(this)
                (target as VerticalVideoFragment).updateListPadding()
            }
            else -> {
                if (v.height == 0) {
                    v.requestLayout()
                } else {
                    v.removeOnLayoutChangeListener(this)
                }
            }
        }
    }
}
