/*
 * Tests the parsing, printing and arithmetic of billing period strings. They also check that text
 * with no count, with a time part, or with an overflowing day count parses to null.
 */
package app.util2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PeriodFormatterTest {

    @Test
    fun billingPeriodsAreParsedAndTold() {
        val month = parse("P1M")!!
        // The printed form always writes all four fields, with zero for any unit not given.
        assertEquals("P0Y1M0W0D", month.toString())
        assertEquals("30", toSeconds(month))
        assertEquals("month", largestUnitName(month))
        // Parsing ignores letter case, and the verbose form leaves out zero units.
        assertEquals("1 year 2 months 1 day", toVerboseString(parse("p1y2m1d")!!))
        assertEquals("P0Y0M0W1D", parse("-P-1D").toString())
        assertEquals("P0Y3M0W-2D", parse("P1M-2D")!!.multiply(3).toString())
    }

    @Test
    fun textWithoutACountIsRejected() {
        assertNull(parse("P"))
        assertNull(parse("PT1H"))
        // A day count far too large for its number type makes the parse fail instead of wrapping
        // round.
        assertNull(parse("P99999999999D"))
    }
}
