package app.home

import androidx.lifecycle.ViewModel
import com.lorlevex.news.server.json.golang.Post

/**
 * The short videos that an inline shorts page (opened from a topic, chip or article) shows, and
 * the user id of the one it opens at. The activity holds it, so the page reads what its opener
 * left here.
 */
class EmbedMediaResult : ViewModel() {
    var items: List<Post> = emptyList()
    var targetUserId: Long = 0L
}
