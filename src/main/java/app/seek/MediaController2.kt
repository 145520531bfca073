/*
 * Media controller contract that runs suspending blocks for an input source; seeking and pausing
 * are allowed by default.
 */
package app.seek

import app.dispatch.InputSource

interface MediaController2 {
    suspend fun execute(source: InputSource, block: Function2<*, *, *>)
    fun isActive(): Boolean

    fun toPixels(value: Float): Float
    fun canSeek(): Boolean = true
    fun canPause(): Boolean = true
}
