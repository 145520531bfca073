/*
 * Stand-in for the consent SDK's core class (com.lansano.otpublishers.headless.Public
 * .OTPublishersHeadlessSDK), outside code that can't be had. A small working replacement with
 * the members the app calls: it keeps the user's consent for each purpose group (the ids and
 * names in res/values/consent.xml) in SharedPreferences, holds changes made in its UI until
 * saveConsent, and shows its banner as one plain dialog with a check box per group and its
 * preference centre as the SDK's own PreferenceCenterFragment, telling the registered
 * OTEventListeners what the user does there.
 */
package com.lansano.otpublishers.headless.Public

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import com.lansano.otpublishers.headless.cmp.ui.mobile.fragments.PreferenceCenterFragment
import org.json.JSONArray
import java.util.UUID
import androidx.fragment.app.FragmentActivity
import com.lansano.otpublishers.headless.Internal.Log.OTLogger
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.ConsentFlowHandler
import com.lansano.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.lansano.otpublishers.headless.cmp.CmpStorage
import com.lorlevex.news.R
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import storage.Store

class OTPublishersHeadlessSDK(context: Context) {
    // Called by the consent sync
    /** Gives each group in [status] (group id to 1 or 0) that consent, as saved; with [log], logs the choice too. */
    fun applyConsentStatus(status: JSONObject, log: Boolean) {
        val editor = saved.edit()
        for (groupId in groupIds) if (status.has(groupId)) editor.putInt(groupId, status.optInt(groupId))
        editor.apply()
        if (log) logConsent()
    }

    /**
     * Keeps the saved choice where the consent sync reads it (the CMP settings: each group's
     * consent and the time of the choice) and runs the sync off the main thread; it posts the
     * consent log to the consent server when the SDK's authenticated-consent configuration asks for it.
     */
    private fun logConsent() {
        val consent = JSONObject()
        for (groupId in groupIds) consent.put(groupId, getConsentStatusForGroupId(groupId))
        val time = SimpleDateFormat(CmpStorage.DATE_FORMAT, Locale.ENGLISH).format(Date(saved.getLong(LAST_CONSENTED, 0L)))
        Store(appContext, ".OT_CMP_DEFAULT_USER").preferences().edit()
            .putString("OT_CMP_OT_CONSENT_STR", consent.toString()).putString("OT_CMP_LAST_CONSENTED_DATE", time).commit()
        Thread {
            val handler = ConsentFlowHandler(appContext, 2)
            try {
                handler.syncConsentToServer(handler.getLatestConsentData())
            } catch (e: Exception) {
                OTLogger.log(6, "authenticatedConsentFlow", "Consent sync failed: $e")
            }
        }.start()
    }

    private val appContext: Context = context.applicationContext ?: context
    private val saved: SharedPreferences =
        appContext.getSharedPreferences("com.lansano.otpublishers.headless.consent", Context.MODE_PRIVATE)
    private val updated: SharedPreferences =
        appContext.getSharedPreferences("com.lansano.otpublishers.headless.consent.updated", Context.MODE_PRIVATE)

    private val groupIds: Array<String> get() = appContext.resources.getStringArray(R.array.ot_group_ids)

    /** True until the user has saved a choice once. */
    fun shouldShowBanner(): Boolean = !saved.contains(LAST_CONSENTED)

    /** Saved consent of a group: 1 given, 0 refused, -1 no choice saved yet. */
    fun getConsentStatusForGroupId(groupId: String): Int = saved.getInt(groupId, -1)

    /** Consent of a group as the UI shows it: an unsaved change first, else the saved value. */
    fun getPurposeConsentLocal(groupId: String): Int = updated.getInt(groupId, getConsentStatusForGroupId(groupId))

    fun updatePurposeConsent(groupId: String, consented: Boolean) {
        updated.edit().putInt(groupId, if (consented) 1 else 0).apply()
    }

    fun resetUpdatedConsent() {
        updated.edit().clear().apply()
    }

    /**
     * Saves the choice of [interactionType]: an "Allow All" action gives consent to every group,
     * a "Reject All" action refuses it, any other saves the changes made in the UI, a group left
     * without a choice counting as refused.
     */
    fun saveConsent(interactionType: String) {
        val editor = saved.edit()
        for (groupId in groupIds) {
            val status = when {
                interactionType.endsWith("Allow All") -> 1
                interactionType.endsWith("Reject All") -> 0
                else -> getPurposeConsentLocal(groupId).coerceAtLeast(0)
            }
            editor.putInt(groupId, status)
        }
        editor.putLong(LAST_CONSENTED, System.currentTimeMillis()).putString(LAST_INTERACTION, interactionType).apply()
        resetUpdatedConsent()
        logConsent()
    }

