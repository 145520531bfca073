/*
 * Converts between ISO-8601 period text and Period values and formats them for display, exposed to
 * Java as the PeriodFormatter class; every function reads or builds the four fields years, months,
 * weeks and days.
 */
@file:JvmName("PeriodFormatter")

package app.util2

import app.billing.Period
import java.util.regex.Pattern
import kotlin.math.roundToLong

/**
 * Matches an optional overall sign, then P and optional year, month, week and day parts, each with
 * its own sign; letters are case-insensitive and no time part is accepted.
 */
@JvmField
val ISO_PERIOD_PATTERN = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", Pattern.CASE_INSENSITIVE)

/**
 * Lists only positive fields, largest unit first, with singular or plural words; for example 1
 * year, 2 months, 0 weeks, 1 day gives "1 year 2 months 1 day", and a period with no positive
 * field gives an empty string.
 */
fun toVerboseString(period: Period) : String{
    var result = ""
    if(period.years > 0){
        result += period.years.toString() + (if(period.years > 1) " years " else " year ")
    }
    if(period.months > 0){
        result += period.months.toString() + (if(period.months > 1) " months " else " month ")
    }
    if(period.weeks > 0){
        result += period.weeks.toString() + (if(period.weeks > 1) " weeks " else " week ")
    }
    if(period.days > 0){
        result += period.days.toString() + (if(period.days > 1) " days " else " day ")
    }
    return result.trim()
}

/**
 * Returns a copy in which only positive fields are multiplied; zero and negative fields keep their
 * value.
 */
fun Period.multiply(multiplier: Int) : Period{
    val newPeriod = Period(years, months, weeks, days)
    if(years > 0){
        newPeriod.years = years * multiplier
    }
    if(months > 0){
        newPeriod.months = months * multiplier
    }
    if(weeks > 0){
        newPeriod.weeks = weeks * multiplier
    }
    if(days > 0){
        newPeriod.days = days * multiplier
    }
    return newPeriod
}

/**
 * Parses the ISO-8601 period format PnYnMnWnD.
 *
 * @param text the text to parse
 * @return the Period, or null if the text cannot be parsed.
 */
fun parse(text: String): Period? {
    val matcher = ISO_PERIOD_PATTERN.matcher(text)
    if (matcher.matches()) {
        // the leading sign applies to every component
        var negate = 1
        // A leading minus flips each part's own sign, so "-P-1Y2D" gives years 1 and days -2.
        if ("-" == matcher.group(1)) {
            negate = -1
        }
        var xxxYears = matcher.group(2)
        var xxxMonths = matcher.group(3)
        var xxxWeeks = matcher.group(4)
        var xxxDays = matcher.group(5)

        if (xxxYears == null && xxxMonths == null && xxxDays == null && xxxWeeks == null){
            return null
        }

        try{
            val years = if (xxxYears == null) 0 else (xxxYears.toInt() * negate)
            val months = if (xxxMonths == null) 0 else (xxxMonths.toInt() * negate)
            val weeks = if (xxxWeeks == null) 0 else (xxxWeeks.toInt() * negate)
            val days =if (xxxDays == null) 0 else (xxxDays.toInt() * negate)
            return Period(years, months, weeks, days)
        }catch (ex: NumberFormatException){

        }
        return null

    }else{
        return null
    }
}

fun toSeconds(period: Period) : String{
    var seconds = 0L
    seconds += period.years * 31556952L
    seconds += period.months * 2629746L
    seconds += period.weeks * 604800L
    seconds += period.days * 86400L
    // whole days, counted with a one-minute margin
    val seconds_round = ((seconds + 60) / 86400L).toDouble().roundToLong()
    return "$seconds_round"
}

fun largestUnitName(period: Period) : String{
    if(period.years > 0){
        return if(period.years > 1) period.years.toString() + " years" else "year"
    }

    if(period.months > 0){
        return if(period.months > 1) period.months.toString() + " months" else "month"
    }

    if(period.weeks > 0){
        return if(period.weeks > 1) period.weeks.toString() + " weeks" else "week"
    }

    if(period.days > 0){
        return if(period.days > 1) period.days.toString() + " days" else "day"
    }
    return "".trim()
}
