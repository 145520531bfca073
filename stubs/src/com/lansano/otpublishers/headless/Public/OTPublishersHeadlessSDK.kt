/*
 * Stand-in for the consent SDK's core class (com.lansano.otpublishers.headless.Public
 * .OTPublishersHeadlessSDK), outside code that can't be had. A small working replacement with
 * the members the app calls: it keeps the user's consent for each purpose group (the ids and
 * names in res/values/consent.xml) in SharedPreferences, holds changes made in its UI until
 * saveConsent, and shows its banner and preference centre as one plain dialog with a check box
 * per group.
 */
package com.lansano.otpublishers.headless.Public

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.lorlevex.news.R

class OTPublishersHeadlessSDK(context: Context) {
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
    }

    /** Shows the banner when no choice has been saved yet. */
    fun setupUI(activity: FragmentActivity, uiType: Int) {
        if (shouldShowBanner()) show(activity, "Banner")
    }

    fun showPreferenceCenterUI(activity: FragmentActivity) = show(activity, "Preference Center")

    private fun show(activity: FragmentActivity, screen: String) {
        val ids = groupIds
        val checked = BooleanArray(ids.size) { getPurposeConsentLocal(ids[it]) == 1 }
        AlertDialog.Builder(activity)
            .setTitle(R.string.ot_pc_title)
            .setMultiChoiceItems(R.array.ot_group_names, checked) { _, which, isChecked ->
                updatePurposeConsent(ids[which], isChecked)
            }
            .setPositiveButton(R.string.ot_confirm_choices) { _, _ -> saveConsent("$screen - Confirm") }
            .setNeutralButton(R.string.ot_allow_all) { _, _ -> saveConsent("$screen - Allow All") }
            .setNegativeButton(R.string.ot_reject_all) { _, _ -> saveConsent("$screen - Reject All") }
            .setOnCancelListener { resetUpdatedConsent() }
            .show()
    }

    private companion object {
        const val LAST_CONSENTED = "OT_CMP_LAST_CONSENTED_DATE"
        const val LAST_INTERACTION = "OT_CMP_LAST_INTERACTION_TYPE"
    }
}
