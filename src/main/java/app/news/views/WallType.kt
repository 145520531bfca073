package app.news.views

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Base of the saved states that are replayed later: a video page's header (normal, live,
 * restricted, empty) and a checked value's outcome (ValidationSuccess, ValidationFailure).
 */
abstract class WallType {

    /** The checked value, or null when there is none; states that carry no value give null. */
    open fun handle(): Any? = null

    /** States that check nothing stay as they are. */
    open fun validate(message: String, condition: (Any) -> Boolean): WallType = this

    companion object {
        /**
         * The sign-in pages' root view setup: a touch on any view of [view]'s tree other than a
         * text field hides the soft keyboard of [activity]'s focused field. The touch is not
         * consumed, so taps still reach the views.
         */
        @JvmStatic
        fun setupRootView(activity: Activity, view: View) {
            if (view !is EditText) {
                view.setOnTouchListener { _, _ ->
                    activity.currentFocus?.let {
                        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    false
                }
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) setupRootView(activity, view.getChildAt(i))
            }
        }

        /** Logs [label] followed by [value] at [level] under [tag] (the consent SDK's log). */
        @JvmStatic
        fun logValue(level: Int, label: String, value: String?, tag: String) =
            com.lansano.otpublishers.headless.Internal.Log.OTLogger.log(level, tag, label + value)
    }
}
