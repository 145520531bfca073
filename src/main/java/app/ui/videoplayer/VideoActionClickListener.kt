package app.ui.videoplayer

import android.view.View
import androidx.core.os.bundleOf
import app.feed.FullscreenFeedVideoFragment
import app.feed.PlayablePost
import com.lorlevex.news.features.home.HomeActivity
import listeners.PostActionListener

/**
 * The video row's overlay controls: kind 0 is the share area, 1 the share button; both hand the
 * post's title and link to the list's listener, which shares it. Kind 2 is the fullscreen button:
 * the video goes on in FullscreenFeedVideoFragment (the activity's player) over the home screen.
 */
class VideoActionClickListener(val listener: PostActionListener?, val post: PlayablePost, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 2) {
            val activity = v?.context as? HomeActivity ?: return
            val fragment = FullscreenFeedVideoFragment()
            fragment.arguments = bundleOf("extra_title" to post.getTitle(), "extra_article_url" to post.getUrl())
            activity.openOutside(fragment, "FullscreenFeedVideoFragment")
            return
        }
        listener?.onPostShared(post.getTitle(), post.getUrl(), post.hasVideo())
    }
}