    /**
     * Registers [listener] for the process, so the UI shown by any instance reaches it; a later
     * registration replaces it.
     */
    fun addEventListener(listener: OTEventListener) {
        eventListener = listener
    }

    private fun notify(event: (OTEventListener) -> Unit) {
        eventListener?.let(event)
    }

    /** Shows the banner when no choice has been saved yet. */
    fun setupUI(activity: FragmentActivity, uiType: Int) {
        if (shouldShowBanner()) showBanner(activity)
    }

    fun showPreferenceCenterUI(activity: FragmentActivity) = showPreferenceCenter(activity)

    private fun showBanner(activity: FragmentActivity) {
        val screen = "Banner"
        val ids = groupIds
        val checked = BooleanArray(ids.size) { getPurposeConsentLocal(ids[it]) == 1 }
        // The banner's check boxes are the preference centre's, so confirming them is reported as
        // a preference centre choice.
        val choose = { interaction: String, event: (OTEventListener) -> Unit ->
            saveConsent("$screen - $interaction")
            notify(event)
            notify { it.onHideBanner() }
            notify { it.allSDKViewsDismissed("$screen - $interaction") }
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.ot_pc_title)
            .setMultiChoiceItems(R.array.ot_group_names, checked) { _, which, isChecked ->
                updatePurposeConsent(ids[which], isChecked)
                notify { it.onPreferenceCenterPurposeConsentChanged(ids[which], if (isChecked) 1 else 0) }
            }
            .setPositiveButton(R.string.ot_confirm_choices) { _, _ ->
                choose("Confirm") { it.onPreferenceCenterConfirmChoices() }
            }
            .setNeutralButton(R.string.ot_allow_all) { _, _ ->
                choose("Allow All") { it.onBannerClickedAcceptAll() }
            }
            .setNegativeButton(R.string.ot_reject_all) { _, _ ->
                choose("Reject All") { it.onBannerClickedRejectAll() }
            }
            .setOnCancelListener {
                resetUpdatedConsent()
                notify { it.onHideBanner() }
                notify { it.allSDKViewsDismissed("$screen - Close") }
            }
            .show()
        notify { it.onShowBanner(OTUIDisplayReason(1, "No consent has been saved yet")) }
    }

    private companion object {
        @Volatile
        var eventListener: OTEventListener? = null
        const val LAST_CONSENTED = "OT_CMP_LAST_CONSENTED_DATE"
        const val LAST_INTERACTION = "OT_CMP_LAST_INTERACTION_TYPE"
    }

    // Called by the preference centre

    /** The id of this install's consent profile (its data subject id), made on first use. */
    val currentActiveProfile: String
        get() = saved.getString(Events.PROFILE_ID, null)
            ?: UUID.randomUUID().toString().also { saved.edit().putString(Events.PROFILE_ID, it).apply() }

    /**
     * Stores the preference centre's data where the SDK's screen reads it (its texts, and the
     * purpose groups of res/values/consent.xml) and shows the screen over [activity].
     */
    private fun showPreferenceCenter(activity: FragmentActivity) {
        val names = appContext.resources.getStringArray(R.array.ot_group_names)
        val groups = JSONObject()
        groupIds.forEachIndexed { i, id -> groups.put(id, names.getOrElse(i) { id }) }
        val data = JSONObject()
            .put("title", appContext.getString(R.string.ot_pc_title))
            .put("allowAll", appContext.getString(R.string.ot_allow_all))
            .put("rejectAll", appContext.getString(R.string.ot_reject_all))
            .put("confirm", appContext.getString(R.string.ot_confirm_choices))
            .put("close", appContext.getString(R.string.ot_close))
            .put("groups", groups)
        Store(appContext, ".OT_CMP_DEFAULT_USER").preferences().edit()
            .putString("OT_CMP_PC_DATA", data.toString())
            .putString("OT_CMP_PC_GROUPS", JSONArray(groupIds.toList()).toString())
            .apply()
        PreferenceCenterFragment().also { it.sdk = this }
            .show(activity.supportFragmentManager, "OT_PREFERENCE_CENTER")
        notify { it.onShowPreferenceCenter(OTUIDisplayReason(2, "The app opened the preference centre")) }
    }

    /** The listener the app registered, for the events of the SDK's screens. */
    object Events {
        @JvmStatic
        fun registeredListener(): OTEventListener? = eventListener
        const val PROFILE_ID = "OT_CMP_DATA_SUBJECT_ID"
    }
}
