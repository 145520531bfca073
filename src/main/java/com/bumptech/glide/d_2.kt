package com.bumptech.glide

import android.view.View
import android.content.Context
import com.appsflyer.internal.g_2

/** Error logs of the consent code. */
object d_2 {
    /** Logs [message] with [error]'s message at [level] under [tag]. */
    @JvmStatic
    fun j(message: String, error: Throwable, level: Int, tag: String) = g_2.n(message, error, level, tag)

    /** True when [context]'s layout runs right to left. */
    @JvmStatic
    fun q(context: Context): Boolean = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
