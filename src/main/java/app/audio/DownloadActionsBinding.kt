/*
 * Inflates the podcast download sheet's layout once and keeps its root view plus the title, state
 * text and five action views, each found by id in inflate, so the constructor only stores what
 * inflate hands it.
 */
package app.audio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lorlevex.news.R

/** The views of the podcast download sheet (fragment_download_actions.xml). */
class DownloadActionsBinding(
    private val rootView: View,
    val title: TextView,
    val downloadState: TextView,
    val actionPlay: TextView,
    val actionPause: TextView,
    val actionResume: TextView,
    val actionRemove: TextView,
    val actionDismiss: View
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * JvmStatic lets Java code call inflate on the class itself rather than through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DownloadActionsBinding {
            val view = inflater.inflate(R.layout.fragment_download_actions, parent, attachToParent)
            // Each findViewById result goes into a non-null parameter, so an id missing from the
            // layout makes construction fail instead of leaving a null field.
            return DownloadActionsBinding(
                view,
                view.findViewById(R.id.title),
                view.findViewById(R.id.downloadState),
                view.findViewById(R.id.actionPlay),
                view.findViewById(R.id.actionPause),
                view.findViewById(R.id.actionResume),
                view.findViewById(R.id.actionRemove),
                view.findViewById(R.id.actionDismiss)
            )
        }
    }
}
