/*
 * Groups several unrelated helpers behind one class, where the constructor used decides what
 * primary and secondary hold: a lock-file path with its open FileChannel, a database with an
 * identity-keyed set, a billing product id and type, or a Context with the consent
 * SharedPreferences picked for the active profile. Each method casts primary and secondary to the
 * types its role needs, so calling it on an instance built by another constructor throws a
 * ClassCastException or NullPointerException. For consent logging, the Context constructor must
 * run first. logConsent then reads the stored log data, has buildConsentPayload stamp each
 * purpose, saves the result and posts it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.dispatch2

import android.content.Context
import android.content.SharedPreferences
import app.coroutines.AppDatabase
import storage.Store
import com.android.billingclient.api.QueryProductDetailsParams
import app.helpers.CommonUtils
import com.appsflyer.internal.g_2
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.Collections
import java.util.IdentityHashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One class serving several roles; [kind] selects the role and [primary]/[secondary] hold its state.
 */
class MultiRoleHandler {
    /**
     * Fixed at construction: 2 for the database role and 5 for the lock-file role, while the other
     * constructors store whatever the caller passes.
     */
    @JvmField
    val kind: Int
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    /**
     * The build() role uses this constructor, with primary as the product id String and secondary
     * as the product type String.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Leaves primary and secondary null.
     */
    constructor(kind: Int, bare: Boolean) {
        this.kind = kind
    }

    /**
     * Puts the Context in primary and, in secondary, either the base preferences or a
     * profile-specific store, which logConsent and buildConsentPayload later read.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            else -> {
                this.primary = context
                var profileEnabled = false
                val basePreferences = context.getSharedPreferences(
                    "com.lansano.otpublishers.headless.preferenceOTT_DEFAULT_USER",
                    0
                )
                var sharedPreferences: SharedPreferences? = basePreferences
                val cmpEnabled = com.lansano.otpublishers.headless.cmp.c_2.a
                var profilePreferences: SharedPreferences? = null
                var cmpProfilePreferences: SharedPreferences? = null
                // The labelled block lets the first branch skip the lookup that follows by
                // returning from the label.
                run label@{
                    // When c_2.a is true and g_2.s accepts the default store's
                    // OT_ENABLE_MULTI_PROFILE entry, the active profile id is passed to
                    // Preferences.a_2 with 0 as the last argument.
                    if (cmpEnabled) {
                        val defaultPreferences = (if (cmpEnabled) Store(context, ".OT_CMP_DEFAULT_USER", 0)
                        else Store(context, "OTT_DEFAULT_USER", 0)).preferences()
                        if (g_2.s(false, defaultPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                            val profileId = basePreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                            OTLogger.c(3, "OTCMP", "activeprofileId = $profileId")
                            cmpProfilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                                context,
                                basePreferences,
                                profileId,
                                0
                            )
                            profileEnabled = true
                            return@label
                        }
                    }
                    val defaultPreferences = (if (com.lansano.otpublishers.headless.cmp.c_2.a) {
                        Store(context, ".OT_CMP_DEFAULT_USER", 0)
                    } else {
                        Store(context, "OTT_DEFAULT_USER", 0)
                    }).preferences()
                    // Otherwise, the same check decides whether Preferences.a_2 is called with 1
                    // as the last argument, and profileEnabled records that a profile store was
                    // taken.
                    if (!g_2.s(false, defaultPreferences, "OT_ENABLE_MULTI_PROFILE")) {
                        cmpProfilePreferences = null
                    } else {
                        val profileId = basePreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                        profilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(
                            context,
                            basePreferences,
                            profileId,
                            1
                        )
                        cmpProfilePreferences = null
                        profileEnabled = true
                    }
                }
                // For example, c_2.a false with multi-profile on picks profilePreferences, and
                // multi-profile off keeps basePreferences.
                if (com.lansano.otpublishers.headless.cmp.c_2.a && profileEnabled) {
                    sharedPreferences = cmpProfilePreferences
                } else if (profileEnabled) {
                    sharedPreferences = profilePreferences
                }
                this.secondary = sharedPreferences
            }
        }
    }

    constructor(database: AppDatabase) {
        this.kind = 2
        this.primary = database
        // The set compares elements by reference, so two equal but distinct objects are both kept.
        this.secondary = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
    }

    constructor(filename: String) {
        this.kind = 5
        // For example, "cache/db" becomes the lock path "cache/db.lck", and secondary stays null
        // until lock() opens the channel.
        this.primary = filename + ".lck"
    }

    /**
     * Takes an exclusive lock on the path in primary, creating missing parent directories first.
     */
    @Throws(IOException::class)
    fun lock() {
        val path = primary as String
        // A second call while a channel is held does nothing.
        if ((secondary as FileChannel?) == null) {
            try {
                val file = File(path)
                val parentFile = file.parentFile
                parentFile?.mkdirs()
                val channel = FileOutputStream(file).channel
                secondary = channel
                // FileChannel.lock blocks until the lock is granted, and the lock lasts as long as
                // the channel stays open in secondary.
                channel?.lock()
            } catch (e: Throwable) {
                val channel = secondary as FileChannel?
                channel?.close()
                secondary = null
                throw IllegalStateException(CommonUtils.concat3("Unable to lock file: '", path, "'."), e)
            }
        }
    }

