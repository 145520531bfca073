package app.article

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.pipa.state.Clock
import app.pipa.state.PipaActionPayload
import app.pipa.state.StickyActionConfig
import app.web.ReflectionProxy

/**
 * What the button of a sticky countdown dialog runs on the article screen: the payload's own
 * action, as a sticky bar's button does it (ActionButtonClickListener): its event key is counted,
 * then a template shows, the login prompt opens or the offer opens, through [callback].
 */
class PipaTemplateAction(private val callback: StickyActionConfig, private val payload: PipaActionPayload?) {
    fun run(activity: FragmentActivity?) {
        val payload = payload ?: return
        if (!TextUtils.isEmpty(payload.eventKey)) {
            Clock.record(payload.eventKey)
        }
        when (payload.actionType) {
            3 -> ReflectionProxy.showTemplate(activity, callback, null, null, payload, null, null)
            4 -> callback.showSubscriptionPrompt("")
            5 -> callback.openOffer(payload.offerParameters)
        }
    }
}
