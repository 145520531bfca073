package com.bumptech.glide

/** Map helpers of the consent code. */
object c_2 {
    /** Puts [first] under [firstKey] and [second] under [secondKey] into [values]. */
    @JvmStatic
    fun h(first: Int, values: HashMap<String, Int>, firstKey: String, second: Int, secondKey: String) {
        values[firstKey] = first
        values[secondKey] = second
    }
}
