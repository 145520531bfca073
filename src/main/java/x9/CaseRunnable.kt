package x9

import app.home2.NodeBlockViewHolder
import androidx.recyclerview.widget.RecyclerView

/**
 * Work run once a list adapter has committed a new list. kind 6: the readers' stories strip of a
 * node block starts again at its first story.
 */
class CaseRunnable(private val owner: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            6 -> {
                val holder = owner as NodeBlockViewHolder
                (holder.binding.divider as RecyclerView).scrollToPosition(0)
            }
        }
    }
}
