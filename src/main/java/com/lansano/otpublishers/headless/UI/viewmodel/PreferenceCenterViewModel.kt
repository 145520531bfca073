/*
 * Builds the list of SDK entries shown in a preference center and keeps the selection and search
 * state around it. loadPreferenceCenterData first opens and links per-profile preference files
 * when the multi-profile setting is on. It then reads group data from the headless SDK's legacy
 * data, or in CMP mode from JSON strings stored in shared preferences. The groups become SDKItem
 * objects whose status comes from getConsentStatus, are narrowed by searchQuery, and are published
 * to itemsLiveData, from which updateAllowAllState derives allowAllLiveData.
 */
package com.lansano.otpublishers.headless.UI.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import storage.PreferenceFile

import com.appsflyer.internal.g_2
import com.lansano.otpublishers.headless.Internal.Helper.ContextHelper
import com.lansano.otpublishers.headless.Internal.Helper.SdkListHelper
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferenceSync
import com.lansano.otpublishers.headless.Internal.Preferences.ProfilePreferences
import com.lansano.otpublishers.headless.Internal.profile.ProfileNameResolver
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.UI.DataModels.ConsentStatus
import com.lansano.otpublishers.headless.UI.DataModels.SDKItem
import com.lansano.otpublishers.headless.cmp.CmpPreferenceUtils

import app.util4.AppUtils
import app.dispatch2.EventTracker
import json.JsonUtils
import sharedprefs.OTSharedPreferenceUtils

import java.util.ArrayList
import java.util.LinkedHashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * An AndroidViewModel, so every preference lookup below uses the Application context;
 * otSharedPreferenceUtils is read only by hasUnsavedChanges.
 */
