/*
 * Stand-in for the consent SDK's preference-centre builder (com.lansano.otpublishers.headless.cmp
 * .PreferenceCenterUiBuilder), part of the SDK core that is outside code: it makes the screen's
 * UIProperty from the stored preference-centre data (OT_CMP_PC_DATA, written by the stand-in
 * OTPublishersHeadlessSDK): its texts, and the colours it names for the theme (11 dark), a
 * colour left out keeping the layout's.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import android.view.View
import com.lansano.otpublishers.headless.UI.UIProperty.ButtonProperty
import com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import com.lansano.otpublishers.headless.cmp.ui.datamodels.CmpUiConfig
import androidx.recyclerview.widget.TextProperty
import org.json.JSONObject
import themes.ThemeColor

class PreferenceCenterUiBuilder(private val context: Context?, private val theme: Int) {

    private fun color(json: JSONObject, key: String): String? =
        ThemeColor.pick(theme, json.optString(key), json.optString(key + "Dark")).ifEmpty { null }

    private fun text(json: JSONObject, key: String): TextProperty = TextProperty(1).also {
        it.g = json.optString(key)
        it.e = color(json, "textColor")
        it.c = StyleProperty(1).also { font -> font.b = json.optString("fontName"); font.c = json.optString("fontSize") }
    }

    private fun button(json: JSONObject, key: String): ButtonProperty = ButtonProperty().also {
        it.text = json.optString(key)
        it.visibility = if (json.optString(key).isEmpty()) View.GONE else View.VISIBLE
        it.textColor = color(json, "buttonTextColor")
        it.background = color(json, "buttonColor")
        it.order = json.optInt(key + "Order", 0)
    }

    /** The look described by [json]; [withLinks] adds the policy, vendor and SDK list links. */
    fun buildConfig(json: JSONObject, withLinks: Boolean): CmpUiConfig {
        val property = UIProperty()
        property.title = json.optString("title")
        property.backgroundColor = color(json, "backgroundColor")
        property.accentColor = color(json, "accentColor")
        property.dividerColor = color(json, "dividerColor")
        property.summaryTitleTextProperty = text(json, "title")
        property.summaryTitleDescriptionTextProperty = text(json, "description")
        property.purposeTitleTextProperty = text(json, "purposesTitle")
        property.acceptAllButtonProperty = button(json, "allowAll")
        property.rejectAllButtonProperty = button(json, "rejectAll")
        property.confirmMyChoiceProperty = button(json, "confirm")
        property.closeButtonProperty.closeIcon.contentDescription = json.optString("close")
        property.showDsIdFlag = json.optBoolean("showDsId", false).toString()
        property.dsIdTitleTextProperty = text(json, "dsIdTitle")
        property.dsIdTextProperty = text(json, "dsIdTitle")
        property.copiedMessage = json.optString("copied")
        if (withLinks) {
            property.linkProperty.c = text(json, "policyLinkText")
            property.linkProperty.d = json.optString("policyUrl").ifEmpty { null }
            property.vendorSdkTitleTextProperty = text(json, "vendorsTitle")
            property.vendorListLinkProperty.c = text(json, "vendorListLinkText")
            property.sdkListLinkProperty.c = text(json, "sdkListLinkText")
        }
        return CmpUiConfig(property, json)
    }
}
