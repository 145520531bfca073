/*
 * Stand-in for the consent SDK's purpose list (com.lansano.otpublishers.headless.cmp.ui.mobile
 * .adapters.PreferenceCenterAdapter), part of the SDK core that is outside code: one row per purpose
 * group (ids in groupIdList, names in the stored data's "groups"), each with a switch showing the
 * group's consent as the SDK holds it; turning it keeps the change in the SDK until the user saves,
 * and reports it (event 7) to the app's listener.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.lansano.otpublishers.headless.Internal.Event.ConsentEvent
import com.lansano.otpublishers.headless.Internal.Event.UiEventListener
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.Helper.UIHelper
import com.lansano.otpublishers.headless.UI.adapter.VendorGroupsListener
import com.lansano.otpublishers.headless.cmp.ui.datamodels.CmpUiConfig
import org.json.JSONArray
import org.json.JSONObject

class PreferenceCenterAdapter(
    @JvmField val context: Context,
    private val sdk: OTPublishersHeadlessSDK,
    private val eventListener: UiEventListener?,
    private val groupsListener: VendorGroupsListener,
    private val otConfiguration: OTConfiguration?,
    @JvmField var groupIdList: JSONArray,
    private val config: CmpUiConfig,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = groupIdList.length()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = SwitchCompat(parent.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(row) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val toggle = holder.itemView as SwitchCompat
        val groupId = groupIdList.optString(position)
        toggle.setOnCheckedChangeListener(null)
        toggle.tag = groupId
        toggle.text = pcData.optJSONObject("groups")?.optString(groupId).orEmpty().ifEmpty { groupId }
        toggle.isChecked = sdk.getPurposeConsentLocal(groupId) == 1
        toggle.setOnCheckedChangeListener { _, isChecked ->
            sdk.updatePurposeConsent(groupId, isChecked)
            UIHelper.trackConsentEvent(ConsentEvent(7, 0).also {
                it.id = groupId
                it.status = if (isChecked) 1 else 0
            }, eventListener)
        }
        toggle.visibility = View.VISIBLE
    }

    companion object {
        /** The stored preference-centre data the rows read their names from. */
        @JvmStatic
        var pcData: JSONObject = JSONObject()
    }
}
