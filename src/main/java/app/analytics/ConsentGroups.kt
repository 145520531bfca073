/*
 * Reads the consent state of five fixed group ids from the headless consent SDK and packs the
 * result into a tracking options object. Each id is sorted into an accepted or a rejected list,
 * and a list-pair action writes both lists under a "consentManagement" JSON object.
 */
package app.analytics

import actions.ListPairAction
import app.telemetry.TrackOptions
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonObject

object ConsentGroups {
    @JvmField
    val consentGroupIds =
        listOf<String>(
            "C0001",
            "C0002",
            "C0003",
            "C0004",
            "C0005",
        )

    @JvmStatic
    fun buildConsentJson(otSDK: OTPublishersHeadlessSDK): TrackOptions {
        val accepted = ArrayList<String>()
        val rejected = ArrayList<String>()
        // Only status 1 counts as accepted. Status 0 and any other value, unknown ones included,
        // count as rejected, so each id lands in exactly one list.
        consentGroupIds.forEach { groupId ->
            when (otSDK.getConsentStatusForGroupId(groupId)) {
                1 -> accepted.add(groupId)

                0 -> rejected.add(groupId)

                else -> rejected.add(groupId)
            }
        }
        // Both lists keep the order of consentGroupIds.
        val consentAction = ListPairAction(14, accepted, rejected)
        return TrackOptions(
            null,
            buildJsonObject {
                putJsonObject("consentManagement") { consentAction.invoke(this) }
            },
            3,
        )
    }
}
