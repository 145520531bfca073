package app.download

import android.text.Editable
import app.search.SearchFragment
import java.util.TimerTask

/**
 * A delayed job of a debounce Timer. Kind 1 (SearchTextWatcher): the search field's text has
 * settled, so the fragment searches for it on the main thread.
 */
class DebounceTask(private val kind: Int, private val target: Any?, private val payload: Any?) : TimerTask() {
    override fun run() {
        val fragment = target as SearchFragment
        val text = (payload as Editable).toString().trim()
        fragment.activity?.runOnUiThread { fragment.submitQuery(text) }
    }
}