    /**
     * Sends a consent record to the consentApi URL stored in preferences. If a_2.p returns true
     * for the stored log data, nothing is sent.
     */
    fun logConsent(json: JSONObject?, useDefaults: Boolean) {
        val context = primary as Context
        val preferences = secondary as SharedPreferences
        val consentLogData = preferences.getString("OTT_CONSENT_LOG_DATA", "")
        val defaultPayload = preferences.getString("OT_CL_DEFAULT_PAYLOAD", "")
        if (com.lansano.otpublishers.headless.Internal.a_2.p(consentLogData)) {
            OTLogger.c(5, "ConsentLogging", "consentLogging not initialized.")
            return
        }
        // With useDefaults set and the banner still due, the stored default payload is posted as
        // is and the cached log data is left untouched.
        if (useDefaults && OTPublishersHeadlessSDK(context).shouldShowBanner()) {
            try {
                if (!com.lansano.otpublishers.headless.Internal.a_2.p(defaultPayload)) {
                    val defaults = JSONObject(defaultPayload!!)
                    OTLogger.c(4, "ConsentLogging", "payloadObj default" + defaults.getJSONObject("consentPayload"))
                    OTLogger.c(4, "ConsentLogging", "consent obj default$defaults")
                    com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler(context).c(
                        1,
                        defaults.getString("consentApi"),
                        defaults.getJSONObject("consentPayload").toString()
                    )
                    return
                }
                OTLogger.c(5, "ConsentLogging", "consentLogging not initialized.")
                return
            } catch (e: JSONException) {
                g_2.p("Error while logging consent for default values.", e, 5, "ConsentLogging")
                return
            }
        }
        // If buildConsentPayload returns false, nothing is saved or sent. A JSONException is only
        // logged.
        try {
            val cachedConsentObj = JSONObject(consentLogData!!)
            if (buildConsentPayload(cachedConsentObj, json, useDefaults)) {
                // The updated object is written to the OTT_DEFAULT_USER store under
                // OTT_CONSENT_LOG_DATA, whichever store the constructor chose.
                val defaultUser = Store(context, "OTT_DEFAULT_USER")
                Store(context, ".OT_CMP_DEFAULT_USER")
                HtmlUtils.putJson(cachedConsentObj, defaultUser.preferences().edit(), "OTT_CONSENT_LOG_DATA")
                val url = cachedConsentObj.getString("consentApi")
                val payloadObj = cachedConsentObj.getJSONObject("consentPayload").toString()
                OTLogger.c(4, "ConsentLogging", "payloadObj$payloadObj")
                OTLogger.c(4, "ConsentLogging", "consent obj$cachedConsentObj")
                com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler(context).c(1, url, payloadObj)
                return
            }
        } catch (e: JSONException) {
            g_2.p("error in reading old consent data. error - ", e, 6, "ConsentLogging")
        }
    }

