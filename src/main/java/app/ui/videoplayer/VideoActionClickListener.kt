package app.ui.videoplayer

import android.view.View
import app.feed.PlayablePost
import listeners.PostActionListener

/**
 * The video row's share controls: kind 0 is the share area, 1 the share button; both hand the
 * post's title and link to the list's listener, which shares it.
 */
class VideoActionClickListener(val listener: PostActionListener?, val post: PlayablePost, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onPostShared(post.getTitle(), post.getUrl(), post.hasVideo())
    }
}
