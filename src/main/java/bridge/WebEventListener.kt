package bridge

import com.lorlevex.news.pipa.json.RawOfferParameters

/**
 * Receives the events that a web page posts to the app: page and content events, sign up,
 * subscribe, offer and account requests, tracking.
 */
interface WebEventListener {
    fun onPageEvent(eventData: String)
    fun onSignUpRequested(eventData: String)
    fun onSubscribeClicked()
    fun onContentEvent(eventData: String)
    fun onOfferSelected(offerParameters: RawOfferParameters)
    fun onAccountRequested(eventData: String)
    fun onTrackingEvent(eventData: String)
}
