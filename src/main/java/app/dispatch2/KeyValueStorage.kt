package app.dispatch2

import android.content.SharedPreferences

/**
 * A preferences file of the analytics client (RudderEventStorage fills context, prefsName, logger
 * and prefs), also used as a plain holder of four values (first to fourth) by MultiCallback.
 */
class KeyValueStorage {
    @JvmField var context: Any? = null
    @JvmField var prefsName: Any? = null
    @JvmField var logger: Any? = null
    @JvmField var prefs: Any? = null
    @JvmField var first: Any? = null
    @JvmField var second: Any? = null
    @JvmField var third: Any? = null
    @JvmField var fourth: Any? = null

    /** Stores [value] under [key] in prefs, as the preference type that fits the value's type. */
    fun put(value: Any, key: String) {
        val editor = (prefs as SharedPreferences).edit()
        when (value) {
            is Long -> editor.putLong(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
