package app.analytics

import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.mparticle.MPEvent
import com.mparticle.MParticle

/**
 * Sends the action taken on a wall (pay, register, dismiss, sign up, log in) as a "wall_action"
 * event through the tracker, with the page it was taken on and the wall's style.
 */
suspend fun sendWallActionEvent(
    tracker: d_2,
    pageType: ScreenName,
    currentUrl: String,
    cleanUrl: String,
    wallStyle: DisplayMode,
    wallAction: AuthFlow
) {
    val attributes = LinkedHashMap<String, String>()
    attributes["page_type"] = pageType.toString()
    attributes["current_url"] = currentUrl
    attributes["clean_url"] = cleanUrl
    attributes["wall_style"] = wallStyle.toString()
    attributes["wall_action"] = wallAction.toString()
    tracker.z(MPEvent.Builder("wall_action", MParticle.EventType.Other).customAttributes(attributes).build())
}