class PreferenceCenterViewModel(
    application: Application,
    val otSharedPreferenceUtils: OTSharedPreferenceUtils
) : AndroidViewModel(application) {

    // SDK reference
    var sdk: OTPublishersHeadlessSDK? = null

    // Selection state
    var selectedGroup: String? = null
    var selectedVendor: String? = null
    var selectedPurpose: String? = null
    var isFiltered: Boolean = false
    var selectedItemId: String? = null
    var isFirstLoad = true

    // Search query state
    var searchQuery: String = ""

    val consentHelper = EventTracker(getApplication<Application>(), 3)
    val vendorHelper = ContextHelper(getApplication<Application>())

    val itemList = ArrayList<SDKItem>()
    val itemMap = LinkedHashMap<String, Any>()
    /**
     * Fallback group ids for hasUnsavedChanges, used only when groupsLiveData holds no groups.
     */
    var selectedIds: Array<String> = arrayOf()

    // Live data
    val groupsLiveData = MutableLiveData<List<String>>(emptyList())
    /**
     * Holds the list built by loadPreferenceCenterData; updateAllowAllState reads it back from
     * here rather than taking the list as a parameter.
     */
    val itemsLiveData = MutableLiveData<List<SDKItem>>(emptyList())
    val filterLiveData = MutableLiveData<List<SDKItem>>()
    /**
     * True when no item in itemsLiveData has Deny status, so an empty item list also yields true.
     */
    val allowAllLiveData = MutableLiveData<Boolean>()

    /**
     * Runs four preference-opening blocks in a fixed order, then picks a source for the group
     * array, converts it to SDKItem objects and publishes them. Outside CMP mode it returns early
     * when sdk or its legacy data is null, leaving both item and allow-all LiveData unchanged.
     */
    fun loadPreferenceCenterData() {
        val context: Context = getApplication<Application>()

        // Links the default user's preferences to the active profile's preferences when multi-profile is enabled
        run {
            // The name is joined without a dot, giving
            // "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER". This is the same
            // file opened further down, but a different file from the dotted CMP name.
            val userPrefs = context.getSharedPreferences("com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
            // In CMP mode the settings come from the ".OT_CMP_DEFAULT_USER" file and the profile
            // file name is built with the OT_CMP_USER. prefix; if the flag check fails here,
            // control falls through to the second check below.
            if (CmpPreferenceUtils.useCmpPrefs) {
                val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
                else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
                if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                    // A missing OT_ACTIVE_PROFILE_ID gives an empty id, which is passed on to the
                    // resolver unchanged.
                    val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    val prefsName = g_2.h(3, "activeprofileId = ", activeProfileId, "OTCMP",
                        "com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
                    val profileNameResolver = ProfileNameResolver(context)
                    val profileName = profileNameResolver.getProfileName(activeProfileId)
                    // When the resolver finds no name for the id, the default profile name is
                    // appended instead, so a file is always opened; for example, the name "home"
                    // gives a file ending in "OTT_USER_home" in the non-CMP branch.
                    val profilePrefs = context.getSharedPreferences(prefsName.append(profileName
                        ?: profileNameResolver.getDefaultProfileName()).toString(), 0)
                    ProfilePreferenceSync(userPrefs, profilePrefs)
                    // return@run leaves only this run block, so the method goes on to the next
                    // block instead of returning.
                    return@run
                }
            }
            val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
            else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
            if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                // Outside CMP mode the profile file name uses the OTT_USER_ prefix instead of the
                // OT_CMP_USER. prefix passed to g_2.h above.
                val prefsName = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                val profileNameResolver = ProfileNameResolver(context)
                val profileName = profileNameResolver.getProfileName(activeProfileId)
                val profilePrefs = context.getSharedPreferences(prefsName.append(profileName
                    ?: profileNameResolver.getDefaultProfileName()).toString(), 0)
                ProfilePreferenceSync(userPrefs, profilePrefs)
            }
        }

        // Opens the active profile's preferences for the default user
        run {
            val userPrefs = context.getSharedPreferences("com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER", 0)
            if (CmpPreferenceUtils.useCmpPrefs) {
                val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
                else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
                if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                    // The CMP branch passes 0 as the last ProfilePreferences argument and the
                    // other branch passes 1, the same split used where the preferences are read
                    // further down.
                    ProfilePreferences(context, userPrefs, activeProfileId, 0)
                    return@run
                }
            }
            val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
            else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
            if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                ProfilePreferences(context, userPrefs, activeProfileId, 1)
            }
        }

        // Opens the active profile's preferences for the CMP default user
        run {
            // Same steps as the previous block, but the base file is the dotted CMP default user
            // file instead of the dotless default user file.
            val userPrefs = context.getSharedPreferences("com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER", 0)
            if (CmpPreferenceUtils.useCmpPrefs) {
                val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
                else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
                if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                    ProfilePreferences(context, userPrefs, activeProfileId, 0)
                    return@run
                }
            }
            val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
            else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
            if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                ProfilePreferences(context, userPrefs, activeProfileId, 1)
            }
        }

        // Links the default user's preferences to the active profile's preferences again
        run {
            // This literal is the already-joined form of the first block's concatenation, so the
            // same default user file is linked to the profile file a second time.
            val userPrefs = context.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER", 0)
            if (CmpPreferenceUtils.useCmpPrefs) {
                val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
                else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
                if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    val prefsName = g_2.h(3, "activeprofileId = ", activeProfileId, "OTCMP",
                        "com.lansano.otpublishers.headless.preference.OT_CMP_USER.")
                    val profileNameResolver = ProfileNameResolver(context)
                    val profileName = profileNameResolver.getProfileName(activeProfileId)
                    val profilePrefs = context.getSharedPreferences(prefsName.append(profileName
                        ?: profileNameResolver.getDefaultProfileName()).toString(), 0)
                    ProfilePreferenceSync(userPrefs, profilePrefs)
                    return@run
                }
            }
            val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(context, ".OT_CMP_DEFAULT_USER", 0)
            else PreferenceFile(context, "OTT_DEFAULT_USER", 0)).getPreferences()
            if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                val activeProfileId = userPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                val prefsName = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
                val profileNameResolver = ProfileNameResolver(context)
                val profileName = profileNameResolver.getProfileName(activeProfileId)
                val profilePrefs = context.getSharedPreferences(prefsName.append(profileName
                    ?: profileNameResolver.getDefaultProfileName()).toString(), 0)
                ProfilePreferenceSync(userPrefs, profilePrefs)
            }
        }

        // Replaced by one of the branches below; in both branches missing group data leaves an
        // empty array, which still reaches the publish step as an empty list.
        var mappedValues = JSONArray()

        if (!CmpPreferenceUtils.useCmpPrefs) {
            val headlessSdk: OTPublishersHeadlessSDK = this.sdk ?: return

            val domainData: JSONObject = headlessSdk.getLegacyPreferenceCenterData() ?: return

            mappedValues = try {
                // getJSONArray throws when "Groups" is absent or not an array, and the catch turns
                // that into an empty array.
                domainData.getJSONArray("Groups")
            } catch (e: Exception) {
                JSONArray()
            }
        } else {
            // CMP Condition
            val appContext: Context = getApplication<Application>()
            // Read from this file unless the block below finds multi-profile enabled.
            val cmpDefaultPrefs = appContext.getSharedPreferences("com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", 0)
            var cmpProfilePrefs: SharedPreferences? = null
            var profilePrefs: SharedPreferences? = null
            var isMultiProfile = false
            // isMultiProfile records whether either branch opened a profile file, and the matching
            // variable holds it for the selection that follows.
            run {
                if (CmpPreferenceUtils.useCmpPrefs) {
                    val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(appContext, ".OT_CMP_DEFAULT_USER", 0)
                    else PreferenceFile(appContext, "OTT_DEFAULT_USER", 0)).getPreferences()
                    if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                        val activeProfileId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                        cmpProfilePrefs = ProfilePreferences(appContext, cmpDefaultPrefs, activeProfileId, 0)
                        isMultiProfile = true
                        return@run
                    }
                }
                val settingsPrefs = (if (CmpPreferenceUtils.useCmpPrefs) PreferenceFile(appContext, ".OT_CMP_DEFAULT_USER", 0)
                else PreferenceFile(appContext, "OTT_DEFAULT_USER", 0)).getPreferences()
                if (g_2.s(false, settingsPrefs, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = cmpDefaultPrefs.getString("OT_ACTIVE_PROFILE_ID", "")
                    profilePrefs = ProfilePreferences(appContext, cmpDefaultPrefs, activeProfileId, 1)
                    isMultiProfile = true
                }
            }

            // Use the active profile's preferences when multi-profile is enabled
            var prefs: SharedPreferences? = cmpDefaultPrefs
            // With multi-profile off, prefs stays the CMP default file.
            if (CmpPreferenceUtils.useCmpPrefs && isMultiProfile) {
                prefs = cmpProfilePrefs
            } else if (isMultiProfile) {
                prefs = profilePrefs
            }

            // Extract serialized JSON strings from prefs and parse

            // Getting CSM from sp
            val consentStatusMapData = AppUtils.getConsentStatusMap(prefs, prefs)

            // A null or empty stored string becomes an empty JSONObject; a non-empty string that
            // is not valid JSON makes the JSONObject constructor throw, and this method does not
            // catch it.
            val vendorLIStatusDataStr = prefs!!.getString("OT_CMP_LI_STATUS_MAP", null)
            val consentStatusMap = if (!consentStatusMapData.isNullOrEmpty()) JSONObject(consentStatusMapData) else JSONObject()
            val vendorLIStatusData = if (!vendorLIStatusDataStr.isNullOrEmpty()) JSONObject(vendorLIStatusDataStr) else JSONObject()

            // The groups are stored as a JSON array string; a missing key gives the "" default and
            // so an empty array.
            val groupsDataStr = prefs.getString("OT_CMP_PC_GROUPS", "")
            mappedValues = if (!groupsDataStr.isNullOrEmpty()) JSONArray(groupsDataStr) else JSONArray()

        }

        // Builds the JSON list of SDK entries from the group array and the groups currently held
        // in groupsLiveData; each entry is read below through its SdkId, Name and Description
        // keys.
        val itemListJson = SdkListHelper.getSdksForGroups(
            mappedValues,
            com.bumptech.glide.c_2.g(groupsLiveData)
        )

        // Bound as a function value; getConsentStatus returns -1 when sdk is null, so in CMP mode
        // without an SDK every item ends up as NoToggle.
        val fetchConsentStatusForItem: (String) -> Int = ::getConsentStatus
        var withDevice: MutableList<SDKItem> = mutableListOf()

        for (i in 0 until itemListJson.length()) {

            val groupItem = itemListJson.getJSONObject(i)

            // Converting to SDKItem
            val sdkItemId = JsonUtils.optString(groupItem, "SdkId", "-1")
            val consentStatusInt = fetchConsentStatusForItem(sdkItemId)
            val displayName = JsonUtils.optString(groupItem, "Name", "")
            val longDescription = JsonUtils.stringValue("Description", groupItem)
            // Only 0 and 1 are mapped to Deny and Grant; -1 and any other value give NoToggle. For
            // example, a status of 1 produces Grant.
            val statusStr = when (consentStatusInt) {
                0 -> ConsentStatus.Deny
                1 -> ConsentStatus.Grant
                else -> ConsentStatus.NoToggle
            }
            val sdkItem = SDKItem(
                sdkItemId,
                displayName,
                longDescription,
                statusStr
            )
            withDevice.add(sdkItem)
        }
        // search filter
        if (searchQuery.length > 0) {
            val filtered = withDevice.filter { item ->
                kotlin.text.StringsKt.n(item.name, searchQuery)
            }
            withDevice = filtered.toMutableList()
        }
        // itemsLiveData updated
        itemsLiveData.l(withDevice)
        // Must come after itemsLiveData is given the new list, because the allow-all flag is
        // derived from itemsLiveData, not from withDevice.
        this.updateAllowAllState()
    }

    /**
     * Returns -1 both when sdk is null and when the SDK itself returns null for the id.
     */
    fun getConsentStatus(sdkId: String): Int {
        return sdk?.getConsentStatusForSDKId(sdkId) ?: -1
    }

    /**
     * Example: items with Grant and NoToggle give true, and adding one Deny item gives false;
     * NoToggle items never clear the flag.
     */
    fun updateAllowAllState() {
        val anyDenied = com.bumptech.glide.c_2.g(itemsLiveData).any { item ->
            item.status == ConsentStatus.Deny
        }
        allowAllLiveData.l(!anyDenied)
    }


    /**
     * Returns true at the first group id that otSharedPreferenceUtils does not contain. It checks
     * selectedIds only when groupsLiveData is null or empty, and returns false when both lists are
     * empty.
     */
    fun hasUnsavedChanges(): Boolean {
        val groups = groupsLiveData.d()
        val currentList = if (groups != null && !groups.isEmpty()) groups else selectedIds.toList()
        for (group in currentList) {
            if (!this.otSharedPreferenceUtils.containsGroup(group)) return true
        }
        return false
    }
}
