/*
 * Pushes a TV checkbox change into the SDK for the vendor held by the owning fragment, and may
 * report it as a UI event. The vendor id is read from vendorJson and trimmed of leading and
 * trailing characters at or below a space. The SDK is updated on each call that gets past the id
 * check. The event goes out only when the owner's consentChanged or legIntChanged flag is set, so
 * checkbox changes made without the flag stay silent.
 */
package com.lansano.otpublishers.headless.cmp.ui.tv.fragments

import android.widget.CompoundButton
import com.lansano.otpublishers.headless.Internal.Event.ConsentEvent
import com.lansano.otpublishers.headless.Internal.Log.OTLogger

// type 0 handles the vendor consent checkbox, any other type the legitimate interest checkbox.
internal class ConsentToggleListener(
    private val owner: TvConsentFragment2,
    private val type: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(cb: CompoundButton?, isChecked: Boolean) {
        when (type) {
            0 -> {
                with(owner) {
                    // A missing vendorJson or id becomes an empty string. An empty or all-blank id
                    // stops the call before anything is updated.
                    val id = vendorJson?.optString("id")?.trim { it <= ' ' }.orEmpty()
                    if (id.isEmpty()) return
                    otPublishersSdk?.updateVendorConsent(id, isChecked)
                    if (consentChanged) {
                        val ev = ConsentEvent(15, 0)
                        ev.vendorId = id
                        // isChecked is sent as 1 or 0. Without a listener the event is dropped and
                        // an error is logged instead.
                        ev.consent = if (isChecked) 1 else 0
                        eventListener?.onEvent(ev)
                            ?: OTLogger.log(
                                6,
                                "OneTrust",
                                "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks."
                            )
                    }
                }
            }

            else -> {
                with(owner) {
                    val id = vendorJson?.optString("id")?.trim { it <= ' ' }
                    // Unlike the consent branch, only a null id stops here, so an empty id is
                    // still passed to updateVendorLegitInterest.
                    if (id == null) return
                    otPublishersSdk?.updateVendorLegitInterest(id, isChecked)
                    if (legIntChanged) {
                        val ev = ConsentEvent(16, 0)
                        ev.vendorId = id
                        ev.consent = if (isChecked) 1 else 0
                        eventListener?.onEvent(ev)
                            ?: OTLogger.log(
                                6,
                                "OneTrust",
                                "Error on sending UI events, listener set was found to be null.This could be because the activity has been recreated. \n Please set listener to get UI event callbacks."
                            )
                    }
                }
            }
        }
    }
}
