package app.eventbatch

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.dispatch2.EventTracker
import app.dispatch2.HtmlUtils
import app.pipa.state.PaywallListener
import app.pipa.state.PipaAction
import app.pipa.state.PipaActionPayload
import app.pipa.state.StickyActionConfig

/**
 * The sticky offer bar at the foot of the article screen: the screen hands it its views, and
 * sendOffer fills and shows it for a paywall action that goes to the bar.
 */
class StickyBarController {
    lateinit var root: View
    lateinit var title: TextView
    lateinit var actionButton: Button
    lateinit var closeButton: View
    var counter: EventTracker? = null
    var listener: PaywallListener? = null

    /**
     * Shows [message] (HTML) on the bar. The button opens the action's offer through [callback],
     * or asks it for the subscribe flow when the action carries no offer; the close button is
     * there only for a closable action.
     */
    fun sendOffer(activity: Activity, action: PipaAction, callback: StickyActionConfig, message: String?, payload: PipaActionPayload) {
        title.text = HtmlUtils.fromHtml(message)
        actionButton.setOnClickListener {
            val offer = payload.offerParameters
            if (offer != null) {
                callback.openOffer(offer)
            } else {
                callback.onSubscribeClick()
            }
        }
        closeButton.visibility = if (action.closable) View.VISIBLE else View.GONE
        root.visibility = View.VISIBLE
    }
}
