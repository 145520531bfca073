/*
 * Immutable settings for an SDK list screen. They cover a description-visibility flag, nullable
 * color strings for the back button, filters, divider and toggle parts, and the consent label.
 * They also hold text properties for the summary and the allow-all toggle, the search bar, and the
 * SDK list UI property with an optional UIProperty.
 */
package com.lansano.otpublishers.headless.UI.DataModels

import app.scaffold.SearchBarProperty
import com.lansano.otpublishers.headless.UI.UIProperty.SdkListUIProperty
import com.lansano.otpublishers.headless.UI.UIProperty.UIProperty
import androidx.recyclerview.widget.TextProperty

data class SDKListData(
    val showSdkDescription: Boolean,
    val backButtonColor: String?,
    val backgroundColor: String?,
    val filterOnColor: String?,
    val filterOffColor: String?,
    val dividerColor: String?,
    val toggleThumbColorOn: String?,
    val toggleThumbColorOff: String?,
    val toggleTrackColor: String?,
    val consentLabel: String,
    val summaryTitle: TextProperty,
    val summaryDescription: TextProperty,
    val searchBarProperty: SearchBarProperty,
    val allowAllToggleTextProperty: TextProperty,
    val otSdkListUIProperty: SdkListUIProperty,
    val otPCUIProperty: UIProperty?,
)
