/*
 * Sends seeks to the owner's dispatcher: the scope form issues a user-input SeekRequest for kind 0
 * or a direct seek otherwise, while the Duration2 form seeks by the duration's packed value.
 */
package app.seek

import app.core2.Duration2
import app.dispatch.InputSource
import kotlinx.coroutines.CoroutineScope

class SeekAction(
    private val kind: Int,
    private val owner: Host,
    private var position: Long
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val v = owner.dispatcher
                v.execute(InputSource.UserInput, SeekRequest(position, null))
            }
            else -> {
                val v = owner.dispatcher
                v.seek(position, true)
            }
        }
    }

    suspend operator fun invoke(duration: Duration2): Any? {
        // Overwriting the field makes later scope invocations seek to this value too.
        position = duration.packedValue
        val v = owner.dispatcher
        return SeekSupport.seekBy(v, position)
    }
}
