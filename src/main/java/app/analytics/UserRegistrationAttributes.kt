package app.analytics

import com.mparticle.MParticle
import g2.b1_2
import g2.c1_2
import g2.r0_2
import g2.u0_2
import java.io.Serializable
import kotlin.jvm.internal.Ref

// arity selects which of the bundled callbacks runs; first to sixth are its captured values
class UserRegistrationAttributes(
    val first: Serializable?,
    val second: Any?,
    val third: Any?,
    val fourth: Serializable?,
    val fifth: Serializable?,
    val sixth: Any?,
    val arity: Int
) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        return when (arity) {
            0 -> {
                val registrationDate = first as String?
                val accountCreationType = second as String?
                val userId = third as String?
                val email = fourth as String?
                val firstName = fifth as String?
                val lastName = sixth as String?
                val mParticle = input as MParticle
                // With no current user, no registration attributes are recorded.
                val currentUser = mParticle.Identity().currentUser
                if (currentUser != null) {
                    // These five keys are always present, even when their value is null. The keys
                    // below go through putIfNotNull.
                    val attributes = mutableMapOf<String, Any?>(
                        "registration_date" to registrationDate,
                        "registration_page_url" to sessionAttributesKey,
                        "account_creation_type" to accountCreationType,
                        "user_id" to userId,
                        "email" to email
                    ).apply {
                        // "$FirstName" and "$LastName" contain a literal dollar sign. The
                        // backslash only stops string templating.
                        putIfNotNull("\$FirstName", firstName)
                        putIfNotNull("\$LastName", lastName)
                        putIfNotNull("registration_utm_source", utmSource)
                        putIfNotNull("registration_utm_medium", utmMedium)
                        putIfNotNull("registration_utm_campaign", utmCampaign)
                        putIfNotNull("registration_utm_content", utmContent)
                        putIfNotNull("registration_utm_term", utmTerm)
                    }
                    // toMap passes a new read-only copy, so later changes to attributes are not
                    // seen.
                    currentUser.setUserAttributes(attributes.toMap())
                }
                Unit
            }
            else -> {
                val placeables = first as Array<c1_2?>
                val measurables = second as List<*>
                val measureScope = third as u0_2
                val boxWidth = fourth as Ref.IntRef
                val boxHeight = fifth as Ref.IntRef
                val measurePolicy = sixth as f0.m_2
                val placementScope = input as b1_2
                var index = 0
                // Placeables and measurables are paired by index, so measurables must have at
                // least as many entries as placeables or indexing throws. A null placeable fails
                // the cast to c1_2.
                for (placeable in placeables) {
                    // Width and height are read from the refs at placement time, so the values
                    // current when placing are the ones used.
                    f0.k.b(
                        placementScope,
                        placeable as c1_2,
                        measurables[index] as r0_2,
                        measureScope.layoutDirection,
                        boxWidth.element,
                        boxHeight.element,
                        measurePolicy.a
                    )
                    index++
                }
                Unit
            }
        }
    }
}
