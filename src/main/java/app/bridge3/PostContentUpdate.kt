package app.bridge3

import k8.a_2

/**
 * Replaces one post's content, media and tag fields. Counters and settings columns are left as
 * they are.
 */
class PostContentUpdate(
    val content: String?,
    val featuredVideoUrl: String?,
    val featuredAudioUrl: String?,
    val featuredImageCaption: String?,
    val shareImage: String?,
    val postId: Long,
    val tagsJson: String?
) : (a_2) -> Unit {
    override fun invoke(connection: a_2) {
        val stmt = connection.l0("UPDATE posts SET content_json = ?, featured_video_url = ?, featured_audio_url = ?, featured_image_caption = ?, share_image = ?, tags_json = ? WHERE id = ?")
        try {
            // Each null field takes the d branch. The post id binds last, at position seven.
            if (content == null) stmt.d(1) else stmt.q(1, content)
            if (featuredVideoUrl == null) stmt.d(2) else stmt.q(2, featuredVideoUrl)
            if (featuredAudioUrl == null) stmt.d(3) else stmt.q(3, featuredAudioUrl)
            if (featuredImageCaption == null) stmt.d(4) else stmt.q(4, featuredImageCaption)
            if (shareImage == null) stmt.d(5) else stmt.q(5, shareImage)
            if (tagsJson == null) stmt.d(6) else stmt.q(6, tagsJson)
            stmt.c(7, postId)
            stmt.h0()
        } finally {
            stmt.close()
        }
    }
}
