// identify() of analytics/identity/IdentifyUtils.kt: the RudderStack SDK's identify step (a new
// anonymous id, the user id and traits cleared in its storage), a second copy of the SDK's code
// over its UserIdentity and storage keys, which this app does not hold; nothing in the app
// calls it. Kept outside the build for good (README).
package analytics.identity

import braze.files.StorageKey
import params.ContextParams
import app.rudderstack.storage.RudderEventStorage as EventStorage

internal suspend fun identify(
  parcel: UserIdentity,
  storage: EventStorage,
  params: ContextParams,
) {
  // Keeps the new anonymous id and clears the user id and traits so they are never paired with a
  // previous user's identity.
  storage.write(StorageKey.ANONYMOUS_ID, parcel.anonymousId)
  storage.remove(StorageKey.USER_ID)
  storage.remove(StorageKey.TRAITS)
}
