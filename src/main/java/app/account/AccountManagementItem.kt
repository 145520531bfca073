/*
 * Base list entry identified by an id and text, with value equality over id, text and kind.
 */
package app.account

open class AccountManagementItem(@JvmField val itemId: Int, @JvmField val text: String) {
    open val kind: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass never equals a base item even with the same
        // id and text.
        if (javaClass != other?.javaClass) return false

        other as AccountManagementItem

        if (itemId != other.itemId) return false
        if (text != other.text) return false
        if (kind != other.kind) return false

        return true
    }

    /**
     * Combines the same three fields as equals, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = itemId
        result = 31 * result + text.hashCode()
        result = 31 * result + kind
        return result
    }
}
