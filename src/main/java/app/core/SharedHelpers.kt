/*
 * Implements several unrelated roles in one class, each chosen by the constructor that builds it.
 * The constructor records a role number in id and fills up to six untyped slots, and each method
 * reads those slots by casting them to the types that one role put there, so a method called on an
 * instance built for another role throws ClassCastException. The roles include builders that turn
 * stored consent-screen JSON into screen and list configs, a cached-content index, a Compose
 * scrollable state, a Play Billing subscription-upgrade listener, a network-failure callback, an
 * event-record builder, an AppCompat tint lookup and a holder for data-access objects. Only the
 * cache-index role keeps state that changes across calls: its map, id array and two id sets are
 * updated together by getOrAdd, maybeRemove, store and initialize. The companion object holds
 * static helpers for cache metadata streams, tint lists, rating-bar drawables and an analytics
 * event.
 */
package app.core

import analytics.ErrorLog
import analytics.EventLogger
import analytics.LogCallback
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.database.DatabaseProvider
import androidx.recyclerview.widget.TextProperty
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesResponseListener
import builders.OttDataCallback
import builders.OttDownloadListener
import cache.CachedContent
import androidx.media3.datasource.cache.DefaultContentMetadata
import cache.DatabaseIndexStorage
import cache.IndexStorage
import cmp.ConsentStore
import androidx.core.graphics.ColorUtils
import com.android.billingclient.api.Purchase
import com.appsflyer.internal.g_2
import com.google.android.gms.internal.ads.zzbib
import com.google.android.gms.internal.ads.zzbpl
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.a_2
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import com.lansano.otpublishers.headless.UI.UIProperty.e_2
import com.lansano.otpublishers.headless.UI.UIProperty.VendorListProperty
import com.lorlevex.news.R
import com.lorlevex.news.server.json.social.RawPostLike
import androidx.appcompat.content.res.AppCompatResources
import consent.ScreenConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import app.bridge3.PostAuthorDao2
import app.bridge3.BookmarkDao
import app.bridge3.MiscDao
import app.bridge3.PostLikeUpdate
import app.bridge3.MagazineDao
import app.bridge3.MenuDao
import app.bridge3.NotificationDao
import app.bridge3.NotificationTermDao
import app.bridge3.PostAuthorDao
import app.bridge3.PostAuthorJoinDao
import db.UiPropertyMerger
import androidx.media3.common.util.AtomicFile
import androidx.media3.common.util.Assertions
import androidx.media3.common.util.Util
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.MutatePriority
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import otconfig.ThemeReader
import com.google.android.gms.common.wrappers.Wrappers
import params.ConsentContext
import purposes.PurposeDetailsConfig
import kotlinx.coroutines.CoroutineScope
import scrolling.ScrollScopeImpl
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import storage.Store
import com.lorlevex.news.billing.BillingClientLifecycle
import util.Logger2
import tasks.PostAuthorInsert
import themes.ThemeColor
import com.google.android.datatransport.runtime.EncodedPayload
import transport.EventRecord
import uiparse.UiParser
import androidx.appcompat.widget.ResourceManagerInternal
import widget.ThemeColors

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.LinkedList
import java.util.Locale
import java.util.TreeMap


