package app.pipa.state

import com.lorlevex.news.pipa.json.RawOfferParameters

/**
 * What a paywall surface (sticky bar, template, dialog) asks of the screen that shows it: the
 * events its buttons and scripts send.
 */
interface StickyActionConfig {
    fun onHidePaywall(eventData: String)

    fun onRegistrationStart(eventData: String)

    fun onSubscribeClick()

    fun onEventNoop(eventData: String)

    fun showSubscriptionPrompt(eventData: String)

    fun openOffer(offerParameters: RawOfferParameters)

    fun reportEvent(eventData: String)
}
