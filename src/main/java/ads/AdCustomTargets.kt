/*
 * Carries the optional values that become custom targeting keys on ad requests.
 */
package ads

data class AdCustomTargets(
    val categoryIds: List<Any> = emptyList(),
    val categoryNames: List<Any> = emptyList(),
    val postId: Long = 0,
    val userType: String = "",
)
