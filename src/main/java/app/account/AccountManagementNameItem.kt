/*
 * List entry that pairs a title with a display value under fixed id 1; a null value becomes empty
 * text, and equality covers value, title and kind.
 */
package app.account

class AccountManagementNameItem(@JvmField val title: String, summary: String?) : AccountManagementItem(1, summary ?: "") {
    override val kind: Int = 1

    override fun equals(other: Any?): Boolean {
        return if (super.equals(other) && javaClass == other?.javaClass) {
            other as AccountManagementNameItem
            title == other.title && kind == other.kind
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + kind
        return result
    }
}
