/*
 * Runs two kinds of consent work chosen by the mode field. One is an authenticated-consent flow
 * that copies, applies or posts consent between a generic profile and the active profile. The
 * other builds US state GPP section strings from server category data. runConsentTask branches on
 * mode, and buildGppString branches on the same mode to pick the California, Connecticut or Utah
 * encoder, so the two must agree. Nearly every method reopens the same SharedPreferences files and
 * routes them through selectUserPreferences, which switches to the active profile when
 * multi-profile mode is on. The companion also reposts a stored consent-log payload for a pending
 * WorkManager job and interprets server response JSON.
 */
package com.lansano.otpublishers.headless.Internal.authenticatedconsent

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Build
import android.preference.PreferenceManager
import androidx.lifecycle.LifecycleOwner
import androidx.work.impl.utils.forId
import com.appsflyer.internal.g_2
import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import com.lansano.otpublishers.headless.Internal.CommonUtils
import com.lansano.otpublishers.headless.Internal.Constants.ConsentConstants
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.Network.NetworkUtils
import com.lansano.otpublishers.headless.Internal.Preferences.PrefsSyncer
import com.lansano.otpublishers.headless.Internal.Preferences.a_2 as ProfilePreferences
import com.lansano.otpublishers.headless.Internal.profile.ProfileMapper
import com.lansano.otpublishers.headless.Internal.profile.ProfileNameResolver
import com.lansano.otpublishers.headless.cmp.CmpPreferenceUtils as CmpPrefs
import com.lansano.otpublishers.headless.cmp.CmpStorage
import com.lansano.otpublishers.headless.cmp.api.CmpApiCallback
import com.lansano.otpublishers.headless.cmp.api.CmpApiClient
import com.lansano.otpublishers.headless.cmp.api.CmpApiObserver
import com.lansano.otpublishers.headless.gpp.GppBuilder
import com.lansano.otpublishers.headless.gpp.GppEncoder
import com.lorlevex.news.R
import format.DateFormatter
import app.dispatch2.HtmlUtils
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import logutil.LogUtil
import org.json.JSONException
import org.json.JSONObject
import app.bridge3.PlatformBridge
import storage.Store as AnimationHost
import restore.ProfileDataRestorer
import storage.OTSharedPreferenceUtils
import java.util.function.Supplier
import app.news.views.WallType
import androidx.work.impl.WorkManagerImpl as WorkManagerHelper
import java.net.MalformedURLException
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Implements Supplier so get can hand out the ConnectivityManager; the mode fixed at construction
 * also decides which branch runConsentTask runs and which encoder buildGppString uses.
 */
class ConsentFlowHandler : Supplier<Any?> {

    /**
     * Branch selector: 0 runs the authenticated consent flow, 3 the California string, 4 the
     * Connecticut string, and every other value, including the 7 set by the no-argument
     * constructor, the Utah string.
     */
    @JvmField
    val mode: Int

    /**
     * Public and nullable so the no-argument constructor can leave it unset; most methods
     * dereference it with !!, so it must be assigned before get, runConsentTask, buildGppString or
     * the flow methods are called.
     */
    @JvmField
    var context: Context? = null

    /**
     * Leaves context null, so a caller must assign the context field before using any method that
     * reads it.
     */
    constructor() {
        mode = 7
    }

    constructor(context: Context, mode: Int, isOperational: Boolean) {
        this.mode = mode
        this.context = context
    }

    constructor(context: Context, mode: Int) {
        this.mode = mode
        this.context = context
    }

    /**
     * Supplier entry point; "connectivity" is the Android connectivity service name, and the
     * nullable cast yields null when the system returns no service.
     */
    override fun get(): Any? {
        return context!!.getSystemService("connectivity") as ConnectivityManager?
    }

    /**
     * Runs synchronously and returns nothing. Mode 0 may copy profile data and apply consent
     * status, while the GPP modes compute a section string and pass it, with a per-section key, to
     * g_2.m. The GPP branches catch every Exception and only log it, whereas the mode 0 branch has
     * no try, so exceptions from its helpers reach the caller.
     */
    fun runConsentTask() {
        when (mode) {
            0 -> {
                val context = this.context!!
                // The file name joins the prefix directly to OTT_DEFAULT_USER, while the CMP file
                // name below starts with a dot; both spellings recur across this class and must
                // match exactly to reach the same files.
                val sharedPreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                    0
                )
                // Under multi-profile mode this resolves to the active profile's preferences, so
                // the configuration below is read per profile.
                val userPreferences = selectUserPreferences(context, sharedPreferences, false)
                val cmpSharedPreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER",
                    0
                )
                selectUserPreferences(context, cmpSharedPreferences, false)
                val consent = userPreferences.getString(
                    "OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION",
                    "0"
                )
                WallType.logValue(
                    3,
                    "getOTSDKAuthenticatedConsentConfiguration = ",
                    consent,
                    "authenticatedConsentFlow"
                )
                // An absent value or "0" ends the flow before any profile is inspected. Any other
                // value goes on; handleConsentConfiguration gives "1" special treatment and
                // applies the stored consent status for every value other than "0".
                if (consent == null || "0".equals(consent, ignoreCase = true)) {
                    return
                }
                // Host over the default user file: its stored formatted data gives the profile
                // sync status, and its OTT_CONSENT_STATUS is what handleConsentConfiguration
                // applies.
                val activeUserSharedPreference = AnimationHost(context, "OTT_DEFAULT_USER")
                // The server flag sets how strict the entry test is. When it is true, a new
                // profile or an existing user whose device consent is newer than the server's may
                // proceed; when it is false, only a new profile may.
                val isAuthenticatedConsentEnabled =
                    userPreferences.getBoolean("OT_AUTHENTICATED_CONSENT_SERVER_FLAG", false)
                LogUtil.logFlag(
                    "isAuthenticatedConsentEnabled = ",
                    3,
                    "authenticatedConsentFlow",
                    isAuthenticatedConsentEnabled
                )
                if (isAuthenticatedConsentEnabled) {
                    OTLogger.log(
                        3,
                        "authenticatedConsentFlow",
                        "isAuthenticatedConsentEnabled =  true"
                    )
                    // The status is the integer at status.profile.code in the stored formatted
                    // data; 0, returned when that data is absent or unparsable, also stops here.
                    if (getProfileSyncStatus(activeUserSharedPreference) != 200) {
                        return
                    }
                    // Short-circuit: isExistingUserWithOldConsent runs only for a profile that is
                    // not new. Example: a profile whose fetch.preferences is [] counts as new and
                    // goes straight on.
                    if (!isNewUserProfile()) {
                        if (!isExistingUserWithOldConsent(context, consent)) {
                            return
                        }
                    }
                    OTLogger.log(
                        3,
                        "authenticatedConsentFlow",
                        "Its new user or existing user with old consent flow."
                    )
                    // A true result means handleConsentConfiguration aborted, and returning here
                    // skips the step below, so the configuration stays set for a later run.
                    if (handleConsentConfiguration(activeUserSharedPreference, consent)) {
                        return
                    }
                } else {
                    OTLogger.log(
                        3,
                        "authenticatedConsentFlow",
                        "isAuthenticatedConsentEnabled =  false"
                    )
                    // Same 200 requirement, but with the server flag off an existing profile is
                    // never let through, however recent its device consent.
                    if (getProfileSyncStatus(activeUserSharedPreference) != 200 || !isNewUserProfile()) {
                        return
                    }
                    OTLogger.log(
                        3,
                        "authenticatedConsentFlow",
                        "Its new user flow with isAuthenticatedConsentEnabled =  false"
                    )
                    if (handleConsentConfiguration(activeUserSharedPreference, consent)) {
                        return
                    }
                }
                // Reached only when handleConsentConfiguration returned false; g_2.m is then given
                // the configuration key, the user preferences and "0".
                OTLogger.log(
                    3,
                    "authenticatedConsentFlow",
                    "saveOTSDKAuthenticatedConsentConfiguration = " + "0"
                )
                g_2.m(
                    "OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION",
                    userPreferences,
                    "0"
                )
                return
            }

