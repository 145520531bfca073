/*
 * Stand-in for the consent SDK's SDK list (com.lansano.otpublishers.headless.UI.fragment
 * .SdkListFragment), part of the SDK core that is outside code: a sheet listing the purpose
 * groups whose SDKs the preference centre hands it (argument OT_GROUP_ID_LIST).
 */
package com.lansano.otpublishers.headless.UI.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.UiActionListener

class SdkListFragment : BottomSheetDialogFragment() {
    var otConfiguration: OTConfiguration? = null
    var sdkListListener: UiActionListener? = null
    private var sdk: OTPublishersHeadlessSDK? = null

    fun setHeadlessSDK(sdk: OTPublishersHeadlessSDK) {
        this.sdk = sdk
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = arguments?.getString("OT_GROUP_ID_LIST").orEmpty() }
}
