/*
 * Holds one slide's image URL, optional thumbnail URL and video flag. Equality, hashing and the
 * text form are all based on the values of these three fields.
 */
package app.home2

class SlideItem(
    val imageUrl: String,
    val thumbnailUrl: String?,
    val isVideo: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SlideItem) return false
        return imageUrl == other.imageUrl && isVideo == other.isVideo && thumbnailUrl == other.thumbnailUrl
    }

    override fun hashCode(): Int {
        var result = imageUrl.hashCode()
        result = 31 * result + isVideo.hashCode()
        // A null thumbnail adds 0, so hashing stays consistent with equals, which treats two null
        // thumbnails as equal.
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SlideItem(imageUrl=$imageUrl, isVideo=$isVideo, thumbnailUrl=$thumbnailUrl)"
    }
}
