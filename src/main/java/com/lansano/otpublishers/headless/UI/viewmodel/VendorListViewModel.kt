/*
 * Holds the vendor-list screen state for three vendor categories keyed "iab", "google" and
 * "general", and rebuilds the shown list on demand. refreshVendorFilters reads filterType, fetches
 * that category's vendor JSON from sdk, narrows it by selectedPurposes (iab) or generalVendorMap
 * (general), runs it through DeviceUtils.filterVendors with languageCode, and posts VendorItem
 * lists to the matching LiveData. The same JSON then goes to vendorUtils.setFilteredList, and
 * filterApplied is recomputed from the posted list. sdk, vendorUtils and languageCode should be
 * set before a refresh, which must run on the main thread because it assigns LiveData.value.
 */
package com.lansano.otpublishers.headless.UI.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.lansano.otpublishers.headless.Internal.Preferences.VendorPreferenceUtils
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.uiutils.OTVendorUtils
import com.lansano.otpublishers.headless.UI.DataModels.ConsentStatus
import com.lansano.otpublishers.headless.UI.DataModels.ThemeData
import com.lansano.otpublishers.headless.UI.DataModels.VendorItem
import com.lansano.otpublishers.headless.cmp.CmpPreferenceUtils
import com.lansano.otpublishers.headless.cmp.ui.datamodels.CmpUiConfig
import sharedpreferences.OTSharedPreferenceUtils
import org.json.JSONObject
import vendorlist.DeviceUtils
import java.util.LinkedHashMap

internal class VendorListViewModel(
    application: Application,
    val otSharedPreferenceUtils: OTSharedPreferenceUtils
) : AndroidViewModel(application) {

    var themeMode: Int = 0
    val uiSettings = MutableLiveData<ThemeData>()
    /**
     * Starts as "iab", so a refresh before any change builds the IAB list; any other string yields
     * an empty JSONObject and posts no list.
     */
    val filterType = MutableLiveData("iab")
    /**
     * Stays null when the current category's list LiveData holds no value.
     */
    val filterApplied = MutableLiveData<Boolean?>()
    /**
     * An empty map means the IAB list is not narrowed by purpose.
     */
    val selectedPurposes = MutableLiveData<Map<String, Boolean>>(LinkedHashMap())
    /**
     * A non-empty map routes the general list through VendorPreferenceUtils.filterGeneralVendors;
     * an empty one shows the whole general list.
     */
    val generalVendorMap = MutableLiveData<Map<String, String>>(LinkedHashMap())

    val iabVendorsLiveData = MutableLiveData<List<VendorItem>>()
    val googleVendorsLiveData = MutableLiveData<List<VendorItem>>()
    val generalVendorsLiveData = MutableLiveData<List<VendorItem>>()

    /**
     * When null, every branch filters nothing and ends with an empty JSONObject.
     */
    var sdk: OTPublishersHeadlessSDK? = null
    var vendorUtils: OTVendorUtils? = null
    var uiConfig: CmpUiConfig? = null
    var languageCode = ""

    /**
     * takeIf drops an empty color, so backgroundColor "" with themeMode 0 returns "#FFFFFF".
     */
    fun getBackgroundColor(): String {
        // Theme mode 11 falls back to the dark background
        return (com.bumptech.glide.c_2.g(uiSettings) as ThemeData).backgroundColor?.takeIf { it.isNotEmpty() }
            ?: if (themeMode == 11) "#2F2F2F" else "#FFFFFF"
    }

    /**
     * Case-insensitive, so "IAB" counts; a null filter type gives false.
     */
    fun isIabSelected(): Boolean = "iab".equals(com.bumptech.glide.c_2.g(filterType) as String?, true)
    fun hasPurposes(): Boolean = (com.bumptech.glide.c_2.g(selectedPurposes) as Map<*, *>).isNotEmpty()

    @Suppress("UNCHECKED_CAST")
    fun refreshVendorFilters() {
        val type = filterType.value

        val items = when (type) {
            "iab" -> {
                // If vendorUtils is null, this is null even with purposes selected, and the branch
                // falls back to an empty JSONObject.
                val vendorsByPurpose = if (hasPurposes()) {
                    vendorUtils?.getVendorsByPurpose(
                        com.bumptech.glide.c_2.g(selectedPurposes) as Map<String, Boolean>,
                        sdk?.getVendorListUI("iab")
                    )
                } else {
                    sdk?.getVendorListUI("iab")
                }
                val filtered = if (vendorsByPurpose != null) {
                    DeviceUtils.filterVendors(false, languageCode, vendorsByPurpose, vendorsByPurpose)
                } else {
                    JSONObject()
                }
                // The consent field key follows CmpPreferenceUtils.useConsentStatusKey; iab and
                // google pass 1, general passes 2 with a null key.
                iabVendorsLiveData.value = DeviceUtils.toVendorItems(
                    1,
                    if (!CmpPreferenceUtils.useConsentStatusKey) "consent" else "consentStatus",
                    filtered
                )
                // Each branch's last expression becomes items, which are handed to setFilteredList
                // below.
                filtered
            }

            "general" -> {
                val generalVendors = if ((com.bumptech.glide.c_2.g(generalVendorMap) as Map<*, *>).isNotEmpty()) {
                    VendorPreferenceUtils.filterGeneralVendors(
                        com.bumptech.glide.c_2.g(generalVendorMap) as Map<String, String>,
                        sdk?.getVendorListUI("general")
                    )
                } else {
                    sdk?.getVendorListUI("general")
                }
                val filtered = if (generalVendors != null) {
                    DeviceUtils.filterVendors(true, languageCode, generalVendors, generalVendors)
                } else {
                    JSONObject()
                }
                generalVendorsLiveData.value = DeviceUtils.toVendorItems(2, null, filtered)
                filtered
            }

            "google" -> {
                val googleVendors = sdk?.getVendorListUI("google")
                val filtered = if (googleVendors != null) {
                    DeviceUtils.filterVendors(false, languageCode, googleVendors, googleVendors)
                } else {
                    JSONObject()
                }
                googleVendorsLiveData.value = DeviceUtils.toVendorItems(
                    1,
                    if (!CmpPreferenceUtils.useConsentStatusKey) "consent" else "consentStatus",
                    filtered
                )
                filtered
            }

            else -> JSONObject()
        }

        // A null filter type skips both the hand-off and the filterApplied update.
        filterType.value?.let { currentType ->
            vendorUtils?.setFilteredList(currentType, items, true)
            // An unknown type reads the IAB list, which may hold results from an earlier IAB
            // refresh.
            val vendorItems = when (currentType) {
                "google" -> googleVendorsLiveData.value
                "general" -> generalVendorsLiveData.value
                else -> iabVendorsLiveData.value
            }
            // The filter counts as applied when no vendor in the list is denied
            filterApplied.value = vendorItems?.any { it.consentState == ConsentStatus.Deny }?.not()
        }
    }
}
