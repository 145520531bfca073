/*
 * Sets up each TV bottom sheet dialog when it is shown, with uiElement telling which fragment
 * class owns it; the listener casts its fragment to that class, so a mismatched pair throws
 * ClassCastException. Every branch applies UIHelper.configureDialog only when
 * UIHelper.shouldConfigureDialog allows it for the activity and a branch-specific key. Each branch
 * then makes the dialog ignore back presses and outside touches. Branches 0 and 2 and the default
 * branch also set a title.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.content.DialogInterface
import androidx.recyclerview.widget.TextProperty
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.UI.Helper.UIHelper

class DialogShowListener(
    @JvmField val fragment: BottomSheetDialogFragment,
    // Selects which fragment's dialog this listener sets up
    @JvmField val uiElement: Int
) : DialogInterface.OnShowListener {
    /**
     * dialog is nullable, but every branch casts it with as to BottomSheetDialog, so a null dialog
     * or any other dialog type throws.
     */
    override fun onShow(dialog: DialogInterface?) {
        when (uiElement) {
            1 -> {
                val fragmentInstance = fragment as FilterSelectionListener
                val bottomSheetDialog = dialog as BottomSheetDialog
                if (UIHelper.shouldConfigureDialog(
                        fragmentInstance.activity,
                        "OT_SDK_LIST" + "onCreateDialog"
                    )
                ) {
                    UIHelper.configureDialog(fragmentInstance.requireActivity(), bottomSheetDialog)
                }
                bottomSheetDialog.setCancelable(false)
                bottomSheetDialog.setCanceledOnTouchOutside(false)
            }

            2 -> {
                val fragmentInstance = fragment as PurposeFilterFragment
                val bottomSheetDialog = dialog as BottomSheetDialog
                // Branches 0, 2 and 3 pass the same concatenated key, while branch 1 and the
                // default branch each pass their own.
                if (UIHelper.shouldConfigureDialog(
                        fragmentInstance.activity,
                        "OT_PCon" + "CreateDialog"
                    )
                ) {
                    UIHelper.configureDialog(fragmentInstance.requireActivity(), bottomSheetDialog)
                }
                bottomSheetDialog.setCancelable(false)
                bottomSheetDialog.setCanceledOnTouchOutside(false)


                // The label comes from a static filter property shared across
                // PurposeFilterFragment instances; when that property or its label is null, the
                // title is set to null.
                val headerTxt = PurposeFilterFragment.sharedFilterProperty?.label
                bottomSheetDialog.setTitle(headerTxt)
            }

            3 -> {
                val fragmentInstance = fragment as TvDetailFragment
                val bottomSheetDialog = dialog as BottomSheetDialog
                if (UIHelper.shouldConfigureDialog(
                        fragmentInstance.activity,
                        "OT_PCon" + "CreateDialog"
                    )
                ) {
                    UIHelper.configureDialog(fragmentInstance.requireActivity(), bottomSheetDialog)
                }
                bottomSheetDialog.setCancelable(false)
                bottomSheetDialog.setCanceledOnTouchOutside(false)
            }

            0 -> {
                val fragmentInstance = fragment as TvVendorListFilterFragment
                val bottomSheetDialog = dialog as BottomSheetDialog
                if (UIHelper.shouldConfigureDialog(fragmentInstance.activity, "OT_PCon" + "CreateDialog")) {
                    UIHelper.configureDialog(fragmentInstance.requireActivity(), bottomSheetDialog)
                }
                bottomSheetDialog.setCancelable(false)
                bottomSheetDialog.setCanceledOnTouchOutside(false)


                // The title is read from the class-level sectionUiProperty, not from this fragment
                // instance, and is null when that property is unset.
                val headerTxt = TvVendorListFilterFragment.sectionUiProperty?.title
                bottomSheetDialog.setTitle(headerTxt)
            }

            else -> {
                // The default branch covers every uiElement outside 0 to 3 and expects a
                // TvVendorFragment.
                val fragmentInstance = fragment as TvVendorFragment
                val bottomSheetDialog = dialog as BottomSheetDialog
                if (UIHelper.shouldConfigureDialog(fragmentInstance.activity, "OT_VENDOR_LIST" + "onCreateDialog")) {
                    UIHelper.configureDialog(fragmentInstance.requireActivity(), bottomSheetDialog)
                }

                bottomSheetDialog.setCancelable(false)
                bottomSheetDialog.setCanceledOnTouchOutside(false)

                // Update the dialog's title
                val vendorListTitle =
                    fragmentInstance.vendorUiProperty?.multiCallback?.target as TextProperty?
                val headerTxt = String.format(
                    "%s - %s",
                    vendorListTitle?.g as String?,
                    fragmentInstance.vendorUiProperty?.title
                )
                // headerTxt joins the vendor list title's g and vendorUiProperty's title with " -
                // ". String.format writes a null part as null, so with neither set the title reads
                // "null - null". The as TextProperty? cast throws if target is set to another
                // type.
                bottomSheetDialog.setTitle(headerTxt)
            }

        }
    }

}
