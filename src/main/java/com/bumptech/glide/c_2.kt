package com.bumptech.glide

import android.graphics.Color

/** Map helpers of the consent code. */
object c_2 {
    /** Puts [first] under [firstKey] and [second] under [secondKey] into [values]. */
    @JvmStatic
    fun h(first: Int, values: HashMap<String, Int>, firstKey: String, second: Int, secondKey: String) {
        values[firstKey] = first
        values[secondKey] = second
    }

    /** [color] parsed, or [default] when it is empty or no colour. */
    @JvmStatic
    fun f(default: Int, color: String?): Int =
        if (color.isNullOrEmpty()) default else runCatching { Color.parseColor(color) }.getOrDefault(default)
}
