package actions

import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.putJsonArray

/**
 * Writes two id lists into a JSON object under construction. Kind 14 is the consent split of
 * ConsentGroups: the accepted group ids as "allowedConsentIds", the rejected ones as
 * "deniedConsentIds".
 */
class ListPairAction(
    private val kind: Int,
    private val first: List<String>,
    private val second: List<String>,
) : (JsonObjectBuilder) -> Unit {
    override fun invoke(builder: JsonObjectBuilder) {
        builder.putJsonArray("allowedConsentIds") { first.forEach { add(it) } }
        builder.putJsonArray("deniedConsentIds") { second.forEach { add(it) } }
    }
}