    /**
     * Rewrites consentObj in place and returns true, or returns false when the consentPayload text
     * or its purposes text is rejected by a_2.p.
     */
    @Throws(JSONException::class)
    fun buildConsentPayload(consentObj: JSONObject, consents: JSONObject?, useDefaults: Boolean): Boolean {
        val context = primary as Context
        val payloadText = consentObj.optString("consentPayload")
        if (com.lansano.otpublishers.headless.Internal.a_2.p(payloadText)) {
            OTLogger.c(4, "ConsentLogging", "Created consent logging template contains no payload")
            return false
        }
        val payload = JSONObject(payloadText)
        val purposesText = payload.optString("purposes")
        if (com.lansano.otpublishers.headless.Internal.a_2.p(purposesText)) {
            OTLogger.c(4, "ConsentLogging", "Created consent logging template contains no purpose")
            return false
        }
        // The stored group map must be JSON object text, or JSONObject throws a JSONException. It
        // maps purpose Ids to group ids.
        val groupMapText = (secondary as SharedPreferences).getString("OTT_INTERNAL_PURPOSE_GROUP_MAP", "")
        val groupMap = JSONObject(groupMapText!!)
        val purposes = JSONArray(purposesText)
        // With useDefaults true, purposes are written back unchanged.
        if (!useDefaults) {
            for (i in 0 until purposes.length()) {
                val groupId = groupMap.optString(purposes.getJSONObject(i).getString("Id"))
                if (!com.lansano.otpublishers.headless.Internal.a_2.p(groupId)) {
                    var transactionType = "CONFIRMED"
                    // Consents passed in take precedence over the SDK's stored status. For
                    // example, if purpose Id "P1" maps to group "G1", then {"G1":0} gives OPT_OUT
                    // and {"G1":1} gives CONFIRMED. consents must be non-null here.
                    if (consents!!.has(groupId)) {
                        val purpose = purposes.getJSONObject(i)
                        if (consents.getInt(groupId) <= 0) {
                            transactionType = "OPT_OUT"
                        }
                        purpose.put("TransactionType", transactionType)
                    } else if (OTPublishersHeadlessSDK(context).getConsentStatusForGroupId(groupId) != -1) {
                        val purpose = purposes.getJSONObject(i)
                        if (OTPublishersHeadlessSDK(context).getConsentStatusForGroupId(groupId) <= 0) {
                            transactionType = "OPT_OUT"
                        }
                        purpose.put("TransactionType", transactionType)
                    }
                } else {
                    OTLogger.c(3, "ConsentLogging", "always active purpose not updated")
                }
            }
        }
        // Both puts are needed because purposes and payload were parsed from text. Without them,
        // the edits made to the purpose objects would not reach consentObj, and logConsent's
        // getJSONObject could not read consentPayload as an object.
        payload.put("purposes", purposes)
        consentObj.put("consentPayload", payload)
        return true
    }

    /**
     * Validates and builds a billing product entry. A product type of "first_party" is rejected
     * before the null checks.
     */
    fun build(): QueryProductDetailsParams.Product {
        if ("first_party" == (secondary as String?)) {
            throw IllegalArgumentException("Serialized doc id must be provided for first party products.")
        }
        if ((primary as String?) == null) {
            throw IllegalArgumentException("Product id must be provided.")
        }
        if ((secondary as String?) == null) {
            throw IllegalArgumentException("Product type must be provided.")
        }
        return QueryProductDetailsParams.Product.newBuilder().setProductId(primary as String).setProductType(secondary as String).build()
    }

    /**
     * Every kind falls through to the default Object string.
     */
    override fun toString(): String {
        when (kind) {
            else -> return super.toString()
        }
    }
}
