/*
 * Handles a click on one of six consent toggles of a GroupConsentFragment and applies that
 * toggle's checked state. Consent branches (0, 1, 3, 4) call updateGroupConsent and then
 * updateSubGroupConsent. Legitimate-interest branches (2 and every other index) write through the
 * SDK, dispatch a ConsentEvent when an event logger exists, and call updateLegIntToggle. Only
 * branches 0 to 2 catch JSONException.
 */
package com.lansano.otpublishers.headless.cmp.ui.mobile.fragments

import android.view.View

import com.lansano.otpublishers.headless.Internal.Event.ConsentEvent
import com.lansano.otpublishers.headless.UI.Helper.UIHelper

import org.json.JSONException

// caseIndex selects which toggle of the fragment this listener handles
class ToggleClickListener(
    private val groupFragment: GroupConsentFragment,
    private val caseIndex: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Mapping: 0 parentGroupConsentToggle, 1 parentGroupConsentToggleNonIab, 2
        // parentGroupLegitIntToggle, 3 groupConsentToggle, 4 groupConsentToggleNonIab, any other
        // value groupLegIntToggle.
        when (caseIndex) {
            0 -> with(groupFragment) {
                try {
                    val oTConsentUpdated = parentGroupConsentToggle.isChecked

                    // Group consent is written first. Subgroups follow only when groupObject has a
                    // non-empty firstPartyCookies array, so a null object or an array of length 0
                    // skips them.
                    updateGroupConsent(
                        groupId,
                        oTConsentUpdated,
                        parentGroupConsentToggle
                    )

                    // update consent for sub groups if available
                    groupObject?.optJSONArray("firstPartyCookies")?.takeIf { it.length() > 0 }
                        ?.let { updateSubGroupConsent(groupId, parentGroupConsentToggle.isChecked) }

                    // The false flag marks a consent toggle; the legitimate-interest branch passes
                    // true.
                    updateToggleView(parentGroupConsentToggle, false)
                } catch (e: JSONException) {
                    // A JSONException from any step above lands here, so the steps after the
                    // failing one are skipped and the exception is not rethrown.
                    com.appsflyer.internal.g_2.v(
                        "Error in setting subgroup consent parent for parentGroupConsentToggle ",
                        e.message,
                        "OneTrust"
                    )
                }
            }
            1 -> with(groupFragment) {
                try {
                    val oTConsentUpdated = parentGroupConsentToggleNonIab.isChecked

                    // Same flow as index 0, applied to the non-IAB parent toggle.
                    updateGroupConsent(
                        groupId,
                        oTConsentUpdated,
                        parentGroupConsentToggleNonIab
                    )

                    // update consent for sub groups if available
                    groupObject?.optJSONArray("firstPartyCookies")?.takeIf { it.length() > 0 }
                        ?.let {
                            updateSubGroupConsent(
                                groupId,
                                parentGroupConsentToggleNonIab.isChecked
                            )
                        }

                    updateToggleView(parentGroupConsentToggleNonIab, false)
                } catch (e: JSONException) {
                    com.appsflyer.internal.g_2.v(
                        "Error in setting subgroup consent parent for parentGroupConsentToggleNonIab ",
                        e.message,
                        "OneTrust"
                    )
                }
            }
            2 -> with(groupFragment) {
                try {
                    val isChecked = parentGroupLegitIntToggle.isChecked

                    // A null SDK reference skips only this write; the event and view updates still
                    // run.
                    otPublishersHeadlessSDK?.updatePurposeLegitInterest(groupId, isChecked)

                    // Status is 1 for checked and 0 for unchecked, so unchecking a group sends
                    // status 0 with its groupId. Dispatch happens only when eventLogger is
                    // non-null.
                    ConsentEvent(11, 0).apply {
                        id = groupId
                        status = if (isChecked) 1 else 0
                    }.also { if (eventLogger != null) UIHelper.dispatchEvent(it, eventParams) }

                    updateLegIntToggle(parentGroupLegitIntToggle, isChecked)
                    updateToggleView(parentGroupLegitIntToggle, true)
                } catch (e: JSONException) {
                    com.appsflyer.internal.g_2.v(
                        "Error in setting subgroup consent parent for parentGroupLegitIntToggle ",
                        e.message,
                        "OneTrust"
                    )
                }
            }
            3 -> with(groupFragment) {
                val oTConsentUpdated = groupConsentToggle.isChecked

                // Here subgroups are updated on every click with no firstPartyCookies check, no
                // updateToggleView call and no JSONException handling.
                updateGroupConsent(
                    groupId, oTConsentUpdated,
                    groupConsentToggle
                )

                val shouldUpdateSubGroups = groupConsentToggle.isChecked

                updateSubGroupConsent(groupId, shouldUpdateSubGroups)
            }

            4 -> with(groupFragment) {
                val oTConsentUpdated = groupConsentToggleNonIab.isChecked

                updateGroupConsent(
                    groupId,
                    oTConsentUpdated,
                    groupConsentToggleNonIab
                )

                val shouldUpdateSubGroups = groupConsentToggleNonIab.isChecked

                updateSubGroupConsent(groupId, shouldUpdateSubGroups)
            }
            else -> with(groupFragment) {
                val isChecked = groupLegIntToggle.isChecked

                // Same as index 2 but without updateToggleView afterwards and without catching
                // JSONException.
                otPublishersHeadlessSDK?.updatePurposeLegitInterest(groupId, isChecked)

                ConsentEvent(11, 0).apply {
                    id = groupId
                    status = if (isChecked) 1 else 0
                }.also { if (eventLogger != null) UIHelper.dispatchEvent(it, eventParams) }

                updateLegIntToggle(groupLegIntToggle, isChecked)
            }
        }
    }
}
