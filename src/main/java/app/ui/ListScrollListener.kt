package app.ui

import androidx.recyclerview.widget.RecyclerView
import listeners.PostActionListener

/**
 * Scroll listener of the app's lists; [kind] picks its job and the types of [target] and [extra].
 * Kind 13, a home section's horizontal carousel: its first sideways scroll is reported once, as
 * the section's HorizontalScroll, through the list's PostActionListener ([target]) with the
 * section's id ([extra]); [reported] tells whether that has happened.
 */
class ListScrollListener(val kind: Int, val target: Any?, val extra: Any?, var reported: Boolean) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // A layout pass reports (0, 0), which is no scroll by the reader.
        if (kind == 13 && dx != 0 && !reported) {
            reported = true
            (target as PostActionListener).onSectionSelected(extra as String)
        }
    }
}
