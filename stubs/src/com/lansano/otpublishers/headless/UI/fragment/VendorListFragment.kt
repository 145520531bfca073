/*
 * Stand-in for the consent SDK's vendor list (com.lansano.otpublishers.headless.UI.fragment
 * .VendorListFragment), part of the SDK core that is outside code. The stand-in core keeps no
 * vendors, so the sheet lists none; closing it asks the preference centre to re-read its groups.
 */
package com.lansano.otpublishers.headless.UI.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.Internal.Event.ConsentEvent
import com.lansano.otpublishers.headless.Internal.Event.UiEventListener
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.adapter.VendorGroupsListener

class VendorListFragment : BottomSheetDialogFragment() {
    private var eventListener: UiEventListener? = null
    private var otConfiguration: OTConfiguration? = null
    private var sdk: OTPublishersHeadlessSDK? = null
    private var vendorGroupsListener: VendorGroupsListener? = null

    fun setHeadlessSDK(sdk: OTPublishersHeadlessSDK) {
        this.sdk = sdk
    }

    fun setVendorGroupsListener(listener: VendorGroupsListener) {
        vendorGroupsListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext())

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        UIHelper.trackConsentEvent(ConsentEvent(13, 0), eventListener)
        vendorGroupsListener?.refreshVendorGroups()
    }

    companion object {
        @JvmStatic
        fun newInstance(eventListener: UiEventListener?, otConfiguration: OTConfiguration?): VendorListFragment =
            VendorListFragment().also {
                it.eventListener = eventListener
                it.otConfiguration = otConfiguration
            }
    }
}
