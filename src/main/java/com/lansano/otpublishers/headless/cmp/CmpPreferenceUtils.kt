/*
 * Helpers for a consent-management layer that read and write per-user values in Android
 * SharedPreferences, build the JSON body sent with a consent interaction, format durations and
 * timings, and migrate stored consent data from the OTT preference files into the CMP ones. The
 * preference methods repeat one selection step: open the CMP default-user file, then, depending on
 * g_2.s calls made with the OT_ENABLE_MULTI_PROFILE key, swap in the file Preferences.a_2 returns
 * for the id stored under OT_ACTIVE_PROFILE_ID. The shared mutable flag useCmpPrefs decides which
 * default-user host those checks consult, and which file and key getInternalSdkGroupMap and
 * migrateNonCmpData use, so it must be set before these calls. migrateNonCmpData drives the
 * migration and records progress through setMigrationStatus and getMigrationStatus, storing 2 when
 * no status exists and 5 after the profile list is walked.
 */
package com.lansano.otpublishers.headless.cmp

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager

import com.appsflyer.internal.g_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.profile.ProfileNameResolver
import com.lansano.otpublishers.headless.cmp.ui.datamodels.VendorDetailLabels

import app.util4.AppUtils as ConsentStatusReader
import dialogs.AlertDialogBuilder
import app.bridge3.PlatformBridge as JsonUtils
import app.dialog.RequestPermissionDialogClickListener
import migration.AppUtils
import parsing.BooleanParser
import sheet.BaseBottomSheetFragment
import storage.Store as AnimationHost

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object CmpPreferenceUtils {

    /**
     * Process-wide switch read on every call: true selects the .OT_CMP_DEFAULT_USER host in the
     * profile checks and the Int result of selectByFlag; false selects OTT_DEFAULT_USER, and the
     * OTT file and key in getInternalSdkGroupMap.
     */
    @JvmField var useCmpPrefs: Boolean = true
    @JvmField var savedDataBuffer: String = ""
    @JvmField var savedDataSecondary: String = ""
    /** The data environment set for the consent data (empty: production), as mapEnvironmentUrl takes it. */
    @JvmField var environment: String = ""

    /** Reads [environment] from the CMP settings (OT_CMP_DATA_ENVIRONMENT). */
    @JvmStatic
    fun refreshState(context: Context) {
        // Until this runs, environment keeps its initial empty value; a missing key also stores
        // the empty string.
        environment = AnimationHost(context, ".OT_CMP_DEFAULT_USER").preferences().getString("OT_CMP_DATA_ENVIRONMENT", "") ?: ""
    }

    /**
     * Returns the numeric flag as a boxed Int when useCmpPrefs is true and the key name String
     * otherwise, so callers must check the runtime type of the Any they get back.
     */
    @JvmStatic
    fun selectByFlag(nonCMPFlag: Int, nonCMPKeyName: String): Any {
        return if (useCmpPrefs) nonCMPFlag else nonCMPKeyName
    }

    /**
     * Turns seconds into a months-and-days label, with a month of 2,629,746 s and a day of 86,400
     * s, taking the unit words from fields k, l, m and n of vendorDetailData. Example: 7,776,000 s
     * gives 2 months (5,259,492 s) and a remainder of 2,516,508 s, which is 29 whole days, so the
     * result is 2 with n's text followed by 29 with l's text.
     */
    @JvmStatic
    fun formatDurationLabel(durationInSeconds: Long, vendorDetailData: VendorDetailLabels): String {
        // Zero and negative durations return early with 0 and l's text, before any division.
        if (durationInSeconds <= 0) return "0 ${vendorDetailData.l}"

        val secondsDivisor = 2629746 // Average number of seconds in a month
        val repMonths = (durationInSeconds / secondsDivisor).toInt()
        // The remainder is always below 2,629,746, so toInt cannot overflow and the day count
        // below is 0 to 30.
        val repDaysInSeconds = (durationInSeconds % secondsDivisor).toInt()
        val repDays = repDaysInSeconds / 86400

        // m's text is used for exactly one month and n's for any other non-zero count; zero months
        // contributes an empty part.
        var monthsDisplay = when (repMonths) {
            0 -> ""
            1 -> "$repMonths ${vendorDetailData.m}"
            else -> "$repMonths ${vendorDetailData.n}"
        }

        var daysDisplay = ""
        if (repDays != 0) {
            if (repDays != 1) {
                if (repDays < 30) {
                    daysDisplay = "$repDays ${vendorDetailData.l}"
                }
                // A full 30 days is shown as one more month
                if (30 == repDays) {
                    // Example: 2,592,000 s is 0 months and 30 days, so daysDisplay stays empty and
                    // monthsDisplay becomes 1 with m's text; 31 or more days cannot occur because
                    // of the remainder bound.
                    monthsDisplay = if (repMonths + 1 == 1)
                        "${repMonths + 1} ${vendorDetailData.m}"
                    else
                        "${repMonths + 1} ${vendorDetailData.n}"
                }
            } else {
                // Exactly one day uses k's text instead of l's.
                daysDisplay = "$repDays ${vendorDetailData.k}"
            }
        } else if (monthsDisplay.isEmpty()) {
            // A positive duration shorter than a day, such as 3,600 s, has neither months nor
            // days, so it is shown as 0 with l's text, like the early return.
            daysDisplay = "0 ${vendorDetailData.l}"
        }

        // The two parts are joined by one space even when one of them is empty.
        return "$monthsDisplay $daysDisplay"
    }

    /**
     * Builds the JSON string for a consent interaction event: the interaction type, a user-agent
     * string, optionally the consent state from the profile-selected preferences, and any custom
     * data elements. A label not listed in the mapping below is sent exactly as given. Malformed
     * stored JSON, or a vendor entry that is not an object or lacks the fields read, throws
     * JSONException out of this method, so no partial payload is returned.
     */
    @JvmStatic
    fun buildConsentApiInput(context: Context, interactionType: String, includeConsent: Boolean): String {
        val eventPayload = mutableMapOf<String, Any>()

        var convertedEventType = interactionType

        // Convert interaction type names
        when (interactionType) {
            "Banner - Allow All" -> convertedEventType = "BANNER_ALLOW_ALL"
            "Banner - Reject All" -> convertedEventType = "BANNER_REJECT_ALL"
            "Banner - Continue Without Accepting" -> convertedEventType = "BANNER_CONTINUE_WITHOUT_ACCEPTING"
            "Banner - Close" -> convertedEventType = "BANNER_CLOSE"

            "Preference Center - Allow All" -> convertedEventType = "PREFERENCE_CENTER_ALLOW_ALL"
            "Preference Center - Reject All" -> convertedEventType = "PREFERENCE_CENTER_REJECT_ALL"
            "Preference Center - Confirm" -> convertedEventType = "PREFERENCE_CENTER_CONFIRM"

            "VendorList - Allow All" -> convertedEventType = "VENDOR_LIST_ALLOW_ALL"
            "VendorList - Reject All" -> convertedEventType = "VENDOR_LIST_REJECT_ALL"
            "VendorList - Confirm" -> convertedEventType = "VENDOR_LIST_CONFIRM"

            "SDKList - Allow All" -> convertedEventType = "SDK_LIST_ALLOW_ALL"
            "SDKList - Reject All" -> convertedEventType = "SDK_LIST_REJECT_ALL"
            "SDKList - Confirm" -> convertedEventType = "SDK_LIST_CONFIRM"

            "Google Ads - OptOut" -> convertedEventType = "GOOGLE_ADS_OPTOUT"
            "Google Ads - Confirm" -> convertedEventType = "GOOGLE_ADS_CONFIRM"
        }

        eventPayload["interactionType"] = convertedEventType

        // Build User Agent string
        val appInfo = try {
            "${context.applicationInfo.loadLabel(context.packageManager)}/${context.packageManager.getPackageInfo(context.packageName, 0).versionName}"
        } catch (e: Exception) {
            // Any failure, such as the package lookup throwing, falls back to the fixed label so
            // the payload is still built.
            g_2.v("Error getting app name and version: ", e.message, "OTCMP")
            "Unknown App/1.0.0"
        }
        // isTvUiMode reads the UI mode saved in preferences, not the device configuration, so the
        // platform label follows what was stored under OT_UI_MODE_TYPE.
        val isTv = isTvUiMode(context)
        val platform = if (isTv) "Android TV" else "Android"
        val sdkVersion = Build.VERSION.SDK_INT
        // Keeps only the first space-separated token of the http.agent system property; a missing
        // property gives Unknown in the final string.
        val userAgentString = System.getProperty("http.agent")?.split(' ')?.firstOrNull()
        // The result has the shape label/versionName, then Android/SDK_INT (Android TV/SDK_INT on
        // TV), then the agent token, each separated by one space.
        eventPayload["UserAgent"] = "$appInfo $platform/$sdkVersion ${userAgentString ?: "Unknown"}"

        // Consent section
        if (includeConsent) {
            // Base file for profile selection; the same selection is repeated independently in
            // each preference method of this object.
            val pref = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                Context.MODE_PRIVATE
            )
            // Use the active profile's preferences when multi-profile is enabled
            val prefs2: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                // First branch: with useCmpPrefs true and the g_2.s check on the CMP host passing,
                // Preferences.a_2 gets the base file, the stored active id and
                // Context.MODE_PRIVATE, and the id is passed to OTLogger.c.
                val activeId = pref.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, pref, activeId, Context.MODE_PRIVATE)
            } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                // Second branch re-runs the g_2.s check on the host picked by useCmpPrefs, which
                // is the same host as the first branch when useCmpPrefs is true, and passes 1
                // instead of Context.MODE_PRIVATE as the last argument.
                val activeId = pref.getString("OT_ACTIVE_PROFILE_ID", "")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, pref, activeId, 1)
            } else {
                // Without either check passing, the CMP default-user file itself supplies the
                // consent keys.
                pref
            }
            val consentMap = mutableMapOf<String, Any>()
            // A missing or empty entry becomes an empty object, so the loops below simply add
            // nothing.
            val statusMapJson = parseJsonOrEmpty(prefs2.getString("OT_CMP_CONSENT_STATUS_MAP", ""))
            val liStatusMapJson = parseJsonOrEmpty(prefs2.getString("OT_CMP_LI_STATUS_MAP", ""))

            val purposesArray = mutableListOf<Map<String, Any>>()

            // Add regular consent items
            val statusIter = statusMapJson.keys()
            while (statusIter.hasNext()) {
                val key = statusIter.next()
                // optInt returns 0 for a missing or non-numeric value, so only a stored 1 counts
                // as granted; 0, 2 or text all give false.
                val statusValue = statusMapJson.optInt(key) == 1

                val parsedKey = JSONObject().put("groupId", key)
                val entry = mutableMapOf<String, Any>(
                    "groupId" to key,
                    "status" to statusValue
                )

                // Add LI status if exists
                if (liStatusMapJson.has(key)) {
                    // liStatus is added only for groups present in both maps, so an entry may
                    // carry status alone.
                    entry["liStatus"] = liStatusMapJson.optInt(key) == 1
                }

                if (entry.isNotEmpty()) {
                    purposesArray.add(entry)
                }
            }

            // Add LI-only items
            val liIter = liStatusMapJson.keys()
            // Second pass adds groups that exist only in the LI map, with liStatus and no status
            // key; groups in both maps were emitted in the first pass, so no group appears twice.
            while (liIter.hasNext()) {
                val key = liIter.next()
                if (!statusMapJson.has(key)) {
                    val liStatus = liStatusMapJson.optInt(key) == 1

                    val entry = mutableMapOf<String, Any>(
                        "groupId" to key,
                        "liStatus" to liStatus
                    )

                    if (entry.isNotEmpty()) {
                        purposesArray.add(entry)
                    }
                }
            }

            // purposesStatus is always included, as an empty list when both maps are empty,
            // whereas the SDK and vendor lists below are omitted when empty.
            consentMap["purposesStatus"] = purposesArray

            // SDK status
            val sdkIds = parseJsonOrEmpty(prefs2.getString("OT_CMP_SDK_IDS", ""))

            val sdkArray = mutableListOf<Map<String, Any>>()
            val sdkIter = sdkIds.keys()
            while (sdkIter.hasNext()) {
                val key = sdkIter.next()
                // Same rule as for purposes: only a stored 1 maps to true.
                val status = sdkIds.optInt(key) == 1

                sdkArray.add(mapOf("sdkId" to key, "status" to status))
            }

            if (sdkArray.isNotEmpty()) {
                consentMap["sdkStatus"] = sdkArray
            }

            // IAB vendors status
            val activeVL = parseJsonOrEmpty(prefs2.getString("OT_CMP_ACTIVE_VL", ""))

            val iabVendorsArray = mutableListOf<Map<String, Any>>()
            val vlIter = activeVL.keys()
            while (vlIter.hasNext()) {
                val key = vlIter.next()
                // getJSONObject and getInt throw when a value is not an object or lacks
                // consentStatus or legIntStatus, which aborts the whole payload rather than
                // skipping the vendor.
                val value = activeVL.getJSONObject(key)

                val vendorObj = mapOf(
                    "vId" to key,
                    "status" to (value.getInt("consentStatus") == 1),
                    "liStatus" to (value.getInt("legIntStatus") == 1)
                )

                iabVendorsArray.add(vendorObj)
            }

            if (iabVendorsArray.isNotEmpty()) {
                consentMap["iabVendorsStatus"] = iabVendorsArray
            }

            // Google vendors status
            val activeGoogleVL = parseJsonOrEmpty(prefs2.getString("OT_CMP_ACTIVE_GOOGLE_VL", ""))

            val googleVendorsArray = mutableListOf<Map<String, Any>>()
            val gvlIter = activeGoogleVL.keys()
            while (gvlIter.hasNext()) {
                val key = gvlIter.next()
                val value = activeGoogleVL.getJSONObject(key)

                // Google vendors are read for consentStatus only, and their liStatus is always
                // false.
                val vendorObj = mapOf(
                    "vId" to key,
                    "status" to (value.getInt("consentStatus") == 1),
                    "liStatus" to false
                )

                googleVendorsArray.add(vendorObj)
            }

            if (googleVendorsArray.isNotEmpty()) {
                consentMap["googleVendorsStatus"] = googleVendorsArray
            }

            // General vendors status
            val activeGenVL = parseJsonOrEmpty(prefs2.getString("OT_CMP_ACTIVE_GENERAL_VL", ""))

            val generalVendorsArray = mutableListOf<Map<String, Any>>()
            val genVLIter = activeGenVL.keys()
            while (genVLIter.hasNext()) {
                val key = genVLIter.next()
                val value = activeGenVL.getJSONObject(key)

                // General vendors read toggleStatus and treat any value of 1 or more as granted,
                // unlike the equals-1 test used for IAB and Google vendors.
                val vendorObj = mapOf(
                    "vId" to key,
                    "status" to (value.getInt("toggleStatus") >= 1),
                    "liStatus" to false
                )

                generalVendorsArray.add(vendorObj)
            }

            if (generalVendorsArray.isNotEmpty()) {
                consentMap["generalVendorsStatus"] = generalVendorsArray
            }

            // consent is present only when includeConsent is true; the custom data below is read
            // in either case.
            eventPayload["consent"] = consentMap
        }

        // Custom data elements section
        val prefs2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // Use the active profile's preferences when multi-profile is enabled
        val prefs: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, Context.MODE_PRIVATE)
        } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, 1)
        } else {
            prefs2
        }
        val customDataJson = prefs.getString("OT_DS_DATA_ELEMENT_OBJECT", "")

        var customElements: JSONObject? = null
        // A missing or empty value leaves customElements null, and customDataElements is then left
        // out.
        if (customDataJson?.isNotEmpty() == true) {
            try {
                customElements = JSONObject(customDataJson)
                // Remove reserved keys
                customElements.run {
                    if (has("InteractionType")) remove("InteractionType")
                    if (has("Country")) remove("Country")
                }
            } catch (e: JSONException) {
                // Malformed custom data is passed to g_2.v and dropped, so it never fails the
                // request.
                g_2.v("Error parsing customDataElements JSON: ", e.message, "OTCMP")
                customElements = null
            }
        }

        // An object left empty after removing InteractionType and Country is also left out.
        if (customElements != null && customElements.length() > 0) {
            eventPayload["customDataElements"] = customElements
        }

        // Convert to JSON string
        val payloadJson = JSONObject(eventPayload as Map<*, *>)
        // The full payload, consent section included, is passed to OTLogger.c before returning.
        OTLogger.c(3, "OTCMP", "getConsentApiInputData: $payloadJson")

        return payloadJson.toString()
    }

    /**
     * Maps non-prod environment URL values
     * @param environment the data environment string
     * @param url the SDK URL
     * @return Mapped URL after edge cases
     */
    @JvmStatic
    fun mapEnvironmentUrl(environment: String, url: String): String {
        return when {
            environment.isEmpty() -> url
            // Only environments whose text contains dev or qa, matched case-sensitively, are
            // rewritten, and every .io in the whole URL becomes .dev, so a segment such as .ion
            // also becomes .devn; an empty or other value returns url unchanged.
            environment.contains("dev") ||
                    environment.contains("qa") -> {
                url.replace(".io", ".dev")
            }
            else -> url
        }
    }

    /**
     * Helper function to parse JSON strings into JSONObject
     * @param jsonString The JSON string to parse, can be null
     * @return JSONObject parsed from the string, or empty JSONObject if input is null or empty
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseJsonOrEmpty(jsonString: String?): JSONObject {
        // A non-empty string that is not a JSON object, such as an array or truncated text, throws
        // JSONException; buildConsentApiInput does not catch it.
        return if (!jsonString.isNullOrEmpty()) JSONObject(jsonString) else JSONObject()
    }

    /**
     * Splits endTime minus startTime, in milliseconds, into whole seconds and leftover
     * milliseconds for the message.
     */
    @JvmStatic
    fun logFetchDuration(endTime: Long, startTime: Long, identifier: Int) {
        val duration = endTime - startTime
        val formattedSeconds = TimeUnit.MILLISECONDS.toSeconds(duration)
        // The millisecond part is zero-padded to three digits. 2,345 ms prints "2.345 s", and 1,050 ms
        // prints "1.050 s".
        val formattedMilliseconds = duration % 1000

        // 10, 11 and 12 pick the banner, preference center and vendor labels; any other identifier
        // is labelled as the total for all network calls.
        val fetchDurationMessage = when( identifier) {
            10 -> "Time taken for Banner data fetch: "
            11 -> "Time taken for PC data fetch: "
            12 -> "Time taken for Vendor data fetch: "
            else -> "Time taken for OT SDK CMP all network calls: "
        }

        OTLogger.c(3, "OTCMP",  "%s %d.%03d s".format(fetchDurationMessage,formattedSeconds, formattedMilliseconds))
    }

    /**
     * Updates the data migration status.
     */
    @JvmStatic
    fun setMigrationStatus(context: Context, status:Int) {
        // The status is written to the file chosen by the profile rule, so with multi-profile
        // enabled each active profile keeps its own value, and getMigrationStatus reads it back
        // only while the same active id is stored.
        val prefs2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // Use the active profile's preferences when multi-profile is enabled
        val migrationPref: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, Context.MODE_PRIVATE)
            } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, 1)
            } else {
                prefs2
            }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getMigrationStatus on the same file sees the new value.
        migrationPref.edit().apply {
        putInt("OT_CMP_MIGRATION_STATUS", status)
        apply()
        }
    }

    /**
     * Shows an "alert" dialog to the user with a dismiss option.
     *
     */
    @JvmStatic
    fun showNoDataDialog(context: Context, bottomSheetDialogFragment: BaseBottomSheetFragment) {
        // Builds and shows the dialog straight away; the Dismiss button's listener receives the
        // bottom-sheet fragment and the value 2, and what it does is up to
        // RequestPermissionDialogClickListener.
        AlertDialogBuilder(context)
            .setTitle("No Data Found")
            .applyMessage()
            .applyCancelable()
            .setButton("Dismiss", RequestPermissionDialogClickListener(bottomSheetDialogFragment,2))
            .create().show()
    }

    /**
     * Persists the offline data flag, indicating whether the user is currently operating over an offline data set.
     *
     * @param context The Android context used to access shared preferences.
     * @param isOfflineData true, mark the local state as offline-operated; false to clear the flag.
     */
    @JvmStatic
    fun setOfflineDataFlag(context: Context, isOfflineData: Boolean) {
        // Selects the target file by the same profile rule as the other preference methods.
        val preferences2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // Use the active profile's preferences when multi-profile is enabled
        val offlinePrefs: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, Context.MODE_PRIVATE)
            } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, 1)
            } else {
                preferences2
            }

        // Hands the selected file, the OT_CMP_OFFLINE_DATA_FLAG key and the flag to g_2.l.
        g_2.l(offlinePrefs, "OT_CMP_OFFLINE_DATA_FLAG", isOfflineData)
    }

    /**
     * Helper function to copy a single non-empty string value from source SharedPreferences to editor
     * @param src The source SharedPreferences to read from
     * @param editor The editor to write to
     * @param key The key of the string to copy
     */
    @JvmStatic
    fun copyNonEmptyString(src: SharedPreferences, editor: SharedPreferences.Editor, key: String) {
        // A missing key and an empty value are both skipped, so an existing value in the editor's
        // file is never overwritten with an empty string nor removed.
        val value = src.getString(key, "")
        if (!value.isNullOrEmpty()) {
            editor.putString(key, value)
        }
    }

    /**
     * Returns OT_CMP_LAST_CONSENTED_DATE from the profile-selected file as epoch milliseconds, or
     * 0 when the key is missing, empty or not in the expected form.
     */
    @JvmStatic
    fun getLastConsentedDate(context: Context): Long {
        var dateInMillis:Long = 0
        val preferences2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )

        // Use the active profile's preferences when multi-profile is enabled
        val datePrefs: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, Context.MODE_PRIVATE)
            } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, 1)
            } else {
                preferences2
            }
        val dateStrPref = datePrefs.getString("OT_CMP_LAST_CONSENTED_DATE", "");

        if (!dateStrPref.isNullOrEmpty()) {
            try {
                // The Z in the pattern is matched as literal text, so the time is read in the
                // device's default time zone, and text without the .SSS milliseconds part fails to
                // parse.
                val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                val date = format.parse(dateStrPref);
                dateInMillis = date.time
            } catch ( e:Exception) {
              // An unparseable date leaves the result at 0
            }
        }

        return dateInMillis;
    }

    /**
     * Fetches the data migration status.
     *
     * @return current migration value, or -1 if none is stored.
     */
    @JvmStatic
    fun getMigrationStatus(context: Context): Int {
        // Reads from the same profile-selected file that setMigrationStatus writes;
        // migrateNonCmpData treats the -1 default as the signal to store 2.
        val prefs2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // Use the active profile's preferences when multi-profile is enabled
        val migrationPref: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, Context.MODE_PRIVATE)
        } else if (g_2.s(
                false,
                AnimationHost(
                    context,
                    if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER",
                    Context.MODE_PRIVATE
                ).preferences(),
                "OT_ENABLE_MULTI_PROFILE"
            )
        ) {
            val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                context,
                prefs2,
                activeId,
                1
            )
        } else {
            prefs2
        }
        return migrationPref.getInt("OT_CMP_MIGRATION_STATUS", -1)
    }

    @JvmStatic
    fun getInternalSdkGroupMap(context: Context) : String {
        // The two branches differ in base file and key: this one reads
        // OT_CMP_INTERNAL_SDK_GROUP_MAP over the CMP default-user file, the other reads
        // OTT_INTERNAL_SDK_GROUP_MAP over the OTT default-user file.
        if(useCmpPrefs) {
            val prefs2 = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                Context.MODE_PRIVATE
            )
            // Use the active profile's preferences when multi-profile is enabled
            val migrationPref: SharedPreferences =
                if (useCmpPrefs && g_2.s(
                        false,
                        AnimationHost(
                            context,
                            ".OT_CMP_DEFAULT_USER",
                            Context.MODE_PRIVATE
                        ).preferences(),
                        "OT_ENABLE_MULTI_PROFILE"
                    )
                ) {
                    val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
                    com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, Context.MODE_PRIVATE)
                } else if (g_2.s(
                        false,
                        AnimationHost(
                            context,
                            if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER",
                            Context.MODE_PRIVATE
                        ).preferences(),
                        "OT_ENABLE_MULTI_PROFILE"
                    )
                ) {
                    val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
                    com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                        context,
                        prefs2,
                        activeId,
                        1
                    )
                } else {
                    prefs2
                }
            // A missing key yields the empty string.
            return migrationPref.getString("OT_CMP_INTERNAL_SDK_GROUP_MAP", "").toString()
        }
        else{
            // This file name must stay identical to the OTT source file that migrateNonCmpData
            // opens.
            val prefs2 = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER",
                Context.MODE_PRIVATE
            )
            // Use the active profile's preferences when multi-profile is enabled
            val migrationPref: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                    // In this branch useCmpPrefs was false when tested above, so any profile file
                    // comes from the second branch, built on the OTT base file.
                    val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
                    com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, Context.MODE_PRIVATE)
                } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                    val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
                    com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, 1)
                } else {
                    prefs2
                }
            return migrationPref.getString("OTT_INTERNAL_SDK_GROUP_MAP", "").toString()
        }
    }

    /**
     * Helper function to check if offline data should be loaded
     */
    @JvmStatic
    fun shouldLoadOfflineData(context: Context): Boolean {
        val prefs2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // Use the active profile's preferences when multi-profile is enabled
        val migrationPref: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, Context.MODE_PRIVATE)
        } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = prefs2.getString("OT_ACTIVE_PROFILE_ID", "")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, prefs2, activeId, 1)
        } else {
            prefs2
        }
        // A missing key gives false.
        return migrationPref.getBoolean("OTT_LOAD_OFFLINE_DATA", false)
    }

    /**
     * Helper function to check if PC data is valid.
     */
    @JvmStatic
    fun isPcDataValid(context:Context): Boolean {
        // Returns true at once when OT_CMP_PC_DATA_FETCH_REQUIRED is true or missing. Otherwise
        // the preferences are selected again over the base file g_2.c returns, and the result is
        // false only when OT_CMP_PC_DATA parses to an object that JsonUtils.isEmpty reports as
        // non-empty.
        val preferences2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // Use the active profile's preferences when multi-profile is enabled
        val profilePrefs: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, Context.MODE_PRIVATE)
        } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, 1)
        } else {
            preferences2
        }
        val sdkArr: JSONObject
        var purposes: JSONObject
        var consents: JSONObject
        val fetchRequired = profilePrefs.getBoolean("OT_CMP_PC_DATA_FETCH_REQUIRED", true)
        if (!fetchRequired)
        {
            val basePreferences = g_2.c(context, "ctx", context, "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE);
            // Use the active profile's preferences when multi-profile is enabled
            val sharedPreferences: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = basePreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, basePreferences, activeId, Context.MODE_PRIVATE)
            } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
                val activeId = basePreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, basePreferences, activeId, 1)
            } else {
                basePreferences
            }
            val consentsString = ConsentStatusReader.getConsentStatusMap(sharedPreferences, sharedPreferences);
            val stage = sharedPreferences.getString("OT_CMP_LI_STATUS_MAP", null);
            // Malformed stored consent, LI or PC text throws JSONException out of this method.
            consents = if (!consentsString.isNullOrEmpty()) JSONObject(consentsString) else JSONObject();
            purposes = if (!stage.isNullOrEmpty()) JSONObject(stage) else JSONObject();
            val userInputData2 = sharedPreferences.getString("OT_CMP_PC_DATA", "");
            sdkArr = if (!userInputData2.isNullOrEmpty()) JSONObject(userInputData2) else JSONObject();

            return if (!JsonUtils.isEmpty(sdkArr)) {
                false
            } else true
        }
        return true
    }

    /**
     * Checks whether the UI mode stored in shared preferences is TV.
     */
    @JvmStatic
    fun isTvUiMode(context: Context): Boolean {
        val preferences2 = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
        // Use the active profile's preferences when multi-profile is enabled
        val migrationPref: SharedPreferences = if (useCmpPrefs && g_2.s(false, AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
            OTLogger.c(3, "OTCMP", "activeprofileId = $activeId")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, Context.MODE_PRIVATE)
        } else if (g_2.s(false, AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            val activeId = preferences2.getString("OT_ACTIVE_PROFILE_ID", "")
            com.lansano.otpublishers.headless.Internal.Preferences.a_2(context, preferences2, activeId, 1)
        } else {
            preferences2
        }
        // Only a stored 101 gives true; a missing key defaults to 102 and gives false.
        return migrationPref.getInt("OT_UI_MODE_TYPE", 102) == 101

    }


    /**
     * Copies consent data from the OTT preference files into the CMP files. Order matters: the
     * multi-profile flag is forced on first so the per-profile selection below reaches each
     * profile's own file; status 2 is stored only when none exists; shared settings are copied
     * into the CMP default-user file; then each listed profile with a positive last-consent time
     * is migrated, and status 5 is stored after the list is walked. A malformed profile id map
     * throws JSONException out of the method, while a failure within one profile goes to g_2.v and
     * the loop moves on.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun migrateNonCmpData(context: Context) {
        OTLogger.c(4,"OTCMP", "Migrating Non cmp data to CMP data");
        val defaultUserHost = if (useCmpPrefs) {
            AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE)
        } else {
            AnimationHost(context, "OTT_DEFAULT_USER", Context.MODE_PRIVATE)
        }
        if (!g_2.s(false, defaultUserHost.preferences(), "OT_ENABLE_MULTI_PROFILE")) {
            OTLogger.c(3, "multiProfileEnabled", "migrateActiveUserData flow ,calling enableMultiProfile.")
                OTLogger.c(3, "multiProfileEnabled", "enableMultiProfile called.")
                // The flag is stored as the string true, matching the getString reads through
                // BooleanParser below; SharedPreferences throws ClassCastException when a key is
                // read as a different type from the one stored.
                defaultUserHost.preferences().edit().putString("OT_ENABLE_MULTI_PROFILE",true.toString()).apply();
        }

        // Only a missing status is replaced, so a later run never lowers a status that is already
        // higher.
        if(getMigrationStatus(context) == -1){
            setMigrationStatus(context, 2)
        }
        // The OTT default-user file is the migration source for the id map and the shared
        // settings.
        val contextSharedPreferences = (context.
        getSharedPreferences(
            "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER",
            Context.MODE_PRIVATE
        )
                )

            val cmpPref = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                Context.MODE_PRIVATE
            )
        val multiProfileMapString = contextSharedPreferences.getString("OT_MULTI_PROFILE_ID_MAP", null)
        // When a_2.p returns false for the stored text, it is parsed as a JSONArray of profile
        // ids; an empty array ends the migration without storing status 5.
        if (!com.lansano.otpublishers.headless.Internal.a_2.p(multiProfileMapString)) {
            val profileIdentifierArray = JSONArray(multiProfileMapString)
            if (profileIdentifierArray.length() != 0) {
                // Shared settings go to the CMP default-user file in one edit. putString with null
                // removes a key, so OT_MULTI_PROFILE_PROFILE_ID_FILE_MAP, OTT_LANG_CODE and
                // OT_ACTIVE_PROFILE_ID are cleared in the CMP file when absent from the source,
                // while the other strings fall back to empty.
                cmpPref.edit().apply {
                    putString(
                        "OT_MULTI_PROFILE_ID_MAP",
                        multiProfileMapString
                    )
                    putString(
                        "OT_MULTI_PROFILE_PROFILE_ID_FILE_MAP",
                        contextSharedPreferences.getString(
                            "OT_MULTI_PROFILE_PROFILE_ID_FILE_MAP",
                            null
                        )
                    )
                    putString(
                        "OTT_DOMAIN",
                        contextSharedPreferences.getString("OTT_DOMAIN", "")
                    )
                    putString(
                        "OTT_LANG_CODE",
                        contextSharedPreferences.getString("OTT_LANG_CODE", null)
                    )
                    putString(
                        "OT_ACTIVE_PROFILE_ID",
                        contextSharedPreferences.getString("OT_ACTIVE_PROFILE_ID", null)
                    )
                    putString(
                        "OT_GENERIC_PROFILE_IDENTIFIER",
                        contextSharedPreferences.getString(
                            "OT_GENERIC_PROFILE_IDENTIFIER",
                            ""
                        )
                    )
                    putString(
                        "OTT_REGION_CODE",
                        contextSharedPreferences.getString("OTT_REGION_CODE", "")
                    )
                    putString(
                        "OTT_COUNTRY_CODE",
                        contextSharedPreferences.getString("OTT_COUNTRY_CODE", "")
                    )
                    putString(
                        "OTT_SDK_API_VERSION",
                        contextSharedPreferences.getString("OTT_SDK_API_VERSION", "")
                    )
                    putString(
                        "OTT_BLOBLOCATION",
                        contextSharedPreferences.getString("OTT_BLOBLOCATION", "")
                    )
                    putBoolean(
                        "OT_MULTI_PROFILE_CONSENT_ENABLED",
                        contextSharedPreferences.getBoolean(
                            "OT_MULTI_PROFILE_CONSENT_ENABLED",
                            false
                        )
                    )
                }.apply()
                // Read once and passed unchanged to every profile's migration.
                val eventsOps =
                    contextSharedPreferences.getString("OTT_FORMATTED_DATA_TO_RETURN", "")
                for (i in 0 until profileIdentifierArray.length()) {
                    try {
                        val profileIdentifierCurrent = profileIdentifierArray.getString(i)
                        // An id without a resolved name falls back to defaultProfileName, so
                        // several ids can read the same OTT_USER file.
                        val activeProfile = ProfileNameResolver(context).run {
                            resolveProfileName(profileIdentifierCurrent) ?: defaultProfileName()
                        }

                        val ottUserPreference =
                            "com.lansano.otpublishers.headless.preference.OTT_USER_$activeProfile"


                        val contextPreferences = context.getSharedPreferences(
                            ottUserPreference,
                            Context.MODE_PRIVATE
                        )

                        // getSharedPreferences returns the same instance for a given name, so this
                        // is the same file that cmpPref edited above.
                        val cmpPreferences = context.getSharedPreferences(
                            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                            Context.MODE_PRIVATE
                        )


                        // Use the profile's own preferences when multi-profile is enabled
                        val pref: SharedPreferences = if (useCmpPrefs && !com.lansano.otpublishers.headless.Internal.a_2.p(profileIdentifierCurrent) &&
                            BooleanParser.parse(AnimationHost(context, ".OT_CMP_DEFAULT_USER", Context.MODE_PRIVATE).preferences()
                                .getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                            // Unlike the other methods, the flag is read here as a string through
                            // BooleanParser.parse, and a_2 gets this profile's id rather than the
                            // active one, so each profile writes to its own file; either branch
                            // also needs a_2.p to return false for the id.
                            com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                                context,
                                cmpPreferences,
                                profileIdentifierCurrent,
                                Context.MODE_PRIVATE
                            )
                        } else if (!com.lansano.otpublishers.headless.Internal.a_2.p(profileIdentifierCurrent) &&
                            BooleanParser.parse(AnimationHost(context, if (useCmpPrefs) ".OT_CMP_DEFAULT_USER" else "OTT_DEFAULT_USER", Context.MODE_PRIVATE).preferences()
                                .getString("OT_ENABLE_MULTI_PROFILE", false.toString()))) {
                            com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                                context,
                                cmpPreferences,
                                profileIdentifierCurrent,
                                1
                            )
                        } else {
                            // Fallback: the CMP default-user file, shared by every profile that
                            // ends up here.
                            cmpPreferences
                        }

                        val lastGivenConsent = contextPreferences.getString(
                            "OTT_LAST_GIVEN_CONSENT",
                            "0"
                        )


                        // The value defaults to the string 0, and profiles whose value a_2.p
                        // accepts, or whose time is zero or negative, are skipped. A non-numeric
                        // value makes toLong throw NumberFormatException, which the catch below
                        // handles before the next profile.
                        if (com.lansano.otpublishers.headless.Internal.a_2.p(lastGivenConsent) || lastGivenConsent == null || lastGivenConsent.toLong() <= 0L) {
                            continue
                        }


                        // One editor per profile; nothing is written until apply at the end, so an
                        // exception before it discards all of that profile's changes.
                        val contextEditor = pref.edit()

                        // a_2.b receives the source preferences, this editor and the shared
                        // region, country and API version, and its result is passed on to
                        // migrateConsentData.
                        val otSdkParams = com.lansano.otpublishers.headless.Internal.a_2.b(
                            contextPreferences, contextEditor,
                            contextSharedPreferences.getString("OTT_REGION_CODE", ""),
                            contextSharedPreferences.getString("OTT_COUNTRY_CODE", ""),
                            contextSharedPreferences.getString("OTT_SDK_API_VERSION", "")
                        )

                        // The returned consent text is written under OT_CMP_OT_CONSENT_STR in this
                        // profile's destination file.
                        val consentStr = AppUtils.migrateConsentData(
                            context,
                            contextPreferences,
                            profileIdentifierCurrent,
                            contextSharedPreferences.getString("OTT_BLOBLOCATION", ""),
                            contextSharedPreferences.getString("OTT_DOMAIN", ""),
                            eventsOps,
                            otSdkParams,
                            lastGivenConsent.toLong()
                        )
                        contextEditor.putString("OT_CMP_OT_CONSENT_STR", consentStr)

                        // The active profile's IAB strings live in the default shared preferences
                        if (profileIdentifierCurrent
                                .contains(
                                    contextSharedPreferences.getString(
                                        "OT_ACTIVE_PROFILE_ID",
                                        null
                                    )!!
                                )
                        ) {
                            // An id matches when it contains the stored active id, so an empty
                            // active id matches every profile, and a missing one makes the !!
                            // throw, so the catch skips that profile.
                            val defaultSharedPreferences =
                                PreferenceManager.getDefaultSharedPreferences(context)

                            copyNonEmptyString(defaultSharedPreferences, contextEditor, "IABTCF_TCString")
                            copyNonEmptyString(defaultSharedPreferences, contextEditor, "IABGPP_2_String")
                            copyNonEmptyString(defaultSharedPreferences, contextEditor, "IABTCF_AddtlConsent")
                            copyNonEmptyString(defaultSharedPreferences, contextEditor, "IABGPP_HDR_GppString")
                        } else {
                            // Other profiles copy from their own OTT_USER file; empty values leave
                            // the destination untouched.
                            copyNonEmptyString(contextPreferences, contextEditor, "IABTCF_TCString")
                            copyNonEmptyString(contextPreferences, contextEditor, "IABGPP_2_String")
                            copyNonEmptyString(contextPreferences, contextEditor, "IABTCF_AddtlConsent")
                            copyNonEmptyString(contextPreferences, contextEditor, "IABGPP_HDR_GppString")
                        }

                        contextEditor.apply()

                    } catch (e: Exception) {
                        // The error goes to g_2.v and the loop continues, so one broken profile
                        // does not stop the rest.
                        g_2.v("Error on cmp migration profile flow : ", e.message, "OTCMP")
                    }
                }

                // Reached after walking a non-empty list whether or not each profile succeeded,
                // and the status is only raised to 5, never lowered.
                if (getMigrationStatus(context) < 5) {
                    setMigrationStatus(context, 5)
                }
            }
        }
    }
}
