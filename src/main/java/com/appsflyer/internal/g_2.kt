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

    /** Stores [value] under [key] in the app's settings file (AppPreferences.saveTimestamp). */
    @JvmStatic
    fun k(preferences: app.background.AppPreferences, key: String, value: Long) {
        preferences.saveTimestamp(value, key)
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

    /** Logs [label] with [value] and starts the name of a profile's settings file with [prefix]. */
    @JvmStatic
    fun h(level: Int, label: String, value: String?, tag: String, prefix: String): StringBuilder {
        OTLogger.log(level, tag, label + value)
        return StringBuilder(prefix)
    }

    /** The preferences file named [builder] followed by [name]. */
    @JvmStatic
    fun d(builder: StringBuilder, name: String, context: Context, mode: Int): SharedPreferences =
        context.getSharedPreferences(builder.append(name).toString(), mode)

    /** Opens the profile's file as [d] does and gives it the SDK's settings from [sdkPreferences] it lacks. */
    @JvmStatic
    fun r(builder: StringBuilder, name: String, context: Context, mode: Int, sdkPreferences: SharedPreferences) {
        com.lansano.otpublishers.headless.Internal.Preferences.PrefsSyncer(sdkPreferences, d(builder, name, context, mode))
    }

    @JvmStatic
    fun m(key: String, preferences: SharedPreferences, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun n(message: String, error: Throwable, level: Int, tag: String) {
        OTLogger.log(level, tag, message + error.message)
    }
}
