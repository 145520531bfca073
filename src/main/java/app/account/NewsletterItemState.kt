/*
 * Holds a newsletter item together with an integer status. Equality and the hash code use both
 * fields, so two states match only when both status and item match.
 */
package app.account

import com.lorlevex.news.server.json.newsletter.NewsLettersResponse

data class NewsletterItemState(val status: Int, val item: NewsLettersResponse.Item) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || other !is NewsletterItemState)
            return false

        if (this.status != other.status)
            return false
        if (this.item != other.item)
            return false

        return true
    }

    override fun hashCode(): Int {
        // Example: status 2 hashes to 31 * 2 + item.hashCode(), so equal states always get equal
        // hashes.
        var result = status
        result = 31 * result + item.hashCode()
        return result
    }

    override fun toString(): String {
        return "NewsletterItem(status=$status, item=$item)"
    }
}
