/*
 * Holds one podcast episode's post, its bookmark count data, optional download info and optional
 * player media item; toString labels the output as Item.
 */
package app.podcast

import androidx.media3.common.MediaItem
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.TermPost
import app.download.DownloadInfo

data class PodcastItem(
    val post: TermPost,
    val postCount: PostCountBookmarks,
    val downloadInfo: DownloadInfo?,
    val mediaItem: MediaItem?
) {
    override fun toString(): String =
        "Item(post=$post, postCount=$postCount, downloadInfo=$downloadInfo, mediaItem=$mediaItem)"
}
