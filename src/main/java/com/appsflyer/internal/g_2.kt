package com.appsflyer.internal

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.ViewGroup
import com.lansano.otpublishers.headless.Internal.Log.OTLogger

/**
 * Small helpers shared by the consent code: preference reads and writes, an inflater for a
 * parent, and error logging of a message with its cause.
 */
object g_2 {
    /** Opens the preferences file [name] of [context], which is checked under [paramName]. */
    @JvmStatic
    fun c(context: Context?, paramName: String, receiver: Context, name: String, mode: Int): SharedPreferences {
        checkNotNull(context) { "Parameter $paramName must not be null" }
        return receiver.getSharedPreferences(name, mode)
    }

    /** The inflater of [parent]'s context, [parent] being checked under [paramName]. */
    @JvmStatic
    fun f(parent: ViewGroup?, paramName: String): LayoutInflater {
        checkNotNull(parent) { "Parameter $paramName must not be null" }
        return LayoutInflater.from(parent.context)
    }

    @JvmStatic
    fun l(preferences: SharedPreferences, key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun s(defaultValue: Boolean, preferences: SharedPreferences, key: String): Boolean =
        preferences.getBoolean(key, defaultValue)

    @JvmStatic
    fun p(message: String, error: Throwable, level: Int, tag: String) {
        OTLogger.log(level, tag, message + error.message)
    }

    @JvmStatic
    fun v(message: String, detail: String?, tag: String) {
        OTLogger.log(android.util.Log.ERROR, tag, message + detail)
    }
}
