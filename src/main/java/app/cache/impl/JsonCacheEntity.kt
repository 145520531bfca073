/*
 * Holds one cached JSON body with its URL and update time. Equality and hashing cover all three
 * fields, so entries differ if any one field does.
 */
package app.cache.impl

class JsonCacheEntity(
    updatedTime: Long,
    val url: String,
    val content: String
) {
    val updatedTime: Long = updatedTime

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsonCacheEntity) return false
        if (url != other.url) return false
        if (content != other.content) return false
        return updatedTime == other.updatedTime
    }

    override fun hashCode(): Int {
        // For example, a url hash of 1, a content hash of 2 and an updatedTime of 5 give (31 + 2)
        // * 31 = 1023, plus 5 = 1028.
        val partial = (url.hashCode() * 31 + content.hashCode()) * 31
        return updatedTime.hashCode() + partial
    }

    override fun toString(): String {
        return "JsonCacheEntity(url=$url, content=$content, updatedTime=$updatedTime)"
    }
}
