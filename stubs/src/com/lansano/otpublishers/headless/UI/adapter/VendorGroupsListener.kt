/*
 * Stand-in for the consent SDK's vendor-groups callback (com.lansano.otpublishers.headless.UI
 * .adapter.VendorGroupsListener), part of the SDK core that is outside code: the vendor list asks
 * the preference centre to re-read its groups after a change.
 */
package com.lansano.otpublishers.headless.UI.adapter

interface VendorGroupsListener {
    fun refreshVendorGroups()
}
