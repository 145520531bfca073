/*
 * Inflates the podcast action sheet's layout and keeps its root and seven text rows, each found
 * once by id. PodcastActionSheet builds it through inflate in onCreateView, sets its click
 * listeners on these rows, and clears its reference in onDestroyView.
 */
package app.podcast

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lorlevex.news.R

/** The views of the podcast player's action sheet (fragment_podcast_actions.xml). */
class PodcastActionsBinding(
    private val rootView: View,
    val actionShow: TextView,
    val actionRead: TextView,
    val bookmarkButton: TextView,
    val actionComment: TextView,
    val actionCopyLink: TextView,
    val actionShare: TextView,
    val downloadButton: TextView
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PodcastActionsBinding {
            // The sheet passes false, so the returned view is not attached here; the fragment adds
            // it itself.
            val view = inflater.inflate(R.layout.fragment_podcast_actions, parent, attachToParent)
            // Each parameter is non-null, so a layout missing any of these ids fails here, when
            // the sheet is inflated, rather than later at a tap.
            return PodcastActionsBinding(
                view,
                view.findViewById(R.id.actionShow),
                view.findViewById(R.id.actionRead),
                view.findViewById(R.id.bookmarkButton),
                view.findViewById(R.id.actionComment),
                view.findViewById(R.id.actionCopyLink),
                view.findViewById(R.id.actionShare),
                view.findViewById(R.id.downloadButton)
            )
        }
    }
}
