/*
 * Suspending action selected by kind. Only kind 2 does work, resetting a SearchStateHolder's
 * items, posts, page and trigger count; other kinds return null.
 */
package app.signup

import kotlinx.coroutines.flow.MutableStateFlow
import searchstate.SearchStateHolder
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class SignInCoroutine(val kind: Int , val argument: Any?) {

suspend fun execute(): Any? =
    when (kind) {

            2 -> {
                val queue = argument as SearchStateHolder

                val items = queue.items as MutableStateFlow<Any?>
                // The compare-and-set loops retry until the reset wins, so a concurrent update
                // between the read and the write is not kept.
                do {
                    val current = items.value
                    current as List<*>
                } while (!items.compareAndSet(current, emptyList<Any?>()))

                (queue.posts as ArrayList<*>).clear()

                    queue.page = 0

                val counter = queue.triggerFlow as MutableStateFlow<Any?>
                do {
                    val current = counter.value
                    (current as Number).toInt()
                } while (!counter.compareAndSet(current, 0))
                Unit
            }



    else -> null

        }

}
