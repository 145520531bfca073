package com.lorlevex.news

/** The subscription products whose details the billing lifecycle asks Play for once it connects. */
object BillingProducts {
    @JvmField
    val subscriptionSkus = ArrayList<String>()
}
