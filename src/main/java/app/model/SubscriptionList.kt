package app.model

import json.JsonField

class SubscriptionList {
    /**
     * Filled from the "subscriptions" JSON key; null until assigned.
     */
    @JsonField("subscriptions")
    private var subscriptions: List<PlaySubscription>? = null
}
