/*
 * Heading entry whose title is also its base text under fixed id 2; kind 3 sets it apart from
 * other entries in equality and hashing.
 */
package app.account

class AccountManagementTitleItem(@JvmField val title: String) : AccountManagementItem(
    2, title
) {
    override val kind: Int = 3

    override fun equals(other: Any?): Boolean {
        return if (super.equals(other) && javaClass == other?.javaClass) {
            other as AccountManagementTitleItem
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
