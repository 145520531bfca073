/*
 * Describes one pricing phase by its price, period length and unit.
 */
package app.analytics

data class SubscriptionPricingPhaseInfo(
    val originalFormat: String,
    val price: Float,
    val period: Int,
    val periodUnit: String,
){
    /**
     * Omitting the unit gives "days", so period 7 means seven days.
     */
    constructor(period: Int, originalFormat: String, price: Float) : this(
         originalFormat = originalFormat,
         price = price,
         period = period,
         periodUnit = "days",
    )
}
