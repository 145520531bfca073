// Mode 0 of GiftShareViewModelFactory, with its constructor: the consent SDK's own view-model
// factory (it builds the SDK's preference-center view model b_2 from the profile preferences); no
// app code creates mode 0 (the app builds GiftShareViewModelFactory only for GiftShareViewModel,
// mode 1), and the SDK's stand-in under stubs/ has no UI. Kept outside the build for good (README).
package com.lansano.otpublishers.headless.UI.viewmodel

import android.app.Application
import android.content.SharedPreferences
import c2.a0_2
import com.appsflyer.internal.g_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK

/**
 * Holds the mode in a, the Application in b and an optional headless SDK in c; only mode 0 yields
 * a result.
 */
private class GiftShareViewModelFactoryLibraryCopies(
    @JvmField val a: Int,
    @JvmField val b: Any,
    @JvmField val c: Any?,
) {
    /**
     * Fixes the mode at 0, so libraryCopies builds the preference-center view model; a null SDK is
     * replaced by a new one when the model is built.
     */
    constructor(
        application: Application,
        otPublishersHeadlessSDK: OTPublishersHeadlessSDK?,
    ) : this(0, application, otPublishersHeadlessSDK)

    /**
     * Returns a new b_2 for mode 0 and null for every other mode; nothing is cached, so each call
     * reads the preferences again and may create another SDK.
     */
    private fun libraryCopies(): Any? = when (a) {
        0 -> {
            val application = b as Application
            // The default user store is where the active profile id is read from, and it is the
            // store used when multi-profile is off.
            val defaultPreferences = application.getSharedPreferences(
                "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER",
                0,
            )
            var isMultiProfile = false
            var cmpProfilePreferences: SharedPreferences? = null
            var profilePreferences: SharedPreferences? = null
            // Switch to the active profile's preferences when multiple profiles are enabled
            run selection@{
                // With c_2.a set, the CMP user store is checked first. If the check passes, the
                // CMP profile store is built and the block is left early, so the plain profile
                // store stays null.
                if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                    val userPreferences = (
                        if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                            a0_2(application, ".OT_CMP_DEFAULT_USER", 0)
                        } else {
                            a0_2(application, "OTT_DEFAULT_USER", 0)
                        }
                        ).i()
                    // For example, with c_2.a set and OT_ENABLE_MULTI_PROFILE passing, the result
                    // uses cmpProfilePreferences; with c_2.a unset and the flag passing, it uses
                    // profilePreferences.
                    if (g_2.s(false, userPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                        val activeProfileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        OTLogger.c(3, "OTCMP", "activeprofileId = $activeProfileId")
                        cmpProfilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                            application,
                            defaultPreferences,
                            activeProfileId,
                            0,
                        )
                        isMultiProfile = true
                        return@selection
                    }
                }
                // Reached when c_2.a is unset or the CMP check failed; the store name is still
                // chosen by c_2.a.
                val userPreferences = (
                    if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                        a0_2(application, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        a0_2(application, "OTT_DEFAULT_USER", 0)
                    }
                    ).i()
                if (g_2.s(false, userPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                    val activeProfileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                    profilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                        application,
                        defaultPreferences,
                        activeProfileId,
                        1,
                    )
                    isMultiProfile = true
                }
            }
            // Picks the store that matches the block that set isMultiProfile; the !! requires that
            // store to have been set.
            val ottSharedPreferences = (
                if (com.lansano.otpublishers.headless.cmp.c_2.a && isMultiProfile) {
                    cmpProfilePreferences
                } else if (isMultiProfile) {
                    profilePreferences
                } else {
                    defaultPreferences
                }
                )!!
            // An SDK supplied by the caller is reused; otherwise one is created from the
            // application.
            val otPublishersHeadlessSDK =
                (c as OTPublishersHeadlessSDK?)
                    ?: OTPublishersHeadlessSDK(application)
            b_2(application, otPublishersHeadlessSDK, ottSharedPreferences)
        }
        else -> null
    }
}
