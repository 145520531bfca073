/*
 * Turns accessibility clicks on the TV consent screen's controls into changes on
 * TvConsentFragment, with one delegate per control chosen by uiElement. Each branch checks for
 * ACTION_CLICK, then acts on the fragment's check boxes, its preference center or its child
 * fragment manager, and returns true. Every other action goes to the platform default. Several
 * branches dereference fragment fields with !!, so those fields must be set before a click
 * arrives.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.lansano.otpublishers.headless.Internal.Log.OTLogger

class ConsentAccessibilityDelegate(
    @JvmField val consentFragment: TvConsentFragment,
    // Selects which control of the consent screen this delegate serves
    @JvmField val uiElement: Int
) : View.AccessibilityDelegate() {

    /**
     * Elements 2 and 3 add ACTION_CLICK to their node; every other element keeps the platform's
     * node info unchanged.
     */
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        when (uiElement) {
            2 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            }
            3 -> {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            }
            else -> super.onInitializeAccessibilityNodeInfo(host, info)
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        when (uiElement) {
            5 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    consentFragment.dismissPrompt()
                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }
            0 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // Element 0 passes the raw code 17 to handleDpadKey, and element 1 below
                    // passes 18, so the click is handled as that key press; a null
                    // preferenceCenter throws.
                    consentFragment.preferenceCenter!!.handleDpadKey(17)
                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }
            1 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    consentFragment.preferenceCenter!!.handleDpadKey(18)
                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }

            4 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // The tag lookup stops a second detail dialog from opening while one is
                    // already added; a repeated click then just returns true.
                    val existingFragment =
                        consentFragment.childFragmentManager.findFragmentByTag("OT_IAB_ILLUSTRATION_DETAILS_TAG")
                    if (existingFragment == null || !existingFragment.isAdded) {
                        val detailFragment = TvDetailFragment().apply {
                            uiProperty = consentFragment.detailUiProperty
                            // Inside apply, groupDetails is the new TvDetailFragment's own field,
                            // so refresh runs only if that field was already non-null before the
                            // assignment; when the consent fragment's groupDetails is null,
                            // nothing is assigned.
                            consentFragment.groupDetails?.let { groupDetail ->
                                val refreshData = groupDetails != null
                                groupDetails = groupDetail

                                if (refreshData) {
                                    refresh()
                                }
                            }
                        }

                        detailFragment.show(
                            consentFragment.childFragmentManager, "OT_IAB_ILLUSTRATION_DETAILS_TAG"
                        )
                    }

                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }
            2 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // In single consent mode the click flips singleConsentCheckBox and stores the
                    // new value; for example, an unchecked box becomes checked and
                    // setConsentStatus(true) is called. Otherwise it acts as allow all: only when
                    // allowAllCheckBox is unchecked does it set consent to true, check allow all
                    // and uncheck reject all, so a repeated click changes nothing.
                    if (consentFragment.isSingleConsent) {
                        val newStatus = !consentFragment.singleConsentCheckBox!!.isChecked // Toggle the current state
                        consentFragment.singleConsentCheckBox!!.isChecked =// Set the checkbox UI state
                            newStatus

                        OTLogger.log(3, consentFragment.logTag, "updateStatusForConsentCheckBox: $newStatus")
                        consentFragment.setConsentStatus(newStatus)
                    } else {
                        if (!consentFragment.allowAllCheckBox!!.isChecked) {
                            consentFragment.setConsentStatus(true)
                            consentFragment.allowAllCheckBox!!.isChecked = true
                            consentFragment.rejectAllCheckBox!!.isChecked = false
                        }
                    }

                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }
            3 -> {
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    // In single consent mode this only toggles vendorCheckBox, with no
                    // setConsentStatus call here. Otherwise it mirrors element 2 for reject all:
                    // only when rejectAllCheckBox is unchecked does it set consent to false and
                    // swap the two boxes.
                    if (consentFragment.isSingleConsent){
                        consentFragment.vendorCheckBox!!.let { it.setChecked(!it.isChecked) }
                    } else {
                        if (!consentFragment.rejectAllCheckBox!!.isChecked) {
                            consentFragment.setConsentStatus(false)
                            consentFragment.allowAllCheckBox!!.isChecked = false
                            consentFragment.rejectAllCheckBox!!.isChecked = true
                        }
                    }
                    true
                } else {
                    super.performAccessibilityAction(host, action, args)
                }
            }

            else -> {
                // Any uiElement outside 0 to 5 calls updateStatus on a click.
                return if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    consentFragment.updateStatus()
                    true // Action handled
                } else {
                    // Let the system handle other actions
                    super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }
}
