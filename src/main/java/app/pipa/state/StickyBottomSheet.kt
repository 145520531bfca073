package app.pipa.state

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.dispatch2.EventTracker
import app.dispatch2.HtmlUtils
import app.web.ReflectionProxy
import org.jsoup.Jsoup

/**
 * Fills a screen's PiPa sticky banner (the home tabs', a category's) for a sticky countdown
 * action, as the article screen fills its own (EventBatchRepository.prepareStickyCountDown): a
 * "subscribe-banner" shows the <p> of [html] on [title] and its <button> text on [button]; any
 * other style shows [html] styled, without the button. A tap runs the payload's action as
 * ActionButtonClickListener does: its template, its offer (counted on [tracker]) or the login
 * prompt, through [callback]. [owner] is the screen, an activity or a fragment.
 */
fun bindBottomSheet(
    callback: StickyActionConfig?,
    title: TextView,
    button: Button,
    html: String,
    payload: PipaActionPayload,
    tracker: EventTracker,
    owner: Any,
) {
    val activity = owner as? FragmentActivity ?: (owner as Fragment).requireActivity()
    val click = View.OnClickListener {
        if (!TextUtils.isEmpty(payload.eventKey)) Clock.record(payload.eventKey)
        when (payload.actionType) {
            3 -> ReflectionProxy.showTemplate(activity, callback, null, null, payload, null, null)
            4 -> callback?.showSubscriptionPrompt("")
            5 -> {
                tracker.trackEvent("subscription_bottom_bar")
                callback?.openOffer(payload.offerParameters)
            }
        }
    }
    title.setOnClickListener(click)
    if ("subscribe-banner" == payload.style) {
        val body = Jsoup.parse(html).body()
        val paragraph = body.select("p")
        val buttonText = body.select("button").text()
        title.text = if (paragraph.isEmpty() || TextUtils.isEmpty(paragraph.text())) html else paragraph.text()
        if (!TextUtils.isEmpty(buttonText)) {
            button.text = buttonText
            button.visibility = View.VISIBLE
            button.setOnClickListener(click)
        }
    } else {
        title.text = HtmlUtils.fromHtml(html)
        button.visibility = View.GONE
    }
}
