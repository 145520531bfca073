/*
 * Holds a span of years, months, weeks and days. With kind 0, as the four-argument constructor
 * sets it, toString prints e.g. 1, 2, 0, 3 as P1Y2M0W3D; any other kind uses Object.toString.
 */
package app.billing

import java.util.Locale

class Period(val kind : Int){
    var years: Int = 0
    var months: Int = 0
    var weeks: Int = 0
    var days: Int = 0

    constructor(years: Int, months: Int, weeks: Int, days: Int) : this(0) {
        this.years = years
        this.months = months
        this.weeks = weeks
        this.days = days
    }

    override fun toString(): String {
        return when (kind) {
            0 -> {
                // Locale.ROOT keeps the digits ASCII whatever the device locale.
                java.lang.String.format(
                    Locale.ROOT,
                    "P%dY%dM%dW%dD",
                    this.years,
                    this.months,
                    this.weeks,
                    this.days
                )
            }

            else -> super.toString()
        }
    }
}
