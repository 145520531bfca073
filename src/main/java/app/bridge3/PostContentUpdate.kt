/*
 * Writes one post's content, featured media, share image and tags in a single UPDATE keyed by post
 * id.
 */
package app.bridge3

import androidx.sqlite.SQLiteConnection

class PostContentUpdate(
    val content: String?,
    val featuredVideoUrl: String?,
    val featuredAudioUrl: String?,
    val featuredImageCaption: String?,
    val shareImage: String?,
    val postId: Long,
    val tagsJson: String?
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val stmt = connection.prepare("UPDATE posts SET content_json = ?, featured_video_url = ?, featured_audio_url = ?, featured_image_caption = ?, share_image = ?, tags_json = ? WHERE id = ?")
        try {
            // A null argument binds SQL NULL, which clears the column instead of keeping its old
            // value; content is stored in content_json.
            if (content == null) stmt.bindNull(1) else stmt.bindText(1, content)
            if (featuredVideoUrl == null) stmt.bindNull(2) else stmt.bindText(2, featuredVideoUrl)
            if (featuredAudioUrl == null) stmt.bindNull(3) else stmt.bindText(3, featuredAudioUrl)
            if (featuredImageCaption == null) stmt.bindNull(4) else stmt.bindText(4, featuredImageCaption)
            if (shareImage == null) stmt.bindNull(5) else stmt.bindText(5, shareImage)
            if (tagsJson == null) stmt.bindNull(6) else stmt.bindText(6, tagsJson)
            stmt.bindLong(7, postId)
            // The step result is ignored, so an id with no matching row changes nothing and raises
            // no error.
            stmt.step()
        } finally {
            stmt.close()
        }
    }
}
