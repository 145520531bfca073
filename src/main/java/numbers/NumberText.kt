package numbers

import java.util.Locale

object NumberText {
    /** The value rounded to one decimal place, such as 4.25f as "4.3" and 2f as "2.0". */
    @JvmStatic
    fun format(value: Float): String = String.format(Locale.ROOT, "%.1f", value)
}
