/*
 * kind picks the state the switch returns to on an error: 0 unchecks it, any other value checks
 * it. Successful results leave the switch untouched.
 */
package app.article

import androidx.appcompat.widget.SwitchCompat
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.ResultCallback

// Reverts the switch when the request behind it fails.
class SwitchResultCallback(private val view: SwitchCompat, private val kind: Int) : ResultCallback<Any?> {
    override fun onResult(result: Result<Any?>) {
        when (kind) {
        0 -> {
        if (result is Result.Error) {
            view.setChecked(false)
        }
    }
        else -> {
        if (result is Result.Error) {
            view.setChecked(true)
        }
    }
    }
    }
}
