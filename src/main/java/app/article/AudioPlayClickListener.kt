/*
 * Click listener that starts audio playback of one playable post; each click passes the post's id
 * and audio URL to HomeActivity.playAudio, whatever index was given.
 */
package app.article

import android.view.View
import app.feed.PlayablePost
import com.lorlevex.news.features.home.HomeActivity

class AudioPlayClickListener(private val activity: HomeActivity, private val article: PlayablePost, private val index: Int) : View.OnClickListener {
    public override fun onClick(v: View?) {
        when (index) {
            0 -> activity.playAudio(article.id, article.audioUrl)
            1 -> activity.playAudio(article.id, article.audioUrl)
            2 -> activity.playAudio(article.id, article.audioUrl)
            else -> activity.playAudio(article.id, article.audioUrl)
        }
    }
}
