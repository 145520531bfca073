/*
 * Sets registration attributes on the current mParticle user from six captured values, taking the
 * MParticle instance as input. When there is no current user, nothing is written.
 */
package app.analytics

import com.mparticle.MParticle
import app.analytics.RegistrationAnalytics.sessionAttributesKey
import app.analytics.RegistrationAnalytics.putIfNotNull
import app.analytics.RegistrationAnalytics.getUtmSource
import app.analytics.RegistrationAnalytics.getUtmMedium
import app.analytics.RegistrationAnalytics.getUtmCampaign
import app.analytics.RegistrationAnalytics.getUtmContent
import app.analytics.RegistrationAnalytics.getUtmTerm
import java.io.Serializable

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
        // The when has only an else branch, so every arity runs the same code.
        return when (arity) {
            else -> {
                val registrationDate = first as String?
                val accountCreationType = second as String?
                val userId = third as String?
                val email = fourth as String?
                val firstName = fifth as String?
                val lastName = sixth as String?
                val mParticle = input as MParticle
                val currentUser = mParticle.Identity().currentUser
                if (currentUser != null) {
                    // registration_date, registration_page_url, account_creation_type, user_id and
                    // email are always put, even when null. The name fields and the five
                    // registration_utm values from RegistrationAnalytics go through putIfNotNull
                    // instead.
                    val attributes = mutableMapOf<String, Any?>(
                        "registration_date" to registrationDate,
                        "registration_page_url" to sessionAttributesKey,
                        "account_creation_type" to accountCreationType,
                        "user_id" to userId,
                        "email" to email
                    ).apply {
                        // The backslash escapes the dollar sign, so these keys begin with a
                        // literal $.
                        putIfNotNull("\$FirstName", firstName)
                        putIfNotNull("\$LastName", lastName)
                        putIfNotNull("registration_utm_source", getUtmSource())
                        putIfNotNull("registration_utm_medium", getUtmMedium())
                        putIfNotNull("registration_utm_campaign", getUtmCampaign())
                        putIfNotNull("registration_utm_content", getUtmContent())
                        putIfNotNull("registration_utm_term", getUtmTerm())
                    }
                    // toMap() passes a copy, so later changes to attributes do not reach this
                    // call.
                    currentUser.setUserAttributes(attributes.toMap())
                }
                Unit
            }
        }
    }
}
