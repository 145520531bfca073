/*
 * Holds the list that Gson reads from a JSON "subscriptions" key.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SubscriptionList {
    @SerializedName("subscriptions")
    private var subscriptions: List<PlaySubscription>? = null
}
