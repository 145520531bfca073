/*
 * Groups a user's anonymous id, user id and JSON-object traits.
 */
package analytics.identity

import kotlinx.serialization.json.JsonObject as DestinationConfig

internal data class UserIdentity(
  val anonymousId: String,
  val userId: String,
  val traits: DestinationConfig,
)
