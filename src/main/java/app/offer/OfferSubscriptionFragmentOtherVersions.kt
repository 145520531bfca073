// A statement of OfferSubscriptionFragment.onRestore from another version of the offer page, which
// announced restored purchases on an event bus (purchases.PurchaseEvents.notifyChanged). No such
// bus, and nothing listening to one, exists in this version; its other offer pages (the sheet, the
// dialog) restore without it. Kept outside the build for good (README).
package app.offer

import purchases.PurchaseEvents

private fun OfferSubscriptionFragment.otherVersions() {
                PurchaseEvents.notifyChanged()
}
