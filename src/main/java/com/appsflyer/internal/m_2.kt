package com.appsflyer.internal

/**
 * Capture-free tasks; [kind] names the caller. Kind 4 is SubscriptionManagementFragment's onReturn
 * of a purchase, which BillingViewModel only keeps in its ActionPair and nothing runs. Kind 7 is
 * the page-view meter's expiry notice (where the older trigger called onMeterExpired); it holds no
 * view model, and the count is kept by adapters.b_2 kind 1. Neither has work of its own. Kind 2
 * (TvBannerFragment, after laying out the bottom buttons) has no body here: nothing beside its
 * caller tells what it does.
 */
class m_2(val kind: Int) : Runnable {
    override fun run() {}
}
