package tracking

import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.mparticle.MParticle
import com.mparticle.MPEvent
import kotlinx.coroutines.CoroutineScope

/**
 * Launched by the newsletter toggle (MultiTask kind 7) in the tracking repository's scope: logs
 * newsletter_subscribe or newsletter_unsubscribe (the consent map's analytics events) with the
 * list id.
 */
class NewsletterEventTask(
    private val tracker: d_2,
    private val subscribed: Boolean,
    private val listId: String,
    private val previous: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val name = if (subscribed) "newsletter_subscribe" else "newsletter_unsubscribe"
        tracker.z(
            MPEvent.Builder(name, MParticle.EventType.Other)
                .customAttributes(mapOf("list_id" to listId))
                .build()
        )
    }
}
