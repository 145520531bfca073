package theme

import android.content.Context
import android.graphics.Color
import com.google.android.material.color.MaterialColors

/** Colours that the article screen's popups take from the current theme. */
object ReflectionProxy {
    /** The theme's window background colour, so a tooltip reads like the sheet it floats over; white without one. */
    @JvmStatic
    fun getTooltipBackgroundColor(context: Context): Int =
        MaterialColors.getColor(context, android.R.attr.colorBackground, Color.WHITE)
}
