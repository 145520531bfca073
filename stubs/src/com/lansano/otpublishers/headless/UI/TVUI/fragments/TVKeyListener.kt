/*
 * Stand-in for the consent SDK's key listener of its sheets (com.lansano.otpublishers.headless.UI
 * .TVUI.fragments.TVKeyListener), part of the SDK core that is outside code. Kind 25, the mobile
 * preference centre, which the back key cannot cancel: back does what its close control does.
 */
package com.lansano.otpublishers.headless.UI.TVUI.fragments

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.lorlevex.news.R

class TVKeyListener(private val owner: Fragment, private val kind: Int) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (kind != 25 || keyCode != KeyEvent.KEYCODE_BACK || event?.action != KeyEvent.ACTION_UP) return false
        return owner.view?.findViewById<View>(R.id.close_pc)?.performClick() ?: false
    }
}
