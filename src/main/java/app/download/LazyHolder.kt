package app.download

import android.content.Context

/**
 * Holds one instance, made from the application context by [creator] on the first call.
 */
class LazyHolder<T>(private val creator: (Context) -> T) {
    @Volatile
    private var instance: T? = null

    fun get(context: Context): T =
        instance ?: synchronized(this) {
            instance ?: creator(context.applicationContext).also { instance = it }
        }

    operator fun invoke(context: Context): T = get(context)

    fun getInstance(context: Context): T = get(context)
}
