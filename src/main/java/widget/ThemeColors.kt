/*
 * Holds state arrays for building ColorStateList entries and passes theme-attribute colour lookups
 * straight to AppCompat's ThemeUtils.
 */
package widget

import android.content.Context
import android.content.res.ColorStateList
import androidx.appcompat.widget.ThemeUtils

/** Theme attribute colours (AppCompat's ThemeUtils) and the state sets that tint lists use. */
object ThemeColors {
    /**
     * The negated attribute matches any state in which enabled is not set.
     */
    @JvmField val DISABLED_STATES = intArrayOf(-android.R.attr.state_enabled)
    @JvmField val FOCUSED_STATES = intArrayOf(android.R.attr.state_focused)
    @JvmField val PRESSED_STATES = intArrayOf(android.R.attr.state_pressed)
    @JvmField val CHECKED_STATES = intArrayOf(android.R.attr.state_checked)
    /**
     * An empty state set matches every state, so in a tint list it serves as the default entry and
     * goes last.
     */
    @JvmField val EMPTY_STATES = IntArray(0)

    @JvmStatic
    fun themeAttrColorStateList(context: Context, attr: Int): ColorStateList? = ThemeUtils.getThemeAttrColorStateList(context, attr)

    @JvmStatic
    fun themeAttrColor(context: Context, attr: Int): Int = ThemeUtils.getThemeAttrColor(context, attr)

    @JvmStatic
    fun disabledThemeAttrColor(context: Context, attr: Int): Int = ThemeUtils.getDisabledThemeAttrColor(context, attr)
}
