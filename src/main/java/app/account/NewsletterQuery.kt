/*
 * Carries the inputs of a newsletter subscription: email, region id, chosen list ids, and whether
 * the user changed anything. Equality and the hash code cover all four fields, so listIds is
 * compared element by element, in order.
 */
package app.account

data class NewsletterQuery(
    val email: String,
    val regionId: String,
    val listIds: List<String>,
    val dataChanged: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other == null || other !is NewsletterQuery)
            return false

        if (this.email != other.email)
            return false
        if (this.regionId != other.regionId)
            return false
        if (this.listIds != other.listIds)
            return false
        if (this.dataChanged != other.dataChanged)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = email.hashCode()
        result = 31 * result + regionId.hashCode()
        result = 31 * result + listIds.hashCode()
        result = 31 * result + dataChanged.hashCode()
        return result
    }

    override fun toString(): String {
        // The printed name is QueryParams, so log output shows that name rather than the class
        // name.
        return "QueryParams(email=$email, regionId=$regionId, listIds=$listIds, dataChanged=$dataChanged)"
    }
}
