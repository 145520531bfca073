/*
 * Debounces typing in the search field: every change cancels the pending timer, and
 * afterTextChanged schedules a DebounceTask 1000 ms later, so typing "abc" quickly runs only the
 * task scheduled after "c". The clear icon shows only while the field holds text.
 */
package app.search

import android.text.Editable
import android.text.TextWatcher
import app.download.DebounceTask
import java.util.Timer

class SearchTextWatcher(private val searchFragment: SearchFragment) :
    TextWatcher {
    private var debounceTimer = Timer()
    private val debounceDelay = 1000L

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(
        charSequence: CharSequence, start: Int, before: Int,
        count: Int
    ) {
        debounceTimer.cancel()
        searchFragment.searchField.isEndIconVisible = charSequence.isNotEmpty()
    }

    override fun afterTextChanged(editable: Editable) {
        debounceTimer.cancel()
        // A cancelled Timer can't schedule again, so each edit makes a new one; its task runs on
        // that Timer's own thread, not the main thread.
        debounceTimer = Timer()
        debounceTimer.schedule(DebounceTask(1, searchFragment, editable), debounceDelay)
    }
}
