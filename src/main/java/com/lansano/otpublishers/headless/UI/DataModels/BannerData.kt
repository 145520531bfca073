/*
 * Immutable holder for a banner's texts, visibility flags, color strings and UI properties. Texts
 * and flags are non-null, except alertAllowCookiesText and iABType. Every color is a nullable
 * String, and otGlobalUIProperty may be null while otBannerUIProperty is required.
 */
package com.lansano.otpublishers.headless.UI.DataModels

import app.coroutines.GlobalUiProperty
import com.lansano.otpublishers.headless.UI.UIProperty.BannerProperty

data class BannerData(
    val alertMoreInfoText: String,
    val alertAllowCookiesText: String?,
    val bannerShowRejectAllButton: Boolean,
    val bannerRejectAllButtonText: String,
    val bannerSettingButtonDisplayLink: Boolean,

    val bannerMPButtonColor: String?,
    val bannerMPButtonTextColor: String?,
    val textColor: String?,
    val buttonColor: String?,
    val buttonTextColor: String?,
    val backgroundColor: String?,
    val bannerLinksTextColor: String?,

    val showBannerAcceptButton: Boolean,
    val showBannerCookieSetting: Boolean,

    val bannerAdditionalDescPlacement: String,
    val isIABEnabled: Boolean,
    val iABType: String?,
    val bannerDPDTitle: String,
    val bannerDPDDescription: String,

    val otBannerUIProperty: BannerProperty,
    val otGlobalUIProperty: GlobalUiProperty?
)
