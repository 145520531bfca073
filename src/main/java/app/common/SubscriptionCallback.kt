package app.common

/**
 * The audio players' observer of the selected subscription. It acts on no value: observing keeps
 * the subscription stream (a MediatorLiveData fed by the subscriptions table) computed while a
 * player is shown. [kind] names the player that observes (20: the audio player, 9: the podcast
 * player).
 */
class SubscriptionCallback(private val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
    }
}
