/*
 * Hands a non-empty item list, along with a ScreenTask built from the owner, the changed flag and
 * the listener, to the owner's adapter; an empty list or a null adapter returns without doing
 * anything.
 */
package app.home

import androidx.media3.exoplayer.audio.ScreenTask
import kotlin.jvm.internal.Ref

internal class SectionListUpdater(
    private val owner: VerticalVideoFragment,
    private val changed: Ref.BooleanRef,
    private val listener: PostListViewModel
) {
    suspend fun update(items: List<Any>) {
        val items = if (items.isEmpty()) {
            return
        } else items
        val stBatch = owner.adapter ?: return
        val callback = ScreenTask(
            11,
            owner,
            items,
            changed,
            listener
        )
        stBatch.a_4.b(items, callback)
    }
}
