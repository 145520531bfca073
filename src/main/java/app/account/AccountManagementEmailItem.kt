/*
 * Models an account-management list row with a title and a resource id, passing 2 and the text to
 * the AccountManagementItem constructor and reporting 2 as its kind. Equality and hashing extend
 * the base class's with title, resourceName and viewType. The nullable flag set through
 * setPinActive takes no part in them, so changing it never changes which items compare equal.
 */
package app.account

internal class AccountManagementEmailItem(
    @JvmField val title: String,
    text: String,
    val resourceName: Int
) : AccountManagementItem(2, text) {
    private val viewType : Int
    init { this.viewType = 2}

    override val kind: Int get() = viewType

    /** Whether the account was signed up from this app; null until the check answers. */
    private var pinActive: Boolean? = null

    fun setPinActive(active: Boolean?) {
        pinActive = active
    }

    override fun equals(other: Any?): Boolean {

        when {

            this === other -> {

                return true

            }

            javaClass != other?.javaClass -> {

                return false

            }

        }

        if (!super.equals(other)) {

            return false
        }

        // The cast cannot fail here, because the class check above has already returned false for
        // null or any other class.
        val item = other as AccountManagementEmailItem

        return (this.title == item.title)
                && (this.resourceName == item.resourceName)
                && (this.viewType == item.viewType)
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + resourceName
        result = 31 * result + viewType
        return result
    }
}