import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SharedHelpers : ScrollableState, OTCallback, PurchasesResponseListener {
    // Selects which role this instance plays; the slots below are read according to it.
    @JvmField val id: Int
    /**
     * The six slots below hold whatever the active constructor stored. In the cache-index role,
     * first maps keys to content, second maps ids to keys, third holds ids removed since the last
     * store, fourth holds ids added since the last store, and fifth and sixth hold the primary and
     * secondary index storage.
     */
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null
    @JvmField var fifth: Any? = null
    @JvmField var sixth: Any? = null

    // The DAO role's slots, under the names that the local data source's callers read.
    val postDao: MagazineDao get() = first as MagazineDao
    val categoryDao: MiscDao get() = second as MiscDao
    val authorDao: PostAuthorDao2 get() = third as PostAuthorDao2

    /**
     * Sets only the role number, so every slot stays null until a caller assigns it, as build and
     * addMetadata expect.
     */
    constructor(kind: Int) {
        this.id = kind
    }

    /**
     * Builds an AdLoaderCall around this instance and casts whatever its execute call returns to
     * AdLoaderService, so a result of any other type throws ClassCastException.
     */
    fun createAdLoader(context: Context, adapter: zzbpl): AdLoaderService {
        return AdLoaderCall(this, context, adapter).execute(context, false) as AdLoaderService
    }

    /**
     * Runs block under the MutatorMutex held in third, with the ScrollScope in second as its
     * receiver. A scroll with higher priority can cancel a running one, as MutatorMutex allows.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun scroll(scrollPriority: MutatePriority, block: suspend ScrollScope.() -> Unit) {
        // While the block runs under the mutex, the scroll state in fourth reads true.
        coroutineScope {
            (third as MutatorMutex).mutateWith(second as ScrollScope, scrollPriority) {
                (fourth as MutableState<Boolean>).value = true
                // The finally resets the flag even when block throws or its coroutine is
                // cancelled, so isScrollInProgress cannot stay true after a scroll ends.
                try {
                    block()
                } finally {
                    (fourth as MutableState<Boolean>).value = false
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override val isScrollInProgress: Boolean
        get() = (fourth as MutableState<Boolean>).value

    /**
     * Hands the delta to the function stored in first and returns its result as a Float. That
     * function's result must be a Number, or the cast throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun dispatchRawDelta(delta: Float): Float {
        return ((first as (Float) -> Any?).invoke(delta) as Number).toFloat()
    }

    /**
     * Builds the permission-consent screen config. It first reads the theme under
     * UIConfig.permissionConsentTheme from the stored UX parameters, then builds age-gate settings
     * from the stored prompts or from the defaults, and finally merges the two. The result is
     * never null: when no theme is stored, the age-gate config is returned on its own.
     */
    @Throws(JSONException::class)
    fun permissionConsentConfig(): ScreenConfig? {
        val appContext = (sixth as com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2).b
        var uxParams = JSONObject()
        var profileMode = 0
        val uxJson = appContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION",
            0).getString("OTT_UX_PARAMS_JSON", "")
        // The stored UX JSON is parsed only when the check on it fails; otherwise uxParams stays
        // an empty object, so every has lookup below returns false and config ends up null.
        if (!a_2.p(uxJson)) {
            uxParams = JSONObject(uxJson)
        }
        val hasUiConfig = uxParams.has("UIConfig")
        var ageGate: JSONObject? = null
        val uiConfig: JSONObject?
        if (hasUiConfig) {
            uiConfig = uxParams.getJSONObject("UIConfig")
        } else {
            uiConfig = null
        }
        val consentTheme: JSONObject?
        if (uiConfig != null && uiConfig.has("permissionConsentTheme")) {
            consentTheme = uiConfig.getJSONObject("permissionConsentTheme")
        } else {
            consentTheme = null
        }
        var config: ScreenConfig?
        if (consentTheme != null) {
            // The background colour goes into header, and the summary title and description each
            // become a TextProperty carrying the font, alignment and colour found in their JSON.
            config = ScreenConfig(1)
            if (consentTheme.has("backgroundColor")) {
                config.header = consentTheme.getString("backgroundColor")
            }
            if (consentTheme.has("consentSummaryTheme")) {
                val summaryTheme = consentTheme.getJSONObject("consentSummaryTheme")
                if (summaryTheme.has("title")) {
                    val titleTheme = summaryTheme.getJSONObject("title")
                    JSONObject()
                    val storedParams = appContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION",
                        0).getString("OTT_UX_PARAMS_JSON", "")
                    if (!a_2.p(storedParams)) {
                        JSONObject(storedParams)
                    }
                    val text = TextProperty(1)
                    text.c = ThemeReader.parseFont(titleTheme)
                    if (titleTheme.has("textAlignment")) {
                        text.d = titleTheme.getString("textAlignment")
                    }
                    if (titleTheme.has("textColor")) {
                        text.e = titleTheme.getString("textColor")
                    }
                    config.title = text
                }
                if (summaryTheme.has("description")) {
                    val descriptionTheme = summaryTheme.getJSONObject("description")
                    JSONObject()
                    val storedParams = appContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION",
                        0).getString("OTT_UX_PARAMS_JSON", "")
                    if (!a_2.p(storedParams)) {
                        JSONObject(storedParams)
                    }
                    val text = TextProperty(1)
                    text.c = ThemeReader.parseFont(descriptionTheme)
                    if (descriptionTheme.has("textAlignment")) {
                        text.d = descriptionTheme.getString("textAlignment")
                    }
                    if (descriptionTheme.has("textColor")) {
                        text.e = descriptionTheme.getString("textColor")
                    }
                    config.description = text
                }
            }
            // The giveConsent and cancelConsent buttons fill the primary and secondary button
            // slots. Either slot stays unset when its key is missing.
            if (consentTheme.has("buttons")) {
                val buttons = consentTheme.getJSONObject("buttons")
                if (buttons.has("giveConsent")) {
                    val giveConsent = buttons.getJSONObject("giveConsent")
                    JSONObject()
                    val storedParams = appContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION",
                        0).getString("OTT_UX_PARAMS_JSON", "")
                    if (!a_2.p(storedParams)) {
                        JSONObject(storedParams)
                    }
                    config.primaryButton = ThemeReader.parseButton(giveConsent)
                }
                if (buttons.has("cancelConsent")) {
                    val cancelConsent = buttons.getJSONObject("cancelConsent")
                    JSONObject()
                    val storedParams = appContext.getSharedPreferences("com.lansano.otpublishers.headless.preferenceOT_SDK_APP_CONFIGURATION",
                        0).getString("OTT_UX_PARAMS_JSON", "")
                    if (!a_2.p(storedParams)) {
                        JSONObject(storedParams)
                    }
                    config.secondaryContent = ThemeReader.parseButton(cancelConsent)
                }
            }
        } else {
            config = null
        }
        // From here on the method chooses which preference store holds the consent prompts, using
        // the consent context in fifth.
        val consentContext = fifth as ConsentContext
        val ctx = consentContext.context
        val defaults = e_2(ctx).c as JSONObject
        val defaultPreferences = g_2.c(ctx, "ctx", ctx,
            "com.lansano.otpublishers.headless.preference.OT_CMP_DEFAULT_USER", 0)
        var preferences: SharedPreferences? = defaultPreferences
        val cmpActive = com.lansano.otpublishers.headless.cmp.c_2.a
        var cmpProfilePreferences: SharedPreferences? = null
        var profilePreferences: SharedPreferences? = null
        // Chooses a per-profile store when the multi-profile check on the default-user store
        // passes. With the static flag set, it takes the first branch and exits the block early;
        // otherwise it runs the second check with mode argument 1. In both cases profileMode
        // becomes 1.
        run selection@{
            if (cmpActive) {
                val defaultUser = (if (cmpActive) Store(ctx, ".OT_CMP_DEFAULT_USER", 0)
                else Store(ctx, "OTT_DEFAULT_USER", 0)).preferences()
                if (g_2.s(false, defaultUser, "OT_ENABLE_MULTI_PROFILE")) {
                    val profileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                    OTLogger.c(3, "OTCMP", "activeprofileId = $profileId")
                    cmpProfilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(ctx, defaultPreferences,
                        profileId, 0)
                    profilePreferences = null
                    profileMode = 1
                    return@selection
                }
            }
            val defaultUser = (if (com.lansano.otpublishers.headless.cmp.c_2.a)
                Store(ctx, ".OT_CMP_DEFAULT_USER", 0) else Store(ctx, "OTT_DEFAULT_USER", 0)).preferences()
            if (!g_2.s(false, defaultUser, "OT_ENABLE_MULTI_PROFILE")) {
                cmpProfilePreferences = null
                profilePreferences = null
            } else {
                val profileId = defaultPreferences.getString("OT_ACTIVE_PROFILE_ID", "")
                profilePreferences = com.lansano.otpublishers.headless.Internal.Preferences.a_2(ctx, defaultPreferences, profileId,
                    1)
                cmpProfilePreferences = null
                profileMode = 1
            }
        }
        // With profileMode still 0, the default-user store read above stays in use. Otherwise the
        // profile store from the matching branch replaces it.
        if (com.lansano.otpublishers.headless.cmp.c_2.a && profileMode != 0) {
            preferences = cmpProfilePreferences
        } else if (profileMode != 0) {
            preferences = profilePreferences
        }
        // The consent status and LI status strings are parsed only to reject malformed JSON. A
        // malformed value throws JSONException out of this method, and the parsed objects are
        // discarded.
        val consentStatus = ConsentStore.consentStatus(preferences, preferences)
        val liStatus = preferences!!.getString("OT_CMP_LI_STATUS_MAP", null)
        if (consentStatus != null && consentStatus.length != 0) {
            JSONObject(consentStatus)
        }
        if (liStatus != null && liStatus.length != 0) {
            JSONObject(liStatus)
        }
        val promptsData = preferences.getString("OT_CMP_PROMPTS_DATA", null)
        val prompts: JSONObject?
        if (promptsData != null && promptsData.length != 0) {
            // Malformed prompt data is logged and treated as absent, so the age gate then falls
            // back to the defaults' prompts.
            prompts = try {
                JSONObject(promptsData)
            } catch (e: JSONException) {
                g_2.v("Error parsing prompts data: ", e.message, "OTCMP")
                null
            }
        } else {
            prompts = null
        }
        // A stored ageGate prompt is forced visible and, when a logo URL is present, marked to
        // show the logo. It is then wrapped as prePrompt so it has the same shape as the defaults'
        // ageGate object.
        if (prompts != null && prompts.has("ageGate")) {
            val gate = prompts.getJSONObject("ageGate")
            gate.put("show", true)
            ageGate = JSONObject()
            if (!a_2.p(gate.optString("logoUrl"))) {
                gate.put("showLogo", true)
            }
            ageGate.put("prePrompt", gate)
        } else if (defaults.has("prompts")) {
            val promptDefaults = defaults.getJSONObject("prompts")
            if (promptDefaults.has("ageGate")) {
                ageGate = promptDefaults.optJSONObject("ageGate")
            }
        }
        // Each prePrompt key is copied only when present. For example, a prompt holding only
        // titleText yields a config whose title text is set and whose buttons stay unset.
        val ageGateConfig = ScreenConfig(1)
        if (ageGate != null && ageGate.has("prePrompt")) {
            val prePrompt = ageGate.optJSONObject("prePrompt")
            if (prePrompt != null) {
                if (prePrompt.has("show")) {
                    ageGateConfig.showFlag = prePrompt.optString("show")
                }
                if (prePrompt.has("showLogo")) {
                    ageGateConfig.showLogo = prePrompt.optBoolean("showLogo")
                }
                if (prePrompt.has("logoUrl")) {
                    ageGateConfig.label = prePrompt.optString("logoUrl")
                }
                if (prePrompt.has("titleText")) {
                    val text = TextProperty(1)
                    if (prePrompt.has("titleText")) {
                        text.g = prePrompt.getString("titleText")
                    }
                    ageGateConfig.title = text
                }
                if (prePrompt.has("descriptionText")) {
                    val text = TextProperty(1)
                    if (prePrompt.has("descriptionText")) {
                        text.g = prePrompt.getString("descriptionText")
                    }
                    ageGateConfig.description = text
                }
                if (prePrompt.has("primaryButtonText")) {
                    ageGateConfig.primaryButton = ConsentContext.parseButtonText("primaryButtonText", prePrompt)
                }
                if (prePrompt.has("secondaryButtonText")) {
                    ageGateConfig.secondaryContent = ConsentContext.parseButtonText("secondaryButtonText", prePrompt)
                }
            }
        }
        // When both configs exist, the theme config keeps its own colours and fonts, takes the
        // label and logo flag from the age gate, and has the age gate's texts and buttons merged
        // into its own.
        if (config == null) {
            config = ageGateConfig
        } else {
            config.label = ageGateConfig.label
            config.showLogo = ageGateConfig.showLogo
            val background = config.header as String?
            if (background != null && !a_2.p(background)) {
                config.header = background
            }
            val title = config.title as TextProperty?
            UiPropertyMerger.mergeText(title, ageGateConfig.title as TextProperty?)
            config.title = title
            val description = config.description as TextProperty?
            UiPropertyMerger.mergeText(description, ageGateConfig.description as TextProperty?)
            config.description = description
            val primaryButton = config.primaryButton as com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme?
            UiPropertyMerger.mergeButton(primaryButton, ageGateConfig.primaryButton as com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme?)
            config.primaryButton = primaryButton
            val secondaryButton = config.secondaryContent as com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme?
            UiPropertyMerger.mergeButton(secondaryButton, ageGateConfig.secondaryContent as com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme?)
            config.secondaryContent = secondaryButton
        }
        return config
    }

    /**
     * Builds the purposes screen config. It combines the purposes UI and purpose server JSON kept
     * in the handler's preferences with the theme-aware UI config held in second. The page flags,
     * texts and save button come from the purposes UI, and the logo flag and button styling come
     * from the UI config.
     */
    @Throws(JSONException::class)
    fun purposesConfig(handler: com.lansano.otpublishers.headless.Internal.Helper.PurposesDataHandler, theme: Int): ScreenConfig {
        val uiConfig = (second as e_2).i()
        val uiData = handler.a.i().getString("OT_UC_PURPOSES_UI_SERVER_DATA", "")
        val purposeServerData = handler.a.i().getString("OT_UC_PURPOSES_PURPOSE_SERVER_DATA", "")
        val purposes = JSONArray()
        var saveButtonConfig: JSONObject? = null
        var purposesUi: JSONObject? = null
        // When the UI data parses but a later step fails, purposesUi keeps the parsed object
        // without a purposes array. When the UI data itself fails to parse, purposesUi stays null.
        try {
            purposesUi = JSONObject(uiData)
            val topicsLabel = purposesUi.optJSONObject("general")!!.optString("topicsLabel", "topics")
            val purposeData = JSONObject(purposeServerData)
            var purposeArray: JSONArray? = null
            // The handler adds each server purpose to purposes and passes back the array it is
            // working on, which is fed into the next iteration.
            for (index in 0 until purposeData.length()) {
                purposeArray = handler.d(purposes, topicsLabel, purposeData, purposeArray, index)
                OTLogger.c(3, "UCPurposesDataHandler", "UCP purpose array :$purposes")
            }
            purposesUi.put("purposes", purposes)
            OTLogger.c(3, "UCPurposesDataHandler", "UCP Object :$purposesUi")
        } catch (e: JSONException) {
            g_2.p("Error in constructing Purposes data :", e, 6, "UCPurposesDataHandler")
        }
        // An empty object here means every has check below returns false, so the config keeps its
        // defaults apart from the title and description parsed from the summary.
        if (purposesUi == null) {
            purposesUi = JSONObject()
        }
        val config = ScreenConfig(2)
        if (purposesUi!!.has("general")) {
            val general = purposesUi.getJSONObject("general")
            if (general.has("show")) {
                config.showFlag = general.getString("show")
            }
            val options = general.optString("options", "")
            config.label = if (a_2.p(options)) "Options" else options
            if (general.has("pageHeader")) {
                config.header = if (a_2.p(general.getString("pageHeader")))
                    "Consent Purposes" else general.getString("pageHeader")
            }
        }
        // Only the showOTLogo flag is read from the UI config's general block.
        if (uiConfig.has("general")) {
            val general = uiConfig.getJSONObject("general")
            if (general.has("showOTLogo")) {
                config.showLogo = general.getBoolean("showOTLogo")
            }
        }
        // getJSONObject throws JSONException when summary is missing, and that exception leaves
        // this method, as its declaration allows.
        val summary = uiConfig.getJSONObject("summary")
        val title = UiParser.textProperty(theme, "title", summary)
        if (purposesUi.has("title")) {
            val titleData = purposesUi.getJSONObject("title")
            if (titleData.has("text")) {
                title.g = titleData.getString("text")
            }
            if (titleData.has("show")) {
                title.f = titleData.getString("show")
            }
        }
        config.title = title
        val description = UiParser.textProperty(theme, "description", summary)
        if (purposesUi.has("description")) {
            val descriptionData = purposesUi.getJSONObject("description")
            if (descriptionData.has("text")) {
                description.g = descriptionData.getString("text")
            }
            if (descriptionData.has("show")) {
                description.f = descriptionData.getString("show")
            }
        }
        config.description = description
        // The save button appears only when the purposes UI has buttons.saveChoiceButton. The UI
        // config's savePreferencesButton supplies its styling when present; otherwise the styling
        // comes from saveChoiceButton itself.
        if (purposesUi.has("buttons")) {
            val buttons = purposesUi.getJSONObject("buttons")
            if (uiConfig.has("buttons")) {
                val uiButtons = uiConfig.getJSONObject("buttons")
                if (uiButtons.has("savePreferencesButton")) {
                    saveButtonConfig = uiButtons.getJSONObject("savePreferencesButton")
                }
            }
            if (buttons.has("saveChoiceButton")) {
                val saveChoice = buttons.getJSONObject("saveChoiceButton")
                val button: com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme
                if (saveButtonConfig != null) {
                    button = UiParser.buttonProperty(saveButtonConfig, theme)
                } else {
                    button = com.lansano.otpublishers.headless.UI.UIProperty.ButtonTheme()
                    try {
                        if (saveChoice.has("borderRadius")) {
                            button.f = saveChoice.getString("borderRadius")
                        }
                        if (saveChoice.has("text")) {
                            button.g = saveChoice.getString("text")
                        }
                        button.a = UiParser.fontProperty(saveChoice)
                    } catch (e: JSONException) {
                        g_2.p("Error in parsing button property :", e, 6, "OneTrust")
                    }
                }
                // In both branches the purposes UI text overrides the button label, so a styled
                // button still shows the server's wording.
                if (saveChoice.has("text")) {
                    button.g = saveChoice.getString("text")
                }
                config.primaryButton = button
            }
        }
        // Each purpose JSON object is turned into a PurposeItem by three parsing passes. An item
        // that throws JSONException is logged and left out, so the list can be shorter than the
        // array.
        if (purposesUi.has("purposes")) {
            val purposeItems = purposesUi.getJSONArray("purposes")
            val list = ArrayList<Any>()
            for (index in 0 until purposeItems.length()) {
                val purpose = com.lansano.otpublishers.headless.UI.DataModels.PurposeItem()
                try {
                    val item = purposeItems.getJSONObject(index)
                    com.lansano.otpublishers.headless.Internal.Helper.d_2.S(purpose, item)
                    com.lansano.otpublishers.headless.Internal.Helper.d_2.O(purpose, item)
                    com.lansano.otpublishers.headless.Internal.Helper.d_2.D(purpose, item)
                    list.add(purpose)
                } catch (e: JSONException) {
                    g_2.p("parsePurposeData error :", e, 6, "OneTrust")
                }
            }
            config.secondaryContent = list
            OTLogger.c(3, "OneTrust", "MOBILE_DATA_TITLE" + config.secondaryContent)
        }
        return config
    }

    /**
     * Builds the vendor-list property from the theme-aware UI config and merges it over the
     * defaults from the ThemeReader in first. Colours pass through ThemeColor.pick with the light
     * and dark keys, so the theme value decides which variant is used.
     */
    @Throws(JSONException::class)
    fun vendorListProperty(theme: Int): VendorListProperty {
        val defaults = (first as ThemeReader).vendorListDefaults()
        val properties = second as e_2
        val parsed = VendorListProperty()
        val uiConfig = properties.i()
        val vendorList: JSONObject?
        if (uiConfig.has("vendorList")) {
            vendorList = uiConfig.getJSONObject("vendorList")
        } else {
            vendorList = null
        }
        // General supplies the background and line-break colours.
        if (uiConfig.has("general")) {
            val general = uiConfig.getJSONObject("general")
            parsed.a = ThemeColor.pick(theme, general.optString("backgroundColor"), general.optString("backgroundColorDark"))
            parsed.b = ThemeColor.pick(theme, general.optString("lineBreakColor"), general.optString("lineBreakColorDark"))
        }
        if (uiConfig.has("summary")) {
            val summary = uiConfig.getJSONObject("summary")
            if (summary.has("description")) {
                parsed.l = e_2.e(summary.getJSONObject("description"),
                    theme, "textColor", "textColorDark", "fontSize")
            }
        }
        // A single parsed purpose-list title is shared by fields k, p and q, and its colour by e
        // and o.
        if (uiConfig.has("purposeListItem")) {
            val purposeListItem = uiConfig.getJSONObject("purposeListItem")
            val titleText = e_2.e(purposeListItem, theme,
                "titleTextColor", "titleTextColorDark", "titleFontSize")
            parsed.k = titleText
            val titleColor = ThemeColor.pick(theme, purposeListItem.optString("titleTextColor"),
                purposeListItem.optString("titleTextColorDark"))
            parsed.e = titleColor
            parsed.p = titleText
            parsed.o = titleColor
            parsed.q = titleText
        }
        if (uiConfig.has("buttons")) {
            val buttons = uiConfig.getJSONObject("buttons")
            if (buttons.has("savePreferencesButton")) {
                parsed.r = UiParser.buttonProperty(buttons.getJSONObject("savePreferencesButton"), theme)
            }
        }
        // Filter colours, search bar and the purpose-list item for m are read only when the UI
        // config has vendorList.general. Without it they stay at their initial values and the
        // defaults decide.
        if (vendorList != null && vendorList.has("general")) {
            val general = vendorList.getJSONObject("general")
            if (general != null && general.has("filter")) {
                val filter = general.getJSONObject("filter")
                parsed.d = ThemeColor.pick(theme, filter.optString("color"), filter.optString("colorDark"))
                parsed.c = ThemeColor.pick(theme, filter.optString("onColor"), filter.optString("onColorDark"))
            }
            if (general != null && general.has("searchBar")) {
                parsed.n = e_2.s(general.getJSONObject("searchBar"), theme)
            }
            if (uiConfig.has("purposeListItem")) {
                parsed.m = e_2.r(uiConfig.getJSONObject("purposeListItem"), theme)
            }
        }
        // The parsed values are merged over the reader's defaults, and the merged object is what
        // the caller receives.
        return UiPropertyMerger.mergeVendorList(defaults, parsed)
    }

    /**
     * Adds one entry to the metadata map in sixth, which must be set before this call. A null key
     * or value is stored as given.
     */
    @Suppress("UNCHECKED_CAST")
    fun addMetadata(key: String?, value: String?) {
        val metadata = sixth as HashMap<String?, String?>?
        if (metadata == null) {
            throw IllegalStateException("Property \"autoMetadata\" has not been set")
        }
        metadata[key] = value
    }

    /**
     * Collects the names of every missing required slot so one exception lists them all. For
     * example, with first and fifth null the message is "Missing required properties:
     * transportName uptimeMillis". The Int in second is optional.
     */
    fun build(): EventRecord {
        var missing: String
        if (first == null) {
            missing = " transportName"
        } else {
            missing = ""
        }
        if (third == null) {
            missing = missing + " encodedPayload"
        }
        if (fourth == null) {
            missing = missing + " eventMillis"
        }
        if (fifth == null) {
            missing = missing + " uptimeMillis"
        }
        if (sixth == null) {
            missing = missing + " autoMetadata"
        }
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return EventRecord(first as String?, second as Int?, third as EncodedPayload?, fourth as Long?, fifth as Long?,
            sixth as HashMap<*, *>?)
    }

    /**
     * Builds the SDK-list property. Colours from general are picked by theme, title and
     * description texts come from purposeListItem and summary, and three link properties come from
     * links.policyLink. The result is merged with the reader's defaults and theme options.
     */
    @Throws(JSONException::class)
    fun sdkListProperty(): com.lansano.otpublishers.headless.UI.UIProperty.g_2 {
        val reader = first as ThemeReader
        val defaults = reader.sdkListDefaults()
        val properties = second as e_2
        val parsed = com.lansano.otpublishers.headless.UI.UIProperty.g_2()
        val uiConfig = properties.i()
        val theme = properties.b
        if (uiConfig.has("general")) {
            val general = uiConfig.getJSONObject("general")
            var background = general.optString("backgroundColor")
            val backgroundDark = general.optString("backgroundColorDark")
            // The inactive toggle colour starts empty and is replaced only when the chosen variant
            // passes the check, so a missing value leaves it as the empty string.
            var inactiveColor = ""
            // Theme 11 takes the dark variants.
            if (theme == 11) {
                if (!a_2.p(backgroundDark)) {
                    background = backgroundDark
                } else {
                    background = ""
                }
            } else if (a_2.p(background)) {
                background = ""
            }
            parsed.a = background
            var activeColor = general.optString("toggleActiveColor")
            val activeColorDark = general.optString("toggleActiveColorDark")
            if (theme == 11) {
                if (!a_2.p(activeColorDark)) {
                    activeColor = activeColorDark
                } else {
                    activeColor = ""
                }
            } else if (a_2.p(activeColor)) {
                activeColor = ""
            }
            parsed.c = activeColor
            val inactive = general.optString("toggleInactiveColor")
            val inactiveDark = general.optString("toggleInactiveColorDark")
            if (theme == 11) {
                if (!a_2.p(inactiveDark)) {
                    inactiveColor = inactiveDark
                }
            } else if (!a_2.p(inactive)) {
                inactiveColor = inactive
            }
            parsed.d = inactiveColor
        }
        // The summary title's fontSize, when present, replaces the font size in the purpose-list
        // title's font property. The result then becomes field k.
        if (uiConfig.has("purposeListItem")) {
            val titleText = e_2.e(uiConfig.getJSONObject("purposeListItem"),
                theme, "titleTextColor", "titleTextColorDark", "titleFontSize")
            if (uiConfig.has("summary")) {
                val summary = uiConfig.getJSONObject("summary")
                if (summary.has("title")) {
                    val title = summary.getJSONObject("title")
                    if (title.has("fontSize")) {
                        val fontSize = title.getString("fontSize")
                        if (!a_2.p(fontSize)) {
                            val font = titleText.c as com.lansano.otpublishers.headless.UI.UIProperty.StyleProperty
                            font.c = fontSize
                            titleText.c = font
                        }
                    }
                }
            }
            parsed.k = titleText
        }
        if (uiConfig.has("purposeListItem")) {
            val purposeListItem = uiConfig.getJSONObject("purposeListItem")
            parsed.l = e_2.e(purposeListItem, theme, "titleTextColor",
                "titleTextColorDark", "titleFontSize")
            parsed.p = e_2.d(purposeListItem, theme)
        }
        // The description is parsed three times into m, n and o, and the colour held in the first
        // parse's field e also becomes field f.
        if (uiConfig.has("summary")) {
            val summary = uiConfig.getJSONObject("summary")
            if (summary.has("description")) {
                val description = summary.getJSONObject("description")
                val descriptionText = e_2.e(description,
                    theme, "textColor", "textColorDark", "fontSize")
                val secondDescriptionText = e_2.e(description,
                    theme, "textColor", "textColorDark", "fontSize")
                val thirdDescriptionText = e_2.e(description,
                    theme, "textColor", "textColorDark", "fontSize")
                parsed.m = descriptionText
                parsed.n = secondDescriptionText
                parsed.o = thirdDescriptionText
                parsed.f = descriptionText.e as String?
            }
        }
        if (uiConfig.has("links")) {
            val links = uiConfig.getJSONObject("links")
            if (links.has("policyLink")) {
                val policyLink = links.getJSONObject("policyLink")
                val link = e_2.f(policyLink, theme, false)
                val secondLink = e_2.f(policyLink, theme, false)
                val thirdLink = e_2.f(policyLink, theme, false)
                parsed.q = link
                parsed.r = secondLink
                parsed.s = thirdLink
            }
        }
        val merger = fourth as UiPropertyMerger
        val options = reader.themeOptions()
        // The parsed values are merged over the SDK-list defaults together with the reader's theme
        // options.
        return UiPropertyMerger.mergeSdkList(defaults, parsed, options)
    }

    /**
     * On a failure response, starts an asynchronous request for OTT data to the URL held by the
     * network handler in sixth. The profile id, listener and SDK from the other slots go to the
     * OttDataCallback that receives the answer.
     */
    override fun onFailure(response: OTResponse) {
        val handler = sixth as com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler
        val url = handler.b
        val api = second as com.lansano.otpublishers.headless.Internal.Network.OttDataService
        val profileId = third as String?
        val listener = fourth as OttDownloadListener?
        val sdk = fifth as OTPublishersHeadlessSDK?
        OTLogger.c(4, "NetworkRequestHandler", "Requesting OTT data from : $url")
        OTLogger.c(4, "NetworkRequestHandler", " OTT data Download : Download OTT data started")
        api.b(url).enqueue(OttDataCallback(handler, profileId, listener, sdk))
    }

    /**
     * Handles the purchase query made before a subscription upgrade. It finds existing purchases
     * of the product id in first and, when exactly one matches, launches a billing flow that
     * replaces that purchase with the offer in fifth and fourth.
     */
    override fun onQueryPurchasesResponse(br: BillingResult, purchasesList: List<Purchase>) {
        var offerToken = third as String?
        val lifecycle = second as BillingClientLifecycle
        val productId = first as String?
        if (br.responseCode != 0) {
            Logger2.debug("BillingLifecycle", "launchBillingFlow() QueryPurchasesResponse error: " + br.debugMessage)
            return
        }
        // Every product of every purchase is compared with the product id. A purchase joins held
        // at most once, and each match records the id as the lifecycle's pending SKU.
        val held = LinkedList<Purchase>()
        for (purchase in purchasesList) {
            val products = purchase.products
            val size = products.size
            var index = 0
            while (index < size) {
                val product = products.get(index)
                index++
                if ((product as String?) == productId && !held.contains(purchase)) {
                    lifecycle.pendingSku = productId
                    held.add(purchase)
                }
            }
        }
        Logger2.debug("BillingLifecycle",
            String.format(Locale.US, "launchBillingFlow() upgrade, held subs: %d ", held.size))
        val heldCount = held.size
        if (heldCount != 0) {
            // No matching purchase ends the call silently. Two or more matches log and stop,
            // because the update takes exactly one old purchase token.
            if (heldCount != 1) {
                Logger2.debug("BillingLifecycle",
                    "AAAAAAA Subscriptions subscribed to. Upgrade not possible, has subs: " + held.size)
                return
            }
            val purchaseToken = held.get(0).purchaseToken
            val noToken = TextUtils.isEmpty(purchaseToken)
            val hasOldPurchase: Int
            // No external transaction id is ever given, so the two checks below reduce to one
            // rule: an empty purchase token throws IllegalArgumentException, and any non-empty
            // token passes.
            if (noToken && TextUtils.isEmpty(null)) {
                hasOldPurchase = 0
            } else {
                hasOldPurchase = 1
            }
            val noExternalId = TextUtils.isEmpty(null)
            if (hasOldPurchase != 0 && !noExternalId) {
                throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
            }
            if (hasOldPurchase == 0 && noExternalId) {
                throw IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.")
            }
            val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
            updateParams.setOldPurchaseToken(purchaseToken)
            // Without an explicit offer token, the token of the first offer in fourth is used. An
            // empty offers list throws IndexOutOfBoundsException.
            if (offerToken == null || offerToken.length == 0) {
                offerToken = ((fourth as List<*>).get(0) as ProductDetails.SubscriptionOfferDetails).offerToken
            }
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            productParams.setProductDetails(fifth as ProductDetails)
            if (TextUtils.isEmpty(offerToken)) {
                throw IllegalArgumentException("offerToken can not be empty")
            }
            productParams.setOfferToken(offerToken!!)
            val productParamsList = listOf(productParams.build())
            val flowParams = BillingFlowParams.newBuilder()
            flowParams.setProductDetailsParamsList(productParamsList)
            flowParams.setSubscriptionUpdateParams(updateParams.build())
            val spec = flowParams.build()
            // billingClient must already be set on the lifecycle, and the activity in sixth hosts
            // the purchase screen.
            lifecycle.billingClient!!.launchBillingFlow(sixth as Activity, spec)
            return
        }
    }

    /**
     * Passes the success response to the callback stored in first.
     */
    override fun onSuccess(response: OTResponse) {
        (first as OTCallback).onSuccess(response)
    }

    /**
     * Builds the purpose-details config from the UI config in second and merges it over the
     * reader's purpose-details defaults with the theme options.
     */
    @Throws(JSONException::class)
    fun purposeDetailsProperty(): PurposeDetailsConfig {
        val reader = first as ThemeReader
        val defaults = reader.purposeDetailsDefaults()
        val properties = second as e_2
        val theme = properties.b
        val parsed = PurposeDetailsConfig(1)
        val uiConfig = properties.i()
        // Background and toggle on/off colours are chosen from the light or dark keys by the theme
        // read from the properties object.
        if (uiConfig.has("general")) {
            val general = uiConfig.getJSONObject("general")
            parsed.backgroundColor = ThemeColor.pick(theme, general.optString("backgroundColor"), general.optString("backgroundColorDark"))
            val activeColor = ThemeColor.pick(theme, general.optString("toggleActiveColor"),
                general.optString("toggleActiveColorDark"))
            val inactiveColor = ThemeColor.pick(theme, general.optString("toggleInactiveColor"),
                general.optString("toggleInactiveColorDark"))
            parsed.toggleOnColor = activeColor
            parsed.toggleOffColor = inactiveColor
        }
        // One parsed description object is shared by the summary, description, vendor and footer
        // text fields, and its colour is also stored on its own.
        if (uiConfig.has("summary")) {
            val summary = uiConfig.getJSONObject("summary")
            if (summary.has("description")) {
                val description = summary.getJSONObject("description")
                val descriptionText = e_2.e(description,
                    theme, "textColor", "textColorDark", "fontSize")
                parsed.summaryText = descriptionText
                parsed.descriptionText = descriptionText
                parsed.vendorText = descriptionText
                parsed.footerText = descriptionText
                parsed.textColor = ThemeColor.pick(theme, description.optString("textColor"), description.optString("textColorDark"))
            }
        }
        // The policy link and the summary title are looked up separately, so either may be missing
        // without affecting the other.
        val hasLinks = uiConfig.has("links")
        var titleConfig: JSONObject? = null
        var policyLink: JSONObject? = null
        if (hasLinks) {
            val links = uiConfig.getJSONObject("links")
            if (links.has("policyLink")) {
                policyLink = links.getJSONObject("policyLink")
            }
        }
        if (policyLink != null) {
            parsed.policyLink = e_2.f(policyLink, theme, false)
        }
        if (uiConfig.has("summary")) {
            val summary = uiConfig.getJSONObject("summary")
            if (summary.has("title")) {
                titleConfig = summary.getJSONObject("title")
            }
        }
        // The title starts empty and gets its font from the summary title and its colour from
        // purposeListItem. Each is set only when its JSON exists.
        val titleText = TextProperty(1)
        if (titleConfig != null) {
            titleText.c = e_2.g("fontSize", titleConfig)
        }
        if (uiConfig.has("purposeListItem")) {
            val purposeListItem = uiConfig.getJSONObject("purposeListItem")
            titleText.e = ThemeColor.pick(theme, purposeListItem.optString("titleTextColor"), purposeListItem.optString("titleTextColorDark"))
        }
        parsed.titleText = titleText
        val merger = fourth as UiPropertyMerger
        val options = reader.themeOptions()
        return UiPropertyMerger.mergePurposeDetails(defaults, parsed, options)
    }

    /**
     * Looks up the cached content for a key, or returns null when it has none.
     */
    fun get(key: String?): CachedContent? {
        return (first as HashMap<*, *>).get(key) as CachedContent?
    }

    /**
     * Returns the content for key, creating and registering it on first use. A new entry gets an
     * id, goes into the key map and the id map, is marked as added since the last store, and is
     * reported to the primary storage.
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrAdd(key: String): CachedContent {
        val contents = first as HashMap<String, CachedContent>
        val existing = contents.get(key)
        if (existing == null) {
            val idToKey = second as SparseArray<String?>
            val size = idToKey.size()
            var index = 0
            var newId: Int
            // The new id is one past the largest id in use. For example, ids 0, 1 and 4 give 5. If
            // the largest is Integer.MAX_VALUE the sum wraps negative, and the scan below finds
            // the first gap: ids 0, 1, 3 and MAX_VALUE give 2.
            if (size == 0) {
                newId = 0
            } else {
                newId = idToKey.keyAt(size - 1) + 1
            }
            // The largest id overflowed; take the first free id instead.
            if (newId < 0) {
                while (index < size && index == idToKey.keyAt(index)) {
                    index++
                }
                newId = index
            }
            // A new entry starts with empty metadata.
            val content = CachedContent(newId, key, DefaultContentMetadata.EMPTY)
            contents.put(key, content)
            idToKey.put(newId, key)
            (fourth as SparseBooleanArray).put(newId, true)
            (fifth as IndexStorage).onUpdate(content)
            return content
        }
        return existing
    }

    /**
     * Maps an AppCompat drawable resource id to the tint list it should use, or returns null when
     * that drawable is not tinted. The checks run in order, so a specific id is matched before the
     * array lookups at the end.
     */
    fun tintList(context: Context, resId: Int): ColorStateList? {
        if (resId == R.drawable.abc_edit_text_material) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_edittext)
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return AppCompatResources.getColorStateList(context, R.color.abc_tint_switch_track)
        }
        // The switch thumb gets a three-state list of disabled, checked and default colours. A
        // stateful theme thumb colour supplies the disabled and default colours directly;
        // otherwise they are derived from the thumb attribute.
        if (resId == R.drawable.abc_switch_thumb_material) {
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val thumbColors = ThemeColors.themeAttrColorStateList(context, R.attr.colorSwitchThumbNormal)
            if (thumbColors != null && thumbColors.isStateful) {
                states[0] = ThemeColors.DISABLED_STATES
                colors[0] = thumbColors.getColorForState(states[0], 0)
                states[1] = ThemeColors.CHECKED_STATES
                colors[1] = ThemeColors.themeAttrColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATES
                colors[2] = thumbColors.defaultColor
            } else {
                states[0] = ThemeColors.DISABLED_STATES
                colors[0] = ThemeColors.disabledThemeAttrColor(context, R.attr.colorSwitchThumbNormal)
                states[1] = ThemeColors.CHECKED_STATES
                colors[1] = ThemeColors.themeAttrColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATES
                colors[2] = ThemeColors.themeAttrColor(context, R.attr.colorSwitchThumbNormal)
            }
            return ColorStateList(states, colors)
        }
        // The three button shapes differ only in base colour: colorButtonNormal, transparent 0 for
        // borderless, and colorAccent.
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return buttonColorStateList(context, ThemeColors.themeAttrColor(context, R.attr.colorButtonNormal))
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            return buttonColorStateList(context, 0)
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return buttonColorStateList(context, ThemeColors.themeAttrColor(context, R.attr.colorAccent))
        }
        // Both spinner drawables skip this block and get the spinner tint at the end. The other
        // ids are checked against the arrays in second, fifth and sixth, which the no-argument
        // constructor fills.
        if (resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
            if (arrayContains(resId, second as IntArray)) {
                return ThemeColors.themeAttrColorStateList(context, R.attr.colorControlNormal)
            }
            if (arrayContains(resId, fifth as IntArray)) {
                return AppCompatResources.getColorStateList(context, R.color.abc_tint_default)
            }
            if (arrayContains(resId, sixth as IntArray)) {
                return AppCompatResources.getColorStateList(context, R.color.abc_tint_btn_checkable)
            }
            if (resId == R.drawable.abc_seekbar_thumb_material) {
                return AppCompatResources.getColorStateList(context, R.color.abc_tint_seek_thumb)
            }
            return null
        }
        return AppCompatResources.getColorStateList(context, R.color.abc_tint_spinner)
    }

    /**
     * Only role 4 prints its six slots as the menu, focus and active colours. Every other role
     * uses the default Object text.
     */
    override fun toString(): String {
        return when (id) {
            4 -> StringBuilder("TextProperty{menuColor=")
                .append(first as String?).append(", menuTextColor='").append(second as String?).append("', focusColor='")
                .append(third as String?).append("', focusTextColor='").append(fourth as String?).append("', activeColor='")
                .append(fifth as String?).append("', activeTextColor='").append(sixth as String?).append("'}").toString()
            else -> super.toString()
        }
    }

    /**
     * Loads the cache index for uid. Both storages are initialised; the contents come from the
     * secondary storage and are written fully into the primary only when the primary does not
     * exist and the secondary does. Then the secondary is deleted and dropped. The map and id
     * array are empty until this call fills them.
     */
    @Throws(IOException::class)
    fun initialize(uid: Long) {
        val idToKey = second as SparseArray<*>
        val contents = first as HashMap<*, *>
        val storage = fifth as IndexStorage
        storage.initialize(uid)
        val previousStorage = sixth as IndexStorage?
        if (previousStorage != null) {
            previousStorage.initialize(uid)
        }
        // Otherwise the primary storage fills the map and id array.
        if (!storage.exists() && (sixth as IndexStorage?)?.exists() == true) {
            (sixth as IndexStorage).load(contents, idToKey)
            storage.storeFully(contents)
        } else {
            storage.load(contents, idToKey)
        }
        // After this the secondary storage is gone, so a later initialize reads only from the
        // primary.
        val oldStorage = sixth as IndexStorage?
        if (oldStorage != null) {
            oldStorage.delete()
            sixth = null
        }
    }

    /**
     * Runs a PostAuthorInsert task for the given join rows through Logger2.performBlocking on the
     * join DAO's database.
     */
    fun joinPostAuthors(postAuthors: List<*>) {
        val dao = fourth as PostAuthorJoinDao
        Logger2.performBlocking(dao.db, false, true, PostAuthorInsert(16, dao, postAuthors))
    }

    /**
     * Drops the content for key only when it has no cached spans and no locked ranges; otherwise
     * the call does nothing. An unknown key is ignored.
     */
    @Suppress("UNCHECKED_CAST")
    fun maybeRemove(key: String?) {
        val idToKey = second as SparseArray<String?>
        val newIds = fourth as SparseBooleanArray
        val contents = first as HashMap<String?, CachedContent>
        val content = contents.get(key)
        if (content != null && content.spans.isEmpty() && content.lockedRanges.isEmpty()) {
            contents.remove(key)
            val contentId = content.id
            // An id added since the last store was never written, so its mapping is freed at once
            // and the storage is told so.
            val neverStored = newIds.get(contentId)
            (fifth as IndexStorage).onRemove(content, neverStored)
            if (neverStored) {
                idToKey.remove(contentId)
                newIds.delete(contentId)
                return
            }
            // Keep the id taken until the next store clears it.
            idToKey.put(contentId, null)
            (third as SparseBooleanArray).put(contentId, true)
        }
    }

    /**
     * Writes the pending changes to the primary storage before forgetting which ids were removed
     * or added. The ids removed since the last store are then released from the id map, and both
     * sets are cleared.
     */
    @Throws(IOException::class)
    fun store() {
        (fifth as IndexStorage).storeIncremental(first as HashMap<*, *>)
        val removedIds = third as SparseBooleanArray
        val size = removedIds.size()
        // Each removed id was set to null in the id map by maybeRemove. Removing it here lets
        // getOrAdd choose that id again.
        for (index in 0 until size) {
            (second as SparseArray<*>).remove(removedIds.keyAt(index))
        }
        removedIds.clear()
        (fourth as SparseBooleanArray).clear()
    }

    /**
     * Runs a PostLikeUpdate with the post's like count, its id and 1 for liked or 0 otherwise
     * through Logger2.performBlocking on the DAO's database.
     */
    fun updateLike(postLike: RawPostLike, liked: Boolean) {
        val dao = first as MagazineDao
        val likeCount = postLike.likeCount
        val postId = postLike.id
        Logger2.performBlocking(dao.database, false, true, PostLikeUpdate(likeCount, postId, if (liked) 1 else 0))
    }

    /**
     * Ad role with id 0. The fallback service goes into sixth, and fifth stays null.
     */
    constructor(registry: AdClientRegistry?, service: AdServiceStub?, nativeAdConfig: zzbib?, adapterCreator: Any?,
                fallbackService: AdServiceStub?) {
        this.id = 0
        first = registry
        second = service
        third = nativeAdConfig
        fourth = adapterCreator
        sixth = fallbackService
    }

    /**
     * Consent-config role with id 5. Besides the theme reader, UI properties, merger and helper,
     * it holds the consent context and the preference-owning object that permissionConsentConfig
     * reads.
     */
    constructor(context: Context) {
        this.id = 5
        first = ThemeReader(context, 21)
        second = e_2(context)
        fourth = UiPropertyMerger(12)
        third = com.lansano.otpublishers.headless.Internal.Helper.d_2(12)
        fifth = ConsentContext(context, 6, false)
        sixth = com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2(context, 1, false)
    }

    /**
     * Role 6 keeps the application context, a name, an empty sorted map, and in sixth a version
     * tag such as "com.example-1.2". When the package info lookup fails, the tag ends in
     * "-missing" instead.
     */
    constructor(context: Context, name: String?) {
        this.id = 6
        first = context.applicationContext
        second = name
        third = TreeMap<String, String>()
        val packageName = context.packageName
        var versionTag: String
        try {
            versionTag = "$packageName-" + Wrappers.packageManager(context).getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ErrorLog.error("Unable to get package version name for reporting", e)
            versionTag = "$packageName-missing"
        }
        sixth = versionTag
    }

    /**
     * Network-callback role with id 3, which onFailure and onSuccess read.
     */
    constructor(handler: com.lansano.otpublishers.headless.Internal.Network.NetworkRequestHandler?, callback: OTCallback?,
                api: com.lansano.otpublishers.headless.Internal.Network.OttDataService?, profileId: String?,
                listener: OttDownloadListener?, sdk: OTPublishersHeadlessSDK?) {
        this.id = 3
        sixth = handler
        first = callback
        second = api
        third = profileId
        fourth = listener
        fifth = sdk
    }

    /**
     * A lighter consent-config role, also id 5, with a themed UI properties object but no consent
     * context in fifth or preference object in sixth, so permissionConsentConfig cannot run on it.
     */
    constructor(context: Context, theme: Int) {
        this.id = 5
        first = ThemeReader(context, 21)
        second = e_2(context, theme)
        fourth = UiPropertyMerger(12)
        third = com.lansano.otpublishers.headless.Internal.Helper.d_2(12)
    }

    /**
     * DAO role with id 10. Only the post, category, author and post-author join DAOs are kept,
     * together with the coroutine scope and IO dispatcher. The other DAO arguments are not stored.
     */
    constructor(bookmarkDao: BookmarkDao, postDao: MagazineDao, categoryDao: MiscDao, authorDao: PostAuthorDao2,
                postAuthorDao: PostAuthorJoinDao, menuDao: MenuDao, notificationDao: NotificationDao,
                postWrapperDao: PostAuthorDao, magazineDao: MagazineDao, notificationTermDao: NotificationTermDao,
                scope: CoroutineScope, ioDispatcher: CoroutineDispatcher) {
        this.id = 10
        first = postDao
        second = categoryDao
        third = authorDao
        fourth = postAuthorDao
        fifth = scope
        sixth = ioDispatcher
    }

    /**
     * Tint-lookup role with id 8. Each slot holds an array of drawable ids that get the same tint
     * treatment.
     */
    constructor() {
        this.id = 8
        first = intArrayOf(R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha,
            R.drawable.abc_ab_share_pack_mtrl_alpha)
        second = intArrayOf(R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material,
            R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
            R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
            R.drawable.abc_ic_menu_paste_mtrl_am_alpha)
        third = intArrayOf(R.drawable.abc_textfield_activated_mtrl_alpha,
            R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha,
            R.drawable.abc_text_cursor_material, R.drawable.abc_text_select_handle_left_mtrl,
            R.drawable.abc_text_select_handle_middle_mtrl, R.drawable.abc_text_select_handle_right_mtrl)
        fourth = intArrayOf(R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
            R.drawable.abc_menu_hardkey_panel_mtrl_mult)
        fifth = intArrayOf(R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material)
        sixth = intArrayOf(R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
            R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim)
    }

    /**
     * LiveData role with id 1: the LiveData, the block to run on it, the scope it runs in and the
     * callback for when it is done.
     */
    constructor(liveData: LiveData<*>, block: suspend LiveDataScope<Any?>.() -> Unit, scope: CoroutineScope, onDone: () -> Unit) {
        this.id = 1
        first = liveData
        second = block
        third = scope
        fourth = onDone
    }

    /**
     * Cache-index role with id 11, which needs a database provider, a directory, or both. The
     * database storage becomes primary with the file storage as secondary; without a provider the
     * file storage is primary and nothing is secondary.
     */
    constructor(provider: DatabaseProvider?, file: File?) {
        this.id = 11
        Assertions.checkArgument(provider != null || file != null)
        first = HashMap<String, CachedContent>()
        second = SparseArray<String>()
        third = SparseBooleanArray()
        fourth = SparseBooleanArray()
        var legacyStorage: Store? = null
        val databaseStorage: DatabaseIndexStorage?
        if (provider != null) {
            databaseStorage = DatabaseIndexStorage(provider)
        } else {
            databaseStorage = null
        }
        // The file storage writes the index to cached_content_index.exi in the given directory
        // through an AtomicFile, with no cipher or key.
        if (file != null) {
            val indexFile = File(file, "cached_content_index.exi")
            legacyStorage = Store()
            legacyStorage.cipher = null
            legacyStorage.secretKey = null
            legacyStorage.atomicFile = AtomicFile(indexFile)
        }
        if (databaseStorage != null) {
            fifth = databaseStorage
            sixth = legacyStorage
        } else {
            val sdkInt = Util.SDK_INT
            fifth = legacyStorage
            sixth = databaseStorage
        }
    }

    /**
     * Scrollable-state role with id 2. All three Boolean states start false, and the scroll scope
     * is bound to this instance.
     */
    constructor(onDelta: ((Float) -> Float)?) {
        this.id = 2
        first = onDelta
        second = ScrollScopeImpl(this)
        third = MutatorMutex()
        val initial = false
        fourth = mutableStateOf(initial)
        fifth = mutableStateOf(initial)
        sixth = mutableStateOf(initial)
    }

    /**
     * Billing-upgrade role with id 7, read by onQueryPurchasesResponse.
     */
    constructor(activity: Activity?, productDetails: ProductDetails?, productId: String?, offerToken: String?,
                offers: List<*>?, lifecycle: BillingClientLifecycle?) {
        this.id = 7
        first = productId
        second = lifecycle
        third = offerToken
        fourth = offers
        fifth = productDetails
        sixth = activity
    }

    /**
     * View-holder role with id 12, which keeps the label, heading, image, author texts and a
     * placeholder view.
     */
    constructor(label: TextView, heading: TextView, image: ImageView, authorName: TextView, authorTitle: TextView,
                placeholder: View) {
        this.id = 12
        first = label
        second = heading
        third = image
        fourth = authorName
        fifth = authorTitle
        sixth = placeholder
    }

    companion object {
        /**
         * Logs an analytics event with action "no_ads_fallback" and the given flow. It uses the
         * logger and settings id from the shared AnalyticsManager instance.
         */
        @JvmStatic
        fun logNoAdsFallback(context: Context, flow: String?) {
            val bundle = Bundle()
            bundle.putString("action", "no_ads_fallback")
            bundle.putString("flow", flow)
            val manager = AnalyticsManager.instance
            val logger = manager.logger
            val settingsId = manager.settings.id
            EventLogger.logEvent(context, settingsId, bundle, LogCallback(logger))
        }

        /**
         * Reads metadata in the format writeMetadata produces: an entry count, then for each entry
         * a UTF key, a byte length and the bytes. A short stream makes readFully throw
         * EOFException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(stream: DataInputStream): DefaultContentMetadata {
            val count = stream.readInt()
            val values = HashMap<String, ByteArray>()
            for (entryIndex in 0 until count) {
                val key = stream.readUTF()
                val size = stream.readInt()
                // A negative length is rejected before any buffer is allocated.
                if (size < 0) {
                    throw IOException("Invalid value size: " + size)
                }
                // The value is read in chunks, growing the buffer as data arrives.
                var chunk = Math.min(size, 10485760)
                var value = Util.EMPTY_BYTE_ARRAY
                var offset = 0
                // For size 25,000,000 the chunks are 10,485,760, 10,485,760 and 4,028,480, and the
                // buffer grows to 10,485,760, then 20,971,520, then 25,000,000. With size 0 the
                // loop never runs and the value is the shared empty array.
                while (offset != size) {
                    val end = offset + chunk
                    value = Arrays.copyOf(value, end)
                    stream.readFully(value, offset, chunk)
                    chunk = Math.min(size - end, 10485760)
                    offset = end
                }
                values.put(key, value)
            }
            return DefaultContentMetadata(values)
        }

        /**
         * Writes the entry count, then each key as modified UTF-8, the value length and the raw
         * value bytes, in the order the entry set iterates.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeMetadata(metadata: DefaultContentMetadata, stream: DataOutputStream) {
            val entries = metadata.entrySet()
            stream.writeInt(entries.size)
            for (entry in entries) {
                stream.writeUTF(entry.key)
                val value = entry.value
                stream.writeInt(value.size)
                stream.write(value)
            }
        }

        /**
         * Linear scan, returning true at the first equal element and false for an empty array.
         */
        @JvmStatic
        fun arrayContains(value: Int, values: IntArray): Boolean {
            for (candidate in values) {
                if (candidate == value) {
                    return true
                }
            }
            return false
        }

        /**
         * Builds a four-state button tint: disabled uses the disabled colorButtonNormal, pressed
         * and focused use colorControlHighlight composited over the base, and every other state
         * uses the base. With base 0, as for borderless buttons, pressed shows the highlight over
         * transparent.
         */
        @JvmStatic
        fun buttonColorStateList(context: Context, baseColor: Int): ColorStateList {
            val colors = IntArray(4)
            val highlight = ThemeColors.themeAttrColor(context, R.attr.colorControlHighlight)
            colors[0] = ThemeColors.disabledThemeAttrColor(context, R.attr.colorButtonNormal)
            val states = arrayOfNulls<IntArray>(4)
            states[0] = ThemeColors.DISABLED_STATES
            states[1] = ThemeColors.PRESSED_STATES
            val pressedColor = ColorUtils.compositeColors(highlight, baseColor)
            states[2] = ThemeColors.FOCUSED_STATES
            val focusedColor = ColorUtils.compositeColors(highlight, baseColor)
            states[3] = ThemeColors.EMPTY_STATES
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        /**
         * Builds a three-layer star drawable for rating bars, with ids for background, secondary
         * progress and progress, as ProgressBar expects. Each star is size by size pixels, taken
         * from the given dimension resource.
         */
        @JvmStatic
        fun ratingBarDrawable(drawables: ResourceManagerInternal, context: Context, dimenRes: Int): LayerDrawable {
            val size = context.resources.getDimensionPixelSize(dimenRes)
            val star = drawables.getDrawable(context, R.drawable.abc_star_black_48dp)
            val halfStar = drawables.getDrawable(context, R.drawable.abc_star_half_black_48dp)
            val background: BitmapDrawable
            val progress: BitmapDrawable
            // A BitmapDrawable already at the target size is reused. Any other drawable is drawn
            // into a new ARGB_8888 bitmap, which then backs both the background and progress
            // layers.
            if (star is BitmapDrawable && star.intrinsicWidth == size
                && star.intrinsicHeight == size) {
                background = star
                progress = BitmapDrawable(background.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                star.setBounds(0, 0, size, size)
                star.draw(canvas)
                background = BitmapDrawable(bitmap)
                progress = BitmapDrawable(bitmap)
            }
            // Repeating the star horizontally lets one star image fill the progress width as
            // several stars.
            progress.setTileModeX(Shader.TileMode.REPEAT)
            val secondaryProgress: BitmapDrawable
            if (halfStar is BitmapDrawable && halfStar.intrinsicWidth == size
                && halfStar.intrinsicHeight == size) {
                secondaryProgress = halfStar
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                halfStar.setBounds(0, 0, size, size)
                halfStar.draw(canvas)
                secondaryProgress = BitmapDrawable(bitmap)
            }
            // Layer order matters: the half star sits above the background, and the full star
            // progress layer is drawn on top.
            val layers = LayerDrawable(arrayOf<Drawable>(background, secondaryProgress, progress))
            layers.setId(0, android.R.id.background)
            layers.setId(1, android.R.id.secondaryProgress)
            layers.setId(2, android.R.id.progress)
            return layers
        }

        /**
         * Mutates the drawable before applying the filter, so other drawables sharing its constant
         * state are not tinted too. A null mode means SRC_IN.
         */
        @JvmStatic
        fun setPorterDuffColorFilter(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            drawable.mutate().setColorFilter(ResourceManagerInternal.getPorterDuffColorFilter(color, mode ?: PorterDuff.Mode.SRC_IN))
        }
    }
}