            // Only the California section is produced here; when neither template test matches,
            // the branch returns and nothing is passed on under IABGPP_8_String.
            3 -> {
                try {
                    val context = this.context!!
                    val sharedPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                        0
                    )
                    val userPreferences = selectUserPreferences(context, sharedPreferences, true)
                    val gppSharedPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                        0
                    )
                    val gppPreferences = selectUserPreferences(context, gppSharedPreferences, true)
                    OTSharedPreferenceUtils(context, 13)
                    var isCpraTemplate = false
                    // With GPP disabled isCpraTemplate stays false, and the fallback below checks
                    // the same flag again and returns.
                    if (gppPreferences.getBoolean("OT_GPP_IS_ENABLED", false)) {
                        var templateType = userPreferences.getString("OT_TEMPLATE_TYPE", "")
                        if (CommonUtils.isNullOrEmpty(templateType)) {
                            templateType = ""
                        }
                        // OT_USE_GPP_USNATIONAL replaces the template with "USNATIONAL", so when
                        // it is true neither the CPRA test nor the CCPA test can match and no
                        // string is built. Example: template "cpra" with the flag false matches,
                        // because the comparison ignores case.
                        isCpraTemplate = "CPRA".equals(
                            if (userPreferences.getBoolean("OT_USE_GPP_USNATIONAL", false)) "USNATIONAL" else templateType,
                            ignoreCase = true
                        )
                    }
                    // Without a CPRA template the CCPA template is checked instead
                    if (!isCpraTemplate) {
                        val fallbackSharedPreferences = context.getSharedPreferences(
                            "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                            0
                        )
                        val fallbackPreferences =
                            selectUserPreferences(context, fallbackSharedPreferences, true)
                        OTSharedPreferenceUtils(context, 13)
                        // Returns without building a string when GPP is disabled.
                        if (!fallbackPreferences.getBoolean("OT_GPP_IS_ENABLED", false)) {
                            return
                        }
                        val templateType = userPreferences.getString("OT_TEMPLATE_TYPE", "")
                        val template =
                            if (!CommonUtils.isNullOrEmpty(templateType)) templateType else ""
                        // A CCPA template also produces the California section, through the same
                        // encoder as CPRA.
                        if (!"CCPA".equals(
                                if (userPreferences.getBoolean("OT_USE_GPP_USNATIONAL", false)) "USNATIONAL" else template,
                                ignoreCase = true
                            )
                        ) {
                            return
                        }
                    }
                    // mode is 3 here, so buildGppString picks californiaGppString; it returns an
                    // empty string when the server data has no non-empty categoryIds object.
                    val gppString = buildGppString()
                    OTLogger.log(
                        4,
                        "OneTrust",
                        "Gpp - California/CPRA String : $gppString"
                    )
                    // Nothing is handed to g_2.m for a null or empty string, and the default
                    // shared preferences are not touched in that case.
                    if (!CommonUtils.isNullOrEmpty(gppString)) {
                        g_2.m(
                            "IABGPP_8_String",
                            PreferenceManager.getDefaultSharedPreferences(context),
                            gppString
                        )
                    }
                } catch (e: Exception) {
                    // Any failure, including a JSONException from buildGppString, is only logged;
                    // the caller receives no signal.
                    OTLogger.log(6, "OneTrust", "compute California/CPRA String failed:$e")
                }
                return
            }

            // Connecticut branch; computeConnecticutString follows the same pattern as the Utah
            // branch below.
            4 -> {
                computeConnecticutString()
                return
            }

            else -> {
                // Utah branch, taken for every mode other than 0, 3 and 4; it builds a string only
                // when GPP is enabled and the effective template is UCPA.
                try {
                    val context = this.context!!
                    val sharedPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                        0
                    )
                    val userPreferences = selectUserPreferences(context, sharedPreferences, true)
                    val gppSharedPreferences = context.getSharedPreferences(
                        "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                        0
                    )
                    val gppPreferences = selectUserPreferences(context, gppSharedPreferences, true)
                    OTSharedPreferenceUtils(context, 13)
                    if (gppPreferences.getBoolean("OT_GPP_IS_ENABLED", false)) {
                        val templateType = userPreferences.getString("OT_TEMPLATE_TYPE", "")
                        val template =
                            if (!CommonUtils.isNullOrEmpty(templateType)) templateType else ""
                        // Example: template "ucpa" with OT_USE_GPP_USNATIONAL false matches; with
                        // the flag true the compared value is "USNATIONAL" and nothing is built.
                        if ("UCPA".equals(
                                if (userPreferences.getBoolean("OT_USE_GPP_USNATIONAL", false)) "USNATIONAL" else template,
                                ignoreCase = true
                            )
                        ) {
                            // mode is neither 3 nor 4 here, so buildGppString uses utahGppString.
                            val gppString = buildGppString()
                            OTLogger.log(
                                4,
                                "OneTrust",
                                "Gpp - UCPA (Utah) String : $gppString"
                            )
                            // The result goes to g_2.m under IABGPP_11_String only when it is
                            // non-empty.
                            if (!CommonUtils.isNullOrEmpty(gppString)) {
                                g_2.m(
                                    "IABGPP_11_String",
                                    PreferenceManager.getDefaultSharedPreferences(context),
                                    gppString
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    OTLogger.log(6, "OneTrust", "computeUtahString failed:$e")
                }
                return
            }
        }
    }

    /**
     * Decides whether the consent stored on the device is newer than every consent date in the
     * server's sync data. It first finds the device consent time in milliseconds: from the generic
     * profile for "1" and from the active profile for "2". Any other value gives 0, which can
     * never exceed hasNewerConsent's starting maximum of 0, so those values always yield false.
     */
    private fun isExistingUserWithOldConsent(context: Context, consent: String): Boolean {
        // hasNewerConsent parses dates with java.time.Instant, which Android provides only from
        // API 26, so older devices always return false.
        if (Build.VERSION.SDK_INT < 26) {
            return false
        }
        val sdkSharedPreferenceV2 = defaultUserHost(context)
        val lastConsentedDate: Long
        // For "1" there must be a generic profile id, and that profile's OTT_USER_ file must hold
        // a positive OTT_LAST_GIVEN_CONSENT; "0" or empty counts as not consented. A non-numeric
        // value makes parseLong throw NumberFormatException, which is not caught here.
        if ("1".equals(consent, ignoreCase = true)) {
            val genericProfile = sdkSharedPreferenceV2.preferences()
                .getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
            if (CommonUtils.isNullOrEmpty(genericProfile)) {
                return false
            }
            val lastGivenConsent = userProfilePreferences(context, genericProfile)
                .getString("OTT_LAST_GIVEN_CONSENT", "0")
            lastConsentedDate = if (CommonUtils.isNullOrEmpty(lastGivenConsent)) 0L else java.lang.Long.parseLong(lastGivenConsent)
            if (lastConsentedDate <= 0L) {
                OTLogger.log(
                    3,
                    "authenticatedConsentFlow",
                    "User is not consented in generic profile, so aborting authenticated consent flow."
                )
                return false
            }
        } else if ("2".equals(consent, ignoreCase = true)) {
            val activeProfile = sdkSharedPreferenceV2.preferences()
                .getString("OT_ACTIVE_PROFILE_ID", "")
            val genericProfile = sdkSharedPreferenceV2.preferences()
                .getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
            if (activeProfile == null || activeProfile.equals(genericProfile, ignoreCase = true)) {
                return false
            }
            val lastGivenConsent = userProfilePreferences(context, activeProfile)
                .getString("OTT_LAST_GIVEN_CONSENT", "0")
            lastConsentedDate = if (CommonUtils.isNullOrEmpty(lastGivenConsent)) 0L else java.lang.Long.parseLong(lastGivenConsent)
            if (lastConsentedDate <= 0L) {
                OTLogger.log(
                    3,
                    "authenticatedConsentFlow",
                    "Existing user is not consented in device, so aborting authenticated consent flow."
                )
                return false
            }
        } else {
            lastConsentedDate = 0L
        }
        val profileSharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER",
            0
        )
        val profilePreferences = selectUserPreferences(context, profileSharedPreferences, false)
        val cmpSharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
            0
        )
        // These multi-profile branches pass the active profile's resolved name, or the resolver's
        // default name, to g_2.r with the CMP default file; the comparison below reads
        // profilePreferences.
        if (CmpPrefs.useCmpPrefs && isMultiProfileEnabled(context, false)) {
            val activeProfileId = cmpSharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = g_2.h(
                3,
                "activeprofileId = ",
                activeProfileId,
                "OTCMP",
                "com.lansano.otpublishers.headless.preference.OT_CMP_USER."
            )
            val resolver = ProfileNameResolver(context)
            val profileName = resolver.resolveProfileName(activeProfileId)
            g_2.r(builder, profileName ?: resolver.defaultProfileName(), context, 0, cmpSharedPreferences)
        } else if (isMultiProfileEnabled(context, false)) {
            val activeProfileId = cmpSharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
            val resolver = ProfileNameResolver(context)
            val profileName = resolver.resolveProfileName(activeProfileId)
            g_2.r(builder, profileName ?: resolver.defaultProfileName(), context, 0, cmpSharedPreferences)
        }
        // OT_PROFILE_DATA is read from the preferences chosen by selectUserPreferences; an absent
        // or unparsable value gives an empty object, which has no "sync" key and so yields false.
        val profileData = readProfileData(profilePreferences)
        // Example: a device consent of 5000 ms, checked against sync.preferences entries whose
        // latest consentDate is 3000 ms, gives true. A JSON error inside the sync object is logged
        // and gives false.
        val existingUserWithOldConsent = if (profileData.has("sync")) {
            try {
                hasNewerConsent(lastConsentedDate, profileData.getJSONObject("sync"))
            } catch (e: JSONException) {
                OTLogger.log(6, "authenticatedConsentFlow", "Error on parsing profile data.")
                false
            }
        } else {
            false
        }
        LogUtil.logFlag(
            "existingUserWithOldProfileConsent flow = ",
            3,
            "authenticatedConsentFlow",
            existingUserWithOldConsent
        )
        return existingUserWithOldConsent
    }

    /**
     * Connecticut counterpart of the mode 3 branch. It builds the string only when GPP is enabled
     * and the effective template is CTDPA, passes a non-empty result to g_2.m under
     * IABGPP_12_String, and only logs any exception.
     */
    private fun computeConnecticutString() {
        try {
            val context = this.context!!
            val sharedPreferences = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                0
            )
            val userPreferences = selectUserPreferences(context, sharedPreferences, true)
            val gppSharedPreferences = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
                0
            )
            val gppPreferences = selectUserPreferences(context, gppSharedPreferences, true)
            OTSharedPreferenceUtils(context, 13)
            if (gppPreferences.getBoolean("OT_GPP_IS_ENABLED", false)) {
                val templateType = userPreferences.getString("OT_TEMPLATE_TYPE", "")
                val template = if (!CommonUtils.isNullOrEmpty(templateType)) templateType else ""
                // OT_USE_GPP_USNATIONAL forces the compared value to "USNATIONAL", which never
                // equals "CTDPA", so the flag alone suppresses this section.
                if ("CTDPA".equals(
                        if (userPreferences.getBoolean("OT_USE_GPP_USNATIONAL", false)) "USNATIONAL" else template,
                        ignoreCase = true
                    )
                ) {
                    // Reached only from mode 4, so buildGppString dispatches to
                    // connecticutGppString.
                    val gppString = buildGppString()
                    OTLogger.log(
                        4,
                        "OneTrust",
                        "Gpp - CTDPA (Connecticut) String : $gppString"
                    )
                    if (!CommonUtils.isNullOrEmpty(gppString)) {
                        g_2.m(
                            "IABGPP_12_String",
                            PreferenceManager.getDefaultSharedPreferences(context),
                            gppString
                        )
                    }
                }
            }
        } catch (e: Exception) {
            OTLogger.log(6, "OneTrust", "computeConnecticutString failed:$e")
        }
    }

    // Waits for the last consent logging worker, if there is one, before calling onComplete
    fun observeSyncWork(context: Context, lifecycleOwner: LifecycleOwner?, onComplete: () -> Unit) {
        // The host over the CMP default user file holds both the last worker id and the payload
        // that retryConsentLogging reads; the same host is handed to the callback or observer.
        val activeUserCmpPreferences = AnimationHost(context, ".OT_CMP_DEFAULT_USER")
        val lastWorkerId = activeUserCmpPreferences.preferences()
            .getString("OT_CMP_SDK_LAST_WORKER_ID", null)
        // With no stored worker id, onComplete runs at once on the calling thread.
        if (lastWorkerId != null) {
            // UUID.fromString throws IllegalArgumentException when the stored id is not a valid
            // UUID, and that exception is not caught here.
            val workId = UUID.fromString(lastWorkerId)
            // With a lifecycle owner, the WorkInfo LiveData is observed through CmpApiCallback,
            // which receives onComplete, this handler, the context, the worker id and the host;
            // LiveData delivers updates only while the owner is active.
            if (lifecycleOwner != null) {
                val workInfo = WorkManagerHelper.getInstance(context).getWorkInfoByIdLiveData(workId)
                workInfo.observe(
                    lifecycleOwner,
                    CmpApiCallback(workInfo, onComplete, this, context, lastWorkerId, activeUserCmpPreferences)
                )
                return
            }
            // Without an owner, a new single-thread executor runs the WorkInfo future's listener,
            // so this path needs neither a lifecycle nor the main thread that LiveData.observe
            // requires.
            val executor = Executors.newSingleThreadExecutor()
            val workManager = WorkManagerHelper.getInstance(context)
            observeWorkInfo(
                workManager,
                workId,
                executor,
                onComplete,
                this,
                context,
                lastWorkerId,
                activeUserCmpPreferences
            )
            return
        }
        onComplete()
    }

    /**
     * Posts the freshest consent to the consent-log endpoint when the authenticated configuration
     * calls for it, then resets that configuration to "0". consentData may be null; with
     * configuration "1" the method then reads the generic profile's consent itself. Exceptions
     * other than MalformedURLException propagate, and in that case the reset at the end does not
     * happen.
     */
    @Throws(JSONException::class)
    fun syncConsentToServer(consentData: ConsentVendors?) {
        val context = this.context!!
        val sharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
            0
        )
        val userPreferences = selectUserPreferences(context, sharedPreferences, false)
        val cmpSharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER",
            0
        )
        selectUserPreferences(context, cmpSharedPreferences, false)
        // An absent value or "0" returns at once, before the reset at the end.
        val consent = userPreferences.getString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", "0")
        WallType.logValue(
            3,
            "getOTSDKAuthenticatedConsentConfiguration = ",
            consent,
            "authenticatedConsentFlow"
        )
        if (consent == null || "0".equals(consent, ignoreCase = true)) {
            return
        }
        // Only "1" with no supplied data loads the generic profile's consent. "2" with null data
        // leaves this null, so nothing is posted but the configuration is still reset.
        val latestConsentData: ConsentVendors?
        if (consentData == null && "1".equals(consent, ignoreCase = true)) {
            val genericProfile = defaultUserHost(context).preferences()
                .getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
            if (CommonUtils.isNullOrEmpty(genericProfile)) {
                latestConsentData = null
            } else {
                // The host is assembled by hand over the CMP default file. Under multi-profile
                // mode it is pointed at the generic profile's preferences, with 0 for CMP storage
                // and 1 otherwise, so readConsentData reads that profile rather than the active
                // one.
                val genericProfileHost = AnimationHost()
                genericProfileHost.context = context
                val genericSharedPreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                    0
                )
                genericProfileHost.sharedPreferences = genericSharedPreferences
                if (CmpPrefs.useCmpPrefs && !CommonUtils.isNullOrEmpty(genericProfile) && isMultiProfileEnabled(context, false)) {
                    genericProfileHost.isMultiProfile = true
                    genericProfileHost.cmpProfilePreferences =
                        ProfilePreferences(context, genericSharedPreferences, genericProfile, 0)
                } else if (!CommonUtils.isNullOrEmpty(genericProfile) && isMultiProfileEnabled(context, false)) {
                    genericProfileHost.isMultiProfile = true
                    genericProfileHost.profilePreferences =
                        ProfilePreferences(context, genericSharedPreferences, genericProfile, 1)
                }
                latestConsentData = readConsentData(genericProfileHost)
            }
        } else {
            latestConsentData = consentData
        }
        if (latestConsentData != null) {
            var shouldSync = false
            // With "1", the post happens only when the data's consentLogTimeStamp is later than
            // the last consent time in the CMP default file. Example: 9000 against a stored 8000
            // gives true, while equal times give false. "2" always posts.
            if ("1".equals(consent, ignoreCase = true)) {
                val latestConsentTime =
                    CmpStorage.getLastConsentTime(AnimationHost(context, ".OT_CMP_DEFAULT_USER"))
                val isOld = latestConsentData.consentLogTimeStamp > latestConsentTime
                LogUtil.logFlag(
                    "latestServerConsentTime is old? : ",
                    3,
                    "authenticatedConsentFlow",
                    isOld
                )
                shouldSync = isOld
            }
            if (shouldSync || "2".equals(consent, ignoreCase = true)) {
                val syncSharedPreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                    0
                )
                val syncPreferences = selectUserPreferences(context, syncSharedPreferences, false)
                val params = CommonUtils.getSDKParams(context)
                syncPreferences.getString("OTT_BLOBLOCATION", "")!!
                syncPreferences.getString("OTT_DOMAIN", "")!!
                syncPreferences.getString("OTT_LANG_CODE", "")!!
                CmpPrefs.refreshState(context)
                NetworkUtils.getSDKVersion(context.getString(R.string.ot_sdk_version_name), params)
                params.getOTCountryCode()
                params.getOTRegionCode()
                syncPreferences.getString("OT_CMP_OT_CONSENT_STR", "")
                val gppSectionString = syncPreferences.getString("IABGPP_2_String", "")
                if (gppSectionString == null || gppSectionString.length == 0) {
                    syncPreferences.getString("IABTCF_TCString", "")
                }
                syncPreferences.getString("IABGPP_HDR_GppString", "")
                syncPreferences.getString("IABTCF_AddtlConsent", "")
                val profileSyncParams = params.getOtProfileSyncParams()
                if (profileSyncParams != null) {
                    val syncProfileAuth = profileSyncParams.getSyncProfileAuth()
                    if (syncProfileAuth != null && syncProfileAuth.length != 0) {
                        profileSyncParams.getSyncProfileAuth()
                    }
                    val identifier = profileSyncParams.getIdentifier()
                    if (identifier != null && identifier.length != 0) {
                        profileSyncParams.getIdentifier()
                    }
                    val identifierType = profileSyncParams.getIdentifierType()
                    if (identifierType != null && identifierType.length != 0) {
                        profileSyncParams.getIdentifierType()
                    }
                }
                val syncProfile = profileSyncParams?.getSyncProfile()
                // The only effect of this check is the log line, written when the params are
                // absent, syncProfile is empty, or it does not parse as true.
                if (profileSyncParams == null || syncProfile == null || syncProfile.length == 0 ||
                    !java.lang.Boolean.parseBoolean(profileSyncParams.getSyncProfile())
                ) {
                    OTLogger.log(
                        4,
                        "NetworkRequestHandler",
                        "OT Profile Sync params not set, sending syncProfile false."
                    )
                }
                val ucPurposeFlowEnabled = params.getUCPurposeFlowEnabled()
                if (ucPurposeFlowEnabled != null && ucPurposeFlowEnabled.length > 0) {
                    java.lang.Boolean.parseBoolean(params.getUCPurposeFlowEnabled())
                }
                val headerSharedPreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER",
                    0
                )
                selectUserPreferences(context, headerSharedPreferences, false)
                    .getBoolean("OT_CMP_ADD_RENAME_HEADER", false)
                // The endpoint comes from CmpPrefs.environment through mapEnvironmentUrl, which
                // receives a fixed URL as its base.
                val environment = CmpPrefs.environment
                val url = CmpPrefs.mapEnvironmentUrl(
                    environment,
                    "https://mobile-data.onetrust.io/cfw/cmp/v1/save-log-consent"
                )
                OTLogger.log(
                    4,
                    "NetworkRequestHandler",
                    "Starting work manager call, callSaveConsentSynchronous"
                )
                // The request body comes from buildConsentApiInput with the "SYNC_PROFILE" source;
                // the four consent fields of latestConsentData are set on the client before
                // postConsent.
                val requestBody = CmpPrefs.buildConsentApiInput(context, "SYNC_PROFILE", false)
                val apiClient = CmpApiClient(context)
                try {
                    apiClient.consent = latestConsentData.consent
                    apiClient.consentString = latestConsentData.consentString
                    apiClient.gppString = latestConsentData.gppString
                    apiClient.additionalConsent = latestConsentData.consentAddString
                    val response = apiClient.postConsent(url, requestBody)
                    // A null response or an unsuccessful status leaves storage untouched; only a
                    // successful response with a non-empty body reaches saveConsentResponse.
                    if (response != null) {
                        val responseBody = response.body()
                        if (response.isSuccessful) {
                            val body = responseBody as CharSequence?
                            if (body != null && body.length != 0) {
                                LogUtil.checkNotNullValue(responseBody, "response.body()")
                                if (responseBody != null) {
                                    CmpStorage(context).saveConsentResponse(responseBody)
                                    OTLogger.log(
                                        4,
                                        "callSaveConsentSynchronous",
                                        "Consent logging succeeded, updated storage"
                                    )
                                }
                            } else {
                                OTLogger.warn("callSaveConsentSynchronous", "Empty response body received")
                            }
                            OTLogger.log(4, "callSaveConsentSynchronous", "Consent logging succeeded")
                        }
                    }
                    OTLogger.log(3, "OTCMP", "callSaveConsentApi: $requestBody")
                } catch (e: MalformedURLException) {
                    // Only MalformedURLException is caught; any other failure from postConsent
                    // leaves the method before the reset below.
                    g_2.v(
                        "Error while logging consent, callSaveConsentSynchronous: ",
                        e.message,
                        "callSaveConsentSynchronous"
                    )
                }
            }
        }
        // Reached after a post, after a skipped post, or when no consent data was found.
        OTLogger.log(
            3,
            "authenticatedConsentFlow",
            "saveOTSDKAuthenticatedConsentConfiguration = " + "0"
        )
        // apply writes to disk asynchronously but updates the in-memory value at once, so later
        // reads in this process already see "0".
        userPreferences.edit()
            .putString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", "0").apply()
        ProfileNameResolver(context).refreshProfile()
    }

    /**
     * Returns true to tell runConsentTask to stop without resetting the configuration, and false
     * when the flow completed. For "1" it copies the generic profile's settings into the active
     * profile, but only when the generic profile has consented and the active one differs from it
     * and has not. For every value other than "0" that gets past those checks, it then clears
     * OT_HAS_GROUP_CONFIG_CHANGED and applies the stored OTT_CONSENT_STATUS.
     */
    fun handleConsentConfiguration(
        activeUserSharedPreference: AnimationHost,
        consent: String?
    ): Boolean {
        val context = this.context!!
        if ("1".equals(consent, ignoreCase = true)) {
            val moduleContext = defaultUserHost(context)
            val genericProfileId = moduleContext.preferences()
                .getString("OT_GENERIC_PROFILE_IDENTIFIER", null)
            // Without a generic profile there is nothing to copy from.
            if (CommonUtils.isNullOrEmpty(genericProfileId)) {
                return true
            }
            val genericProfileSharePreference = userProfilePreferences(context, genericProfileId)
            val genericProfileLastConsentedDate =
                genericProfileSharePreference.getString("OTT_LAST_GIVEN_CONSENT", "0")
            // Example: "0", an empty value or any number ≤ 0 counts as not consented and aborts,
            // while "1700" passes; a non-numeric value throws NumberFormatException out of this
            // method.
            if ((if (CommonUtils.isNullOrEmpty(genericProfileLastConsentedDate)) 0L else java.lang.Long.parseLong(
                    genericProfileLastConsentedDate
                )) <= 0L
            ) {
                OTLogger.log(
                    3,
                    "authenticatedConsentFlow",
                    "User is not consented in generic profile, so aborting authenticated consent flow."
                )
                return true
            }
            val activeProfile = moduleContext.preferences().getString("OT_ACTIVE_PROFILE_ID", "")
            // An absent active profile, or one equal to the generic profile ignoring case, has no
            // separate file to copy into.
            if (activeProfile == null || genericProfileId.equals(activeProfile, ignoreCase = true)) {
                return true
            }
            val activeUserSharePreference = userProfilePreferences(context, activeProfile)
            val activeProfileLastConsentedDate =
                activeUserSharePreference.getString("OTT_LAST_GIVEN_CONSENT", "0")
            // A positive consent time in the active profile means the user already consented
            // there, so the generic data must not overwrite it.
            if ((if (CommonUtils.isNullOrEmpty(activeProfileLastConsentedDate)) 0L else java.lang.Long.parseLong(
                    activeProfileLastConsentedDate
                )) > 0L
            ) {
                OTLogger.log(
                    3,
                    "authenticatedConsentFlow",
                    "User is already consented in active profile, so aborting authenticated consent flow."
                )
                return true
            }
            val editor = activeUserSharePreference.edit()
            OTLogger.log(
                3,
                "authenticatedConsentFlow",
                "Updating activeProfile $activeProfile with generic profile data."
            )

            // Keys carry their value type as suffix
            val commonSdkAndProfileKeys = ConsentConstants.commonSdkAndProfileKeys
            // Each entry names a key plus a type suffix. The suffix picks the getter and putter,
            // the key without the suffix is copied only when the generic profile contains it, and
            // entries with no known suffix are skipped. Example: an entry "K.long" copies K with
            // getLong; its -1 default is not used because contains was checked first.
            for (key in commonSdkAndProfileKeys) {
                if (key.endsWith(".string")) {
                    val key2 = key.replace(".string", "")
                    if (genericProfileSharePreference.contains(key2)) {
                        editor.putString(key2, genericProfileSharePreference.getString(key2, ""))
                    }
                    continue
                }
                if (key.endsWith(".int")) {
                    val key5 = key.replace(".int", "")
                    if (genericProfileSharePreference.contains(key5)) {
                        editor.putInt(key5, genericProfileSharePreference.getInt(key5, -1))
                    }
                    continue
                }
                if (key.endsWith(".long")) {
                    val key8 = key.replace(".long", "")
                    if (genericProfileSharePreference.contains(key8)) {
                        editor.putLong(key8, genericProfileSharePreference.getLong(key8, -1L))
                    }
                    continue
                }
                if (key.endsWith(".bool")) {
                    val key11 = key.replace(".bool", "")
                    if (genericProfileSharePreference.contains(key11)) {
                        editor.putBoolean(key11, genericProfileSharePreference.getBoolean(key11, false))
                    }
                }
            }
            // All copies go out in one apply after the loop, so the active profile receives them
            // as a single edit.
            editor.apply()

            // restoreData gets the generic profile id and three true flags; any exception is
            // caught and passed to g_2.n, so the consent status below is still applied.
            val dataUtils = ProfileDataRestorer(context, 4, false)
            try {
                dataUtils.restoreData(
                    genericProfileId,
                    true,
                    true,
                    true
                )
            } catch (e: Exception) {
                g_2.n(
                    "Error on restoreDataWithExceptionHandling,Error = ",
                    e,
                    6,
                    "OTSDKExceptions"
                )
            }
        }
        // For "2" the copy above is skipped and this step runs directly; for "1" it runs after the
        // copy.
        if (!"0".equals(consent, ignoreCase = true)) {
            activeUserSharedPreference.preferences().edit()
                .putBoolean("OT_HAS_GROUP_CONFIG_CHANGED", false).apply()
            // OTT_CONSENT_STATUS is read from the default user host, and when toJsonObject yields
            // null nothing is applied.
            val callback = CommonUtils.toJsonObject(
                activeUserSharedPreference.preferences().getString("OTT_CONSENT_STATUS", "")
            )
            if (callback != null) {
                OTPublishersHeadlessSDK(context).applyConsentStatus(callback, false)
            }
        }
        // False is also returned for "0", for which nothing at all is done.
        return false
    }

    /**
     * Returns consent from the CMP default file only when the configuration is "2", and null for
     * any other value. When this null result is passed to syncConsentToServer with configuration
     * "1", that method loads the generic profile's data instead.
     */
    fun getLatestConsentData(): ConsentVendors? {
        val context = this.context!!
        val sharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
            0
        )
        val userPreferences = selectUserPreferences(context, sharedPreferences, false)
        val cmpSharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER",
            0
        )
        // Same multi-profile calls to g_2.h and g_2.r as in isExistingUserWithOldConsent; the
        // configuration below is still read from userPreferences.
        if (CmpPrefs.useCmpPrefs && isMultiProfileEnabled(context, false)) {
            val activeProfileId = cmpSharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = g_2.h(
                3,
                "activeprofileId = ",
                activeProfileId,
                "OTCMP",
                "com.lansano.otpublishers.headless.preference.OT_CMP_USER."
            )
            val resolver = ProfileNameResolver(context)
            val profileName = resolver.resolveProfileName(activeProfileId)
            g_2.r(builder, profileName ?: resolver.defaultProfileName(), context, 0, cmpSharedPreferences)
        } else if (isMultiProfileEnabled(context, false)) {
            val activeProfileId = cmpSharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
            val resolver = ProfileNameResolver(context)
            val profileName = resolver.resolveProfileName(activeProfileId)
            g_2.r(builder, profileName ?: resolver.defaultProfileName(), context, 0, cmpSharedPreferences)
        }
        val consent = userPreferences.getString("OT_SDK_AUTHENTICATED_CONSENT_CONFIGURATION", "0")
        WallType.logValue(
            3,
            "getOTSDKAuthenticatedConsentConfiguration = ",
            consent,
            "authenticatedConsentFlow"
        )
        if (consent != null && "2".equals(consent, ignoreCase = true)) {
            // readConsentData returns null when no consent string or no consent time is stored.
            return readConsentData(AnimationHost(context, ".OT_CMP_DEFAULT_USER"))
        }
        return null
    }

    // Builds the GPP section string: California for mode 3, Connecticut for mode 4, Utah otherwise
    @Throws(JSONException::class)
    fun buildGppString(): String? {
        // Starts as an empty string, which is what callers get when the server data has no
        // non-empty categoryIds object.
        val context = this.context!!
        var gppString: String? = ""
        val serverData = readGppServerData(context)
        // getJSONObject throws JSONException when categoryIds or general holds a value that is not
        // an object, which is why the method declares it.
        if (serverData.has("categoryIds")) {
            val categoryIds = serverData.getJSONObject("categoryIds")
            var general = JSONObject()
            // general is optional: when it is absent or empty, an empty object is used, so every
            // optBoolean on it is false and every optString is empty. That zeroes the known-child
            // and sensitive values and gives mspaCovered 2.
            if (serverData.has("general") && !PlatformBridge.isEmpty(serverData.getJSONObject("general"))) {
                general = serverData.getJSONObject("general")
            }
            if (!PlatformBridge.isEmpty(categoryIds)) {
                // One ProfileMapper answers both category presence and consent value for every
                // field of the chosen section.
                val mapper = ProfileMapper(context, 1)
                gppString = when (mode) {
                    3 -> californiaGppString(mapper, categoryIds, general)
                    4 -> connecticutGppString(mapper, categoryIds, general)
                    else -> utahGppString(mapper, categoryIds, general)
                }
            }
        }
        return gppString
    }

    /**
     * Returns the parsed OT_GPP_SERVER_DATA, or an empty object when it is absent, empty or
     * invalid; the JSON error is passed to d_2.j.
     */
    private fun readGppServerData(context: Context): JSONObject {
        val sharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
            0
        )
        val userPreferences = selectUserPreferences(context, sharedPreferences, false)
        OTSharedPreferenceUtils(context, 13)
        val serverData = userPreferences.getString("OT_GPP_SERVER_DATA", "")
        if (!CommonUtils.isNullOrEmpty(serverData)) {
            try {
                return JSONObject(serverData)
            } catch (e: JSONException) {
                d_2.j("GPPStringHandlergetGppData failed :", e, 6, "OneTrust")
            }
        }
        return JSONObject()
    }

    /**
     * Builds the California section from category ids. Each notice is 1 when its category is
     * present, each opt-out is the mapper's consent value, and the known-child and sensitive
     * values are forced to 0 unless general enables them. Every value goes through
     * GppEncoder.toBits; the fields are joined in the listed order and the result is passed to
     * GppBuilder.encode.
     */
    private fun californiaGppString(
        mapper: ProfileMapper,
        categoryIds: JSONObject,
        general: JSONObject
    ): String? {
        // A notice depends only on whether the category id is present, not on the user's choice.
        val sharingOptOutNotice = if (mapper.isCategoryPresent(categoryIds.optString("sharePI"))) 1 else 0
        val saleOptOutNotice = if (mapper.isCategoryPresent(categoryIds.optString("salePI"))) 1 else 0
        val saleOptOut = mapper.getConsentValue(categoryIds.optString("salePI"))
        val sharingOptOut = mapper.getConsentValue(categoryIds.optString("sharePI"))
        val personalData = mapper.getConsentValue(categoryIds.optString("personalData"))
        val knownChildSell: Int
        val knownChildShare: Int
        // Known-child values are read only when general.knownChildApplicable is true.
        if (general.optBoolean("knownChildApplicable")) {
            knownChildSell = mapper.getConsentValue(categoryIds.optString("knownChildSell"))
            knownChildShare = mapper.getConsentValue(categoryIds.optString("knownChildSharePI"))
        } else {
            knownChildShare = 0
            knownChildSell = 0
        }
        val knownChildValues = HashMap<String, Int>()
        knownChildValues["knownChildSell"] = knownChildSell
        knownChildValues["knownChildShare"] = knownChildShare
        // Values are appended in the fixed array order rather than map order, so the run is always
        // sell then share, two bits each, no matter how the HashMap iterates.
        val knownChildBits = StringBuilder()
        val knownChildKeys = arrayOf("knownChildSell", "knownChildShare")
        for (key in knownChildKeys) {
            val value = knownChildValues[key]
            if (value != null) {
                knownChildBits.append(GppEncoder.toBits(value, 2))
            }
        }
        val sensitivePI: Int
        val sensitiveSI: Int
        val geolocation: Int
        val rrepInfo: Int
        val communication: Int
        val genetic: Int
        val biometric: Int
        val health: Int
        val sexualOrientation: Int
        if (general.optBoolean("sensitiveDataProcessApplicable")) {
            sensitivePI = mapper.getConsentValue(categoryIds.optString("sensitivePI"))
            sensitiveSI = mapper.getConsentValue(categoryIds.optString("sensitiveSI"))
            geolocation = mapper.getConsentValue(categoryIds.optString("geolocation"))
            rrepInfo = mapper.getConsentValue(categoryIds.optString("rrepInfo"))
            communication = mapper.getConsentValue(categoryIds.optString("communication"))
            genetic = mapper.getConsentValue(categoryIds.optString("genetic"))
            biometric = mapper.getConsentValue(categoryIds.optString("biometric"))
            health = mapper.getConsentValue(categoryIds.optString("health"))
            sexualOrientation = mapper.getConsentValue(categoryIds.optString("sexualOrientation"))
        } else {
            rrepInfo = 0
            biometric = 0
            sensitivePI = 0
            communication = 0
            genetic = 0
            health = 0
            sensitiveSI = 0
            geolocation = 0
            sexualOrientation = 0
        }
        // sdp9 is put directly, while sdp1 to sdp8 go through c_2.h with their keys; encodeFields
        // then lays them out in the order sdp1 to sdp9.
        val sensitiveValues = HashMap<String, Int>()
        c_2.h(sensitivePI, sensitiveValues, "sdp1", sensitiveSI, "sdp2")
        c_2.h(geolocation, sensitiveValues, "sdp3", rrepInfo, "sdp4")
        c_2.h(communication, sensitiveValues, "sdp5", genetic, "sdp6")
        c_2.h(biometric, sensitiveValues, "sdp7", health, "sdp8")
        sensitiveValues["sdp9"] = sexualOrientation
        val sensitiveBits = ProfileMapper.encodeFields(
            sensitiveValues,
            arrayOf("sdp1", "sdp2", "sdp3", "sdp4", "sdp5", "sdp6", "sdp7", "sdp8", "sdp9")
        )
        // 1 when the encoded sensitive string contains any '1' character, so all nine values at 0
        // give 0.
        val sensitiveDataLimitNotice = if (sensitiveBits.toString().contains("1")) 1 else 0
        val mspaEnabled = general.optBoolean("isMSPAEnabled")
        // Example: MSPA enabled gives covered 1; disabled gives 2, and both mode fields stay 0.
        val mspaCovered = if (mspaEnabled) 1 else 2
        var mspaOptOutMode = 0
        var mspaServiceProvMode = 0
        if (mspaEnabled) {
            // An exact, case-sensitive "Opt-Out" gives opt-out mode 1 and service-provider mode 2.
            // Any other non-empty value gives 2 and 1, and an empty value leaves both at 0.
            val mspaOptionMode = general.optString("mspaOptionMode")
            if (!CommonUtils.isNullOrEmpty(mspaOptionMode)) {
                val isOptOut = "Opt-Out" == mspaOptionMode
                mspaOptOutMode = if (isOptOut) 1 else 2
                mspaServiceProvMode = if (!isOptOut) 1 else 2
            }
        }
        val fields = HashMap<String, String>()
        // Version is 1 in a width of 6; every other single value uses width 2.
        fields["Version"] = GppEncoder.toBits(1, 6)
        fields["saleOptOutNotice"] = GppEncoder.toBits(saleOptOutNotice, 2)
        fields["sharingOptOutNotice"] = GppEncoder.toBits(sharingOptOutNotice, 2)
        fields["sensitiveDataLimitNotice"] = GppEncoder.toBits(sensitiveDataLimitNotice, 2)
        fields["saleOptOut"] = GppEncoder.toBits(saleOptOut, 2)
        fields["sharingOptOut"] = GppEncoder.toBits(sharingOptOut, 2)
        fields["sensitiveDataOptOut"] = sensitiveBits.toString()
        fields["knownChildApplicable"] = knownChildBits.toString()
        fields["personalData"] = GppEncoder.toBits(personalData, 2)
        fields["mspaCovered"] = GppEncoder.toBits(mspaCovered, 2)
        fields["mspaOptOutMode"] = GppEncoder.toBits(mspaOptOutMode, 2)
        fields["mspaServiceProvMode"] = GppEncoder.toBits(mspaServiceProvMode, 2)
        // The order array fixes the layout: Version, the three notices, the two opt-outs, the
        // sensitive and known-child runs, personalData, then the three MSPA fields.
        return GppBuilder.encode(
            DateFormatter.joinFields(
                fields,
                arrayOf(
                    "Version", "saleOptOutNotice", "sharingOptOutNotice",
                    "sensitiveDataLimitNotice", "saleOptOut", "sharingOptOut", "sensitiveDataOptOut",
                    "knownChildApplicable", "personalData", "mspaCovered", "mspaOptOutMode",
                    "mspaServiceProvMode"
                )
            )
        )
    }

    /**
     * Connecticut layout: a sharing notice set when either the sale or the targeted-ad category is
     * present, three known-child values, and a sensitive run built by
     * ProfileDataRestorer.buildSensitiveDataOptOut. Unlike California it has no personalData field
     * and no sensitive notice.
     */
    private fun connecticutGppString(
        mapper: ProfileMapper,
        categoryIds: JSONObject,
        general: JSONObject
    ): String? {
        val salePI = categoryIds.optString("salePI")
        val targetedAd = categoryIds.optString("targetedAd")
        // Example: salePI absent and targetedAd present gives 1; both absent give 0.
        val sharingNotice = if (!mapper.isCategoryPresent(salePI) && !mapper.isCategoryPresent(targetedAd)) 0 else 1
        val saleOptOutNotice = if (mapper.isCategoryPresent(categoryIds.optString("salePI"))) 1 else 0
        val targetingAdNotice = if (mapper.isCategoryPresent(categoryIds.optString("targetedAd"))) 1 else 0
        val saleOptOut = mapper.getConsentValue(salePI)
        val targetOptOut = mapper.getConsentValue(targetedAd)
        val knownChildSell: Int
        val knownChildShare: Int
        if (general.optBoolean("knownChildApplicable")) {
            knownChildSell = mapper.getConsentValue(categoryIds.optString("knownChildSell"))
            knownChildShare = mapper.getConsentValue(categoryIds.optString("knownChildSharePI"))
        } else {
            knownChildShare = 0
            knownChildSell = 0
        }
        val knownChildValues = HashMap<String, Int>()
        c_2.h(knownChildSell, knownChildValues, "knownChildSell", knownChildShare, "knownChildShare")
        // knownChildProcess follows the same knownChildApplicable gate as sell and share.
        knownChildValues["knownChildProcess"] =
            if (general.optBoolean("knownChildApplicable")) mapper.getConsentValue(categoryIds.optString("knownChildProcess")) else 0
        val knownChildBits = StringBuilder()
        // The order is process, sell, share, giving three 2-bit values in one run.
        val knownChildKeys = arrayOf("knownChildProcess", "knownChildSell", "knownChildShare")
        for (key in knownChildKeys) {
            val value = knownChildValues[key]
            if (value != null) {
                knownChildBits.append(GppEncoder.toBits(value, 2))
            }
        }
        // The sensitive run comes from general, categoryIds and the mapper, instead of the sdp map
        // used by the other two encoders.
        val sensitiveBits = ProfileDataRestorer.buildSensitiveDataOptOut(general, categoryIds, mapper)
        val mspaEnabled = general.optBoolean("isMSPAEnabled")
        val mspaCovered = if (mspaEnabled) 1 else 2
        var mspaOptOutMode = 0
        var mspaServiceProvMode = 0
        if (mspaEnabled) {
            val mspaOptionMode = general.optString("mspaOptionMode")
            if (!CommonUtils.isNullOrEmpty(mspaOptionMode)) {
                val isOptOut = "Opt-Out" == mspaOptionMode
                mspaOptOutMode = if (isOptOut) 1 else 2
                mspaServiceProvMode = if (!isOptOut) 1 else 2
            }
        }
        val fields = HashMap<String, String>()
        fields["Version"] = GppEncoder.toBits(1, 6)
        fields["sharingNotice"] = GppEncoder.toBits(sharingNotice, 2)
        fields["saleOptOutNotice"] = GppEncoder.toBits(saleOptOutNotice, 2)
        fields["targetingAdNotice"] = GppEncoder.toBits(targetingAdNotice, 2)
        fields["saleOptOut"] = GppEncoder.toBits(saleOptOut, 2)
        fields["targetOptOut"] = GppEncoder.toBits(targetOptOut, 2)
        fields["sensitiveDataOptOut"] = sensitiveBits.toString()
        fields["knownChildApplicable"] = knownChildBits.toString()
        fields["mspaCovered"] = GppEncoder.toBits(mspaCovered, 2)
        fields["mspaOptOutMode"] = GppEncoder.toBits(mspaOptOutMode, 2)
        fields["mspaServiceProvMode"] = GppEncoder.toBits(mspaServiceProvMode, 2)
        return GppBuilder.encode(
            DateFormatter.joinFields(
                fields,
                arrayOf(
                    "Version", "sharingNotice", "saleOptOutNotice", "targetingAdNotice",
                    "saleOptOut", "targetOptOut", "sensitiveDataOptOut", "knownChildApplicable",
                    "mspaCovered", "mspaOptOutMode", "mspaServiceProvMode"
                )
            )
        )
    }

    /**
     * Utah layout: the same notices and opt-outs as Connecticut, plus a sensitive processing
     * notice derived from eight sensitive values and a single known-child value.
     */
    private fun utahGppString(
        mapper: ProfileMapper,
        categoryIds: JSONObject,
        general: JSONObject
    ): String? {
        val salePI = categoryIds.optString("salePI")
        val targetedAd = categoryIds.optString("targetedAd")
        val sharingNotice = if (!mapper.isCategoryPresent(salePI) && !mapper.isCategoryPresent(targetedAd)) 0 else 1
        val saleOptOutNotice = if (mapper.isCategoryPresent(categoryIds.optString("salePI"))) 1 else 0
        val targetingAdNotice = if (mapper.isCategoryPresent(categoryIds.optString("targetedAd"))) 1 else 0
        val saleOptOut = mapper.getConsentValue(salePI)
        val targetOptOut = mapper.getConsentValue(targetedAd)
        // Unlike the other encoders, knownChildSell is read without checking knownChildApplicable;
        // it is the only known-child value and is written as one 2-bit field.
        val knownChildSell = mapper.getConsentValue(categoryIds.optString("knownChildSell"))
        val race: Int
        val religion: Int
        val sexualOrientation: Int
        val immigration: Int
        val health: Int
        val genetic: Int
        val biometric: Int
        val geolocation: Int
        // The eight values, race through geolocation, are read only when
        // sensitiveDataProcessApplicable is true; otherwise all are 0.
        if (general.optBoolean("sensitiveDataProcessApplicable")) {
            race = mapper.getConsentValue(categoryIds.optString("race"))
            religion = mapper.getConsentValue(categoryIds.optString("religion"))
            sexualOrientation = mapper.getConsentValue(categoryIds.optString("sexualOrientation"))
            immigration = mapper.getConsentValue(categoryIds.optString("immigration"))
            health = mapper.getConsentValue(categoryIds.optString("health"))
            genetic = mapper.getConsentValue(categoryIds.optString("genetic"))
            biometric = mapper.getConsentValue(categoryIds.optString("biometric"))
            geolocation = mapper.getConsentValue(categoryIds.optString("geolocation"))
        } else {
            geolocation = 0
            immigration = 0
            biometric = 0
            health = 0
            genetic = 0
            race = 0
            religion = 0
            sexualOrientation = 0
        }
        val sensitiveValues = HashMap<String, Int>()
        c_2.h(race, sensitiveValues, "sdp1", religion, "sdp2")
        c_2.h(sexualOrientation, sensitiveValues, "sdp3", immigration, "sdp4")
        c_2.h(health, sensitiveValues, "sdp5", genetic, "sdp6")
        c_2.h(biometric, sensitiveValues, "sdp7", geolocation, "sdp8")
        val sensitiveBits = ProfileMapper.encodeFields(
            sensitiveValues,
            arrayOf("sdp1", "sdp2", "sdp3", "sdp4", "sdp5", "sdp6", "sdp7", "sdp8")
        )
        // 1 when the encoded sensitive run contains any '1' character, else 0.
        val sensitiveDataProcessingNotice = if (sensitiveBits.toString().contains("1")) 1 else 0
        val mspaEnabled = general.optBoolean("isMSPAEnabled")
        val mspaCovered = if (mspaEnabled) 1 else 2
        var mspaOptOutMode = 0
        var mspaServiceProvMode = 0
        if (mspaEnabled) {
            val mspaOptionMode = general.optString("mspaOptionMode")
            if (!CommonUtils.isNullOrEmpty(mspaOptionMode)) {
                val isOptOut = "Opt-Out" == mspaOptionMode
                mspaOptOutMode = if (isOptOut) 1 else 2
                mspaServiceProvMode = if (!isOptOut) 1 else 2
            }
        }
        // Insertion order into the map does not matter; the order array below places
        // sensitiveDataOptOut before knownChildApplicable.
        val fields = HashMap<String, String>()
        fields["Version"] = GppEncoder.toBits(1, 6)
        fields["sharingNotice"] = GppEncoder.toBits(sharingNotice, 2)
        fields["saleOptOutNotice"] = GppEncoder.toBits(saleOptOutNotice, 2)
        fields["targetingAdNotice"] = GppEncoder.toBits(targetingAdNotice, 2)
        fields["sensitiveDataProcessingNotice"] = GppEncoder.toBits(sensitiveDataProcessingNotice, 2)
        fields["saleOptOut"] = GppEncoder.toBits(saleOptOut, 2)
        fields["targetOptOut"] = GppEncoder.toBits(targetOptOut, 2)
        fields["knownChildApplicable"] = GppEncoder.toBits(knownChildSell, 2)
        fields["sensitiveDataOptOut"] = sensitiveBits.toString()
        fields["mspaCovered"] = GppEncoder.toBits(mspaCovered, 2)
        fields["mspaOptOutMode"] = GppEncoder.toBits(mspaOptOutMode, 2)
        fields["mspaServiceProvMode"] = GppEncoder.toBits(mspaServiceProvMode, 2)
        return GppBuilder.encode(
            DateFormatter.joinFields(
                fields,
                arrayOf(
                    "Version", "sharingNotice", "saleOptOutNotice", "targetingAdNotice",
                    "sensitiveDataProcessingNotice", "saleOptOut", "targetOptOut",
                    "sensitiveDataOptOut", "knownChildApplicable", "mspaCovered", "mspaOptOutMode",
                    "mspaServiceProvMode"
                )
            )
        )
    }

    /**
     * True only when the stored profile data holds a fetch object whose preferences array is
     * empty; an absent fetch, an absent preferences key or a non-empty array gives false.
     */
    fun isNewUserProfile(): Boolean {
        val context = this.context!!
        val sharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + "OTT_DEFAULT_USER",
            0
        )
        val userPreferences = selectUserPreferences(context, sharedPreferences, false)
        val cmpSharedPreferences = context.getSharedPreferences(
            "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER",
            0
        )
        // The multi-profile branches build a PrefsSyncer over the CMP default file and g_2.d's
        // result; the check below reads userPreferences.
        if (CmpPrefs.useCmpPrefs && isMultiProfileEnabled(context, false)) {
            val activeProfileId = cmpSharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = g_2.h(
                3,
                "activeprofileId = ",
                activeProfileId,
                "OTCMP",
                "com.lansano.otpublishers.headless.preference.OT_CMP_USER."
            )
            val resolver = ProfileNameResolver(context)
            val profileName = resolver.resolveProfileName(activeProfileId)
            val name = profileName ?: resolver.defaultProfileName()
            val profilePreferences = g_2.d(builder, name, context, 0)
            PrefsSyncer(cmpSharedPreferences, profilePreferences)
        } else if (isMultiProfileEnabled(context, false)) {
            val activeProfileId = cmpSharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
            val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
            val resolver = ProfileNameResolver(context)
            val profileName = resolver.resolveProfileName(activeProfileId)
            val name = profileName ?: resolver.defaultProfileName()
            val profilePreferences = g_2.d(builder, name, context, 0)
            PrefsSyncer(cmpSharedPreferences, profilePreferences)
        }
        var isNewUserProfile = false
        val profileData = readProfileData(userPreferences)
        // Example: {"fetch":{"preferences":[]}} gives true, while {"fetch":{}} or a preferences
        // array with one entry gives false.
        if (profileData.has("fetch")) {
            try {
                val fetch = profileData.getJSONObject("fetch")
                if (fetch.has("preferences") && fetch.getJSONArray("preferences").length() == 0) {
                    isNewUserProfile = true
                }
            } catch (e: JSONException) {
                // A JSON error is logged and leaves the result false.
                OTLogger.log(6, "authenticatedConsentFlow", "Error on parsing profile data.")
            }
        }
        LogUtil.logFlag(
            "New user profile flow = ",
            3,
            "authenticatedConsentFlow",
            isNewUserProfile
        )
        return isNewUserProfile
    }

    companion object {

        /**
         * Picks the default user host: the CMP file when CmpPrefs.useCmpPrefs is set and the OTT
         * file otherwise, the two names differing by the leading dot as elsewhere in this class.
         */
        private fun defaultUserHost(context: Context): AnimationHost =
            if (CmpPrefs.useCmpPrefs) {
                AnimationHost(context, ".OT_CMP_DEFAULT_USER", 0)
            } else {
                AnimationHost(context, "OTT_DEFAULT_USER", 0)
            }

        /**
         * With checkAsText true, OT_ENABLE_MULTI_PROFILE is read as a string through
         * HtmlUtils.isTrue with "false" as default; with false, Boolean.FALSE, the preferences and
         * the key go to g_2.s. The GPP branches of runConsentTask and computeConnecticutString
         * pass true through selectUserPreferences, and every other caller passes false.
         */
        private fun isMultiProfileEnabled(context: Context, checkAsText: Boolean): Boolean {
            val preferences = defaultUserHost(context).preferences()
            return if (checkAsText) {
                HtmlUtils.isTrue(
                    preferences.getString("OT_ENABLE_MULTI_PROFILE", java.lang.Boolean.FALSE.toString())
                )
            } else {
                g_2.s(java.lang.Boolean.FALSE, preferences, "OT_ENABLE_MULTI_PROFILE")
            }
        }

        // Uses the active profile's preferences when multi-profile mode is enabled
        private fun selectUserPreferences(
            context: Context,
            sharedPreferences: SharedPreferences,
            checkAsText: Boolean
        ): SharedPreferences {
            // The profile id is read from the passed preferences, not from the default host, so
            // the same call on a different file can pick a different profile.
            var cmpProfilePreferences: SharedPreferences? = null
            var profilePreferences: SharedPreferences? = null
            var isMultiProfile = false
            if (CmpPrefs.useCmpPrefs && isMultiProfileEnabled(context, checkAsText)) {
                val activeProfileId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                OTLogger.log(3, "OTCMP", "activeprofileId = $activeProfileId")
                // CMP storage wraps the active profile with 0 and plain storage with 1;
                // syncConsentToServer uses the same values for the generic profile.
                cmpProfilePreferences = ProfilePreferences(context, sharedPreferences, activeProfileId, 0)
                isMultiProfile = true
            } else if (isMultiProfileEnabled(context, checkAsText)) {
                val activeProfileId = sharedPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                profilePreferences = ProfilePreferences(context, sharedPreferences, activeProfileId, 1)
                isMultiProfile = true
            }
            // The !! relies on each branch above setting its variable together with
            // isMultiProfile.
            return if (CmpPrefs.useCmpPrefs && isMultiProfile) {
                cmpProfilePreferences!!
            } else if (isMultiProfile) {
                profilePreferences!!
            } else {
                sharedPreferences
            }
        }

        /**
         * Opens a profile file by id: the OTT_USER_ prefix builder and the resolved profile name,
         * or the resolver's default name when the id does not resolve, go to g_2.d with 0.
         */
        private fun userProfilePreferences(context: Context, profileId: String?): SharedPreferences {
            val builder = StringBuilder("com.lansano.otpublishers.headless.preference.OTT_USER_")
            val resolver = ProfileNameResolver(context)
            val profileName = resolver.resolveProfileName(profileId)
            return g_2.d(builder, profileName ?: resolver.defaultProfileName(), context, 0)
        }

        /**
         * Never returns null: an absent, empty or invalid OT_PROFILE_DATA gives a new empty
         * object, so callers can test keys with has.
         */
        private fun readProfileData(preferences: SharedPreferences): JSONObject {
            try {
                val profileData = preferences.getString("OT_PROFILE_DATA", "")
                if (!CommonUtils.isNullOrEmpty(profileData)) {
                    return JSONObject(profileData)
                }
            } catch (e: JSONException) {
                g_2.p("error while getting profile data json, err: ", e, 6, "OneTrust")
            }
            return JSONObject()
        }

        /**
         * Packs a host's stored consent into ConsentVendors, or returns null unless both a consent
         * string and a non-zero last consent time exist. The consent-string field prefers
         * IABGPP_2_String and falls back to IABTCF_TCString. Absent GPP header and
         * additional-consent values become empty strings.
         */
        @JvmStatic
        fun readConsentData(cmpPreference: AnimationHost): ConsentVendors? {
            val consent = cmpPreference.preferences().getString("OT_CMP_OT_CONSENT_STR", "")
            if (!CommonUtils.isNullOrEmpty(consent)) {
                val consentDate = CmpStorage.getLastConsentTime(cmpPreference)
                if (consentDate != 0L) {
                    val sharedPreferences = cmpPreference.preferences()
                    var googleAtpString = sharedPreferences.getString("IABGPP_2_String", "")
                    if (googleAtpString == null || googleAtpString.length == 0) {
                        googleAtpString = sharedPreferences.getString("IABTCF_TCString", "")
                    }
                    val consentString =
                        if (CommonUtils.isNullOrEmpty(googleAtpString)) "" else googleAtpString
                    val prefGppString =
                        cmpPreference.preferences().getString("IABGPP_HDR_GppString", "")
                    val gppString =
                        if (CommonUtils.isNullOrEmpty(prefGppString)) "" else prefGppString
                    val prefAdAtclString =
                        cmpPreference.preferences().getString("IABTCF_AddtlConsent", "")
                    val additionalConsentString =
                        if (CommonUtils.isNullOrEmpty(prefAdAtclString)) "" else prefAdAtclString
                    return ConsentVendors(
                        consent,
                        consentString,
                        gppString,
                        additionalConsentString,
                        consentDate
                    )
                }
            }
            return null
        }

        /**
         * Posts the stored payload of the last consent-logging worker again. It proceeds only when
         * the saved worker payload names the same worker id, ignoring case, and carries an
         * endpoint and a payload id. Success clears the payload and worker keys and passes the
         * worker's UUID to forId. A failed HTTP status only drops the payload, and a thrown
         * exception keeps everything.
         */
        @JvmStatic
        fun retryConsentLogging(
            context: Context,
            lastWorkerId: String,
            activeUserCmpPreferences: AnimationHost
        ) {
            OTLogger.log(3, "CPWorker", "Force consent logging")
            // No stored payload means there is nothing to retry.
            val lastWorkerPayload = activeUserCmpPreferences.preferences()
                .getString("OT_CMP_SDK_LAST_WORKER_PAYLOAD", null) ?: return
            // A payload that is not valid JSON, or lacks the endpoint or payload-id key, makes
            // JSONObject or getString throw JSONException, which is not caught here.
            val workerPayload = JSONObject(lastWorkerPayload)
            // Stops when the saved payload belongs to a worker other than the one being observed.
            if (!lastWorkerId.equals(workerPayload.optString("OT_CMP_SDK_LAST_WORKER_ID"), ignoreCase = true)) {
                return
            }
            val endPoint = workerPayload.getString("ot_cmp_consent_log_end_point")
            val payloadId = workerPayload.getString("ot_cmp_payload_id")
            if (endPoint == null || endPoint.length == 0 || payloadId == null || payloadId.length == 0) {
                OTLogger.log(6, "ConsentRetry", "Missing required data in workerInfo")
                return
            }
            val sharedPreferences = context.getSharedPreferences(
                "com.lansano.otpublishers.headless.preference" + ".OT_CMP_DEFAULT_USER",
                0
            )
            val payloadPreferences = selectUserPreferences(context, sharedPreferences, false)
            // The request body is stored under its payload id in the CMP default file, or in the
            // active profile's file under multi-profile mode.
            val payload = payloadPreferences.getString(payloadId, null)
            var succeeded = false
            if (payload != null) {
                try {
                    val response = CmpApiClient(context).postConsent(endPoint, payload)
                    if (response != null && response.isSuccessful) {
                        val responseBody = response.body()
                        payloadPreferences.edit().remove(payloadId).apply()
                        val body = responseBody as CharSequence?
                        if (body != null && body.length != 0) {
                            LogUtil.checkNotNullValue(responseBody, "response.body()")
                            if (responseBody != null) {
                                CmpStorage(context).saveConsentResponse(responseBody)
                            }
                        } else {
                            OTLogger.warn("ConsentRetry", "Empty response body received")
                        }
                        OTLogger.log(4, "ConsentRetry", "Consent logging succeeded")
                        succeeded = true
                    } else {
                        OTLogger.warn(
                            "ConsentRetry",
                            "Consent logging failed: HTTP " + response?.code()
                        )
                        // A null or unsuccessful response also drops the stored body, yet
                        // succeeded stays false, so the worker keys are kept.
                        payloadPreferences.edit().remove(payloadId).apply()
                    }
                } catch (e: Exception) {
                    g_2.v("Exception during consent logging: ", e.message, "ConsentRetry")
                }
            }
            // Only after a successful post are the payload id and both last-worker keys removed
            // from the host's file.
            if (succeeded) {
                val workManager = WorkManagerHelper.getInstance(context)
                val workId = UUID.fromString(lastWorkerId)
                forId(workId, workManager)
                val editor = activeUserCmpPreferences.preferences().edit()
                editor.remove(payloadId)
                editor.remove("OT_CMP_SDK_LAST_WORKER_ID")
                editor.remove("OT_CMP_SDK_LAST_WORKER_PAYLOAD").apply()
                OTLogger.log(4, "ConsentRetry", "Retry succeeded, original WorkManager job cancelled")
                return
            }
            OTLogger.log(4, "ConsentRetry", "Retry failed, WorkManager will continue retry attempts")
        }

        /**
         * Returns immediately after registering CmpApiObserver on the WorkInfo future for workId.
         * The listener runs on the given executor once the future completes, and every argument is
         * forwarded to the observer together with the future itself.
         */
        @JvmStatic
        fun observeWorkInfo(
            workManager: WorkManagerHelper,
            workId: UUID,
            executor: ExecutorService,
            onComplete: () -> Unit,
            handler: ConsentFlowHandler,
            context: Context,
            lastWorkerId: String,
            activeUserCmpPreferences: AnimationHost
        ) {
            val future = workManager.getWorkInfoById(workId)
            future.addListener(
                CmpApiObserver(
                    future,
                    onComplete,
                    handler,
                    context,
                    lastWorkerId,
                    activeUserCmpPreferences,
                    workManager,
                    workId,
                    executor
                ), executor
            )
        }

        /**
         * Returns true when lastConsentedDate (in milliseconds) is later than every consent date
         * in the profile's preferences.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun hasNewerConsent(
            lastConsentedDate: Long,
            userExistingData: JSONObject,
        ): Boolean {
            // No preferences key, or an empty array, returns false, so a server with no records
            // never counts as older.
            if (userExistingData.has("preferences")) {
                val preferencesArray =
                    userExistingData.getJSONArray("preferences")
                var recentConsentedTimeStamp = 0L
                if (preferencesArray.length() != 0) {
                    var i = 0
                    while (i < preferencesArray.length()) {
                        var giveConsentDate: Long
                        val jsonObj =
                            preferencesArray.getJSONObject(
                                i
                            )
                        if (jsonObj.has("consentDate")) {
                            val convertedDate =
                                jsonObj.getString("consentDate")
                            // The text "null", an empty value or an API level below 26 gives -1,
                            // and an absent consentDate gives 0; both stay at or below the
                            // starting maximum of 0, so such entries never raise it.
                            giveConsentDate =
                                if ("null".equals(
                                        convertedDate,
                                        true
                                    ) || CommonUtils.isNullOrEmpty(
                                        convertedDate
                                    ) || Build.VERSION.SDK_INT < 26
                                ) {
                                -1L
                            } else {
                                // Instant.parse accepts ISO-8601 instants such as one ending in Z
                                // and otherwise throws DateTimeParseException, which is not a
                                // JSONException and so passes through
                                // isExistingUserWithOldConsent's catch.
                                Instant.parse(
                                    convertedDate
                                ).toEpochMilli()
                            }
                        } else {
                            giveConsentDate = 0L
                        }
                        if (giveConsentDate > recentConsentedTimeStamp) {
                            recentConsentedTimeStamp = giveConsentDate
                        }
                        i++
                    }
                    OTLogger.log(
                        3,
                        "authenticatedConsentFlow",
                        "recent consented time stamp = $recentConsentedTimeStamp"
                    )
                    // Example: a last consent of 5000 with entries 3000, -1 and 0 gives a maximum
                    // of 3000, so true; a last consent of 3000 gives false, because equal is not
                    // newer.
                    if (lastConsentedDate > recentConsentedTimeStamp) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Treats a response as error-free only when it parses to a non-empty JSON object whose
         * errors array has no non-empty first entry. Example: {"errors":[{"code":1}]} gives true,
         * {"data":1} gives false, and {} or an empty string gives true.
         */
        @JvmStatic
        fun hasErrors(
            handler: ConsentFlowHandler,
            responseData: String?
        ): Boolean {
            var hasErrors = true
            if (responseData != null && responseData.length != 0) {
                try {
                    val response = JSONObject(responseData)
                    val errors = response.optJSONArray("errors")
                    if (response.length() != 0) {
                        try {
                            val error = errors.optJSONObject(0)
                            // A non-empty first entry returns true at once. An absent errors array
                            // throws here, is logged by the inner catch, and still leads to false.
                            if ((error?.length() ?: 0) > 0) {
                                return hasErrors
                            }
                        } catch (e: Exception) {
                            OTLogger.warn("CoroutineUtil", "Error parsing json data: " + e.message)
                        }
                        hasErrors = false
                    }
                } catch (e: Exception) {
                    // Invalid JSON lands here and keeps the default of true.
                    g_2.v(
                        "Error parsing json data: ",
                        e.message,
                        "CoroutineUtil"
                    )
                }
            }
            return hasErrors
        }

        /**
         * Returns the integer at status.profile.code in OTT_FORMATTED_DATA_TO_RETURN;
         * runConsentTask goes on only when it is 200. Any absent level gives 0, and unparsable
         * JSON is passed to g_2.p and also gives 0.
         */
        @JvmStatic
        fun getProfileSyncStatus(activeUserSharedPreference: AnimationHost): Int {
            val formattedData = activeUserSharedPreference.preferences()
                .getString("OTT_FORMATTED_DATA_TO_RETURN", null)
            var profileSyncStatus = 0
            if (formattedData != null) {
                try {
                    val data = JSONObject(formattedData)
                    if (data.has("status")) {
                        val status = data.getJSONObject("status")
                        if (status.has("profile")) {
                            val profile = status.getJSONObject("profile")
                            if (profile.has("code")) {
                                profileSyncStatus = profile.getInt("code")
                            }
                        }
                    }
                } catch (e: JSONException) {
                    g_2.p(
                        "Error on parsing OT formatted data. Error = ",
                        e,
                        6,
                        "authenticatedConsentFlow"
                    )
                    profileSyncStatus = 0
                }
            }
            OTLogger.log(
                3,
                "authenticatedConsentFlow",
                "Profile sync status = $profileSyncStatus"
            )
            return profileSyncStatus
        }
    }
}
