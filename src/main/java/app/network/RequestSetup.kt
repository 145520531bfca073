/*
 * Acts as a one-argument function whose behaviour is fixed by kind: kind 0 formats a map entry as
 * key=value, so an entry a to 1 gives a=1, and every other kind returns Unit.
 */
package app.network

import kotlin.jvm.internal.Lambda

class RequestSetup(arity: Int, private val kind: Int) : Lambda<Any?>(arity), Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            val (key, v) = value as Map.Entry<*, *>
            "$key=$v"
        }
        // Connection setup that leaves the connection unchanged
        else -> Unit
    }

    companion object {
        val PAIR_FORMATTER = RequestSetup(1, 0)
        val CONNECTION_CONFIGURER = RequestSetup(1, 1)
    }
}
