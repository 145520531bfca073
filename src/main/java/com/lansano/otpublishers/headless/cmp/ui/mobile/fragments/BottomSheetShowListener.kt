/*
 * Configures the preference center's bottom sheet when it is shown. The fragment gets the shown
 * dialog, and optional dialog settings apply behind a flag. Cancel dismissal is turned off, the
 * title comes from uiProperty, the sheet background is cleared and key presses go to a
 * TVKeyListener.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.fragments

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.TVUI.fragments.TVKeyListener
import com.lorlevex.news.R

class BottomSheetShowListener(
    private val fragment: PreferenceCenterFragment, private val dialog: BottomSheetDialog,
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface?) = with(fragment) {
        // Later fragment code uses this field, and the cast fails unless the shown dialog is a
        // BottomSheetDialog.
        bottomSheetDialog = dialogInterface as BottomSheetDialog

        val isShowAlwaysOpenedEnabled = UIHelper.isFlagEnabled(activity, "OT_PConCreateDialog")
        if (isShowAlwaysOpenedEnabled && uiHelper != null) {
            UIHelper.applyDialogSettings(requireActivity(), bottomSheetDialog)
        }

        // Back presses and outside taps no longer dismiss the sheet.
        bottomSheetDialog.setCancelable(false)
        bottomSheetDialog.setCanceledOnTouchOutside(false)

        uiProperty?.let { bottomSheetDialog.setTitle(it.title) }

        // transparent the background of bottomsheet dialog
        val bottomSheet: View? = this@BottomSheetShowListener.dialog.findViewById(R.id.design_bottom_sheet)
        (bottomSheet as FrameLayout).setBackgroundColor(Color.parseColor("#00000000"))
        bottomSheetDialog.setOnKeyListener(
            TVKeyListener(
                fragment,
                25
            )
        )
    }
}
