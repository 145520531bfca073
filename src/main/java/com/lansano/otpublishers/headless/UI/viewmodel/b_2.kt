/*
 * Holds one LiveData value for a screen, reads display text from it, and checks stored consent
 * data in shared preferences. f() and g() each take a nested string from the current value of e
 * when it is non-empty, and otherwise fall back to a field on that value. h() first picks a
 * preferences file for the active profile. Only when that file says no fetch is needed does it
 * pick the file again, load the stored data from it and let r_2.F decide the result.
 */
package com.lansano.otpublishers.headless.UI.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import c2.a0_2
import com.appsflyer.internal.g_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import org.json.JSONObject
import app.bridge3.r_2

@Suppress("UNCHECKED_CAST")
class b_2(
    application: Application,
    otPublishersHeadlessSDK: OTPublishersHeadlessSDK,
    otSharedPreference: SharedPreferences,
) : AndroidViewModel(application) {

    @JvmField
    val c: OTPublishersHeadlessSDK = otPublishersHeadlessSDK

    @JvmField
    val d: SharedPreferences = otSharedPreference

    @JvmField
    val e = MutableLiveData<com.lansano.otpublishers.headless.UI.DataModels.a_2>()

    /**
     * Holds the same object as e, not a copy, so a value posted through either one is what f() and
     * g() read.
     */
    @JvmField
    val f: MutableLiveData<com.lansano.otpublishers.headless.UI.DataModels.a_2> = e

    /**
     * Returns e.value.t.g.e when it is a non-empty string, otherwise e.value.h; with no value
     * posted to e, both reads give null.
     */
    fun f(): String? {
        val titleValue =
            (e.value?.t?.g?.e as String?)
                ?.takeIf { it.isNotEmpty() }
        return titleValue
            ?: e.value
                ?.h
    }

    /**
     * Calls c() on e.value.t.k and keeps the result only if it is non-empty, otherwise returns
     * e.value.g; null when e holds no value.
     */
    fun g(): String? {
        val descriptionValue =
            e.value?.let { it.t.k }?.c()
                ?.takeIf { it.isNotEmpty() }
        return descriptionValue
            ?: e.value
                ?.g
    }

    /**
     * Returns true at once unless the selected preferences store false under
     * OT_CMP_PC_DATA_FETCH_REQUIRED; in that case the result is whatever r_2.F returns for the
     * stored data.
     */
    fun h(): Boolean {
        val pcProfileData = JSONObject()
        val dsProfileData = JSONObject()
        val context: Context = getApplication<Application>()
        val defaultPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            0,
        )
        // Set by the labelled block below; the block leaves at most one of the two profile
        // references non-null, and isMultiProfile is true exactly when it set one.
        var isMultiProfile = false
        var cmpProfilePreferences: SharedPreferences? = null
        var profilePreferences: SharedPreferences? = null
        // Switch to the active profile's preferences when multiple profiles are enabled
        run selection@{
            // When c_2.a is true this path reads the flag from the .OT_CMP_DEFAULT_USER store and
            // builds profile preferences with mode 0; return@selection then skips the second
            // check.
            if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                val userPreferences = (
                    if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                        a0_2(context, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        a0_2(context, "OTT_DEFAULT_USER", 0)
                    }
                    ).i()
                if (g_2.s(false, userPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.c(3, "OTCMP", "activeprofileId = $activeProfileId")
                    cmpProfilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                        context,
                        defaultPreferences,
                        activeProfileId,
                        0,
                    )
                    isMultiProfile = true
                    return@selection
                }
            }
            // Reached when c_2.a is false or the first check found no flag; it repeats the check
            // and builds the profile preferences with mode 1 instead of 0.
            val userPreferences = (
                if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                    a0_2(context, ".OT_CMP_DEFAULT_USER", 0)
                } else {
                    a0_2(context, "OTT_DEFAULT_USER", 0)
                }
                ).i()
            if (g_2.s(false, userPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                val activeProfileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                profilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                    context,
                    defaultPreferences,
                    activeProfileId,
                    1,
                )
                isMultiProfile = true
            }
        }
        // Example: with c_2.a false and the multi-profile flag unset, isMultiProfile stays false
        // and the named default file is used.
        val settingsPreferences =
            if (com.lansano.otpublishers.headless.cmp.c_2.a && isMultiProfile) {
                cmpProfilePreferences
            } else if (isMultiProfile) {
                profilePreferences
            } else {
                defaultPreferences
            }
        // A missing key reads as true, so on a fresh install h() returns true without reading any
        // stored data.
        val pcDataFetchRequired = settingsPreferences!!.getBoolean(
            "OT_CMP_PC_DATA_FETCH_REQUIRED",
            true)
        if (!pcDataFetchRequired) {
            val consentContext: Context = getApplication<Application>()
            val consentDefaultPreferences = consentContext.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                0,
            )
            // The same selection runs again with new variables, and its result is the file the
            // consent data is read from.
            var consentMultiProfile = false
            var consentCmpProfilePreferences: SharedPreferences? = null
            var consentProfilePreferences: SharedPreferences? = null
            run consentSelection@{
                if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                    val userPreferences = (
                        if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                            a0_2(consentContext, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            a0_2(consentContext, "OTT_DEFAULT_USER", 0)
                        }
                        ).i()
                    if (g_2.s(false, userPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                        val activeProfileId = consentDefaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.c(3, "OTCMP", "activeprofileId = $activeProfileId")
                        consentCmpProfilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                            consentContext,
                            consentDefaultPreferences,
                            activeProfileId,
                            0,
                        )
                        consentMultiProfile = true
                        return@consentSelection
                    }
                }
                val userPreferences = (
                    if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                        a0_2(consentContext, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        a0_2(consentContext, "OTT_DEFAULT_USER", 0)
                    }
                    ).i()
                if (g_2.s(false, userPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = consentDefaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                    consentProfilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                        consentContext,
                        consentDefaultPreferences,
                        activeProfileId,
                        1,
                    )
                    consentMultiProfile = true
                }
            }
            val cmpSharedPref =
                if (com.lansano.otpublishers.headless.cmp.c_2.a && consentMultiProfile) {
                    consentCmpProfilePreferences
                } else if (consentMultiProfile) {
                    consentProfilePreferences
                } else {
                    consentDefaultPreferences
                }
            // The same preferences object is passed as both arguments to tq.d_2.a.
            val cmpConsentString =
                tq.d_2.a(
                    cmpSharedPref,
                    cmpSharedPref,
                )

            val getPCPurposeLiData = cmpSharedPref!!.getString("OT_CMP_LI_STATUS_MAP", null)
            // JSONObject throws JSONException when the stored text is not valid JSON, so malformed
            // data ends h() with an exception rather than a false result.
            if (!cmpConsentString.isNullOrEmpty()) {
                JSONObject(cmpConsentString)
            }

            if (!getPCPurposeLiData.isNullOrEmpty()) {
                JSONObject(getPCPurposeLiData)
            }

            val pcData = cmpSharedPref.getString("OT_CMP_PC_DATA", "")
            // A missing or empty OT_CMP_PC_DATA entry falls back to the empty JSONObject made at
            // the start, so r_2.F still gets an object.
            val pcDataJson = if (pcData.isNullOrEmpty()) {
                pcProfileData
            } else {
                JSONObject(pcData)
            }

            // False is returned only on this path; every other path reaches the final return true.
            if (!r_2.F(pcDataJson)) {
                return false
            }
        }
        return true
    }
}
