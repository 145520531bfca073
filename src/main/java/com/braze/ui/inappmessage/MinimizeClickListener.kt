package com.braze.ui.inappmessage

import android.view.View
import com.alsavio.custom.CustomPlayerControlView

/** Click on the minimize button of the video controls: leaves fullscreen. */
class MinimizeClickListener(private val view: CustomPlayerControlView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.actionListener?.exitFullscreen()
    }
}
