/*
 * Vendor row whose consentState alone is var, so it can change in place.
 */
package com.lansano.otpublishers.headless.UI.DataModels

data class VendorItem(
    val id: String,
    val name: String,
    var consentState: ConsentStatus
)
