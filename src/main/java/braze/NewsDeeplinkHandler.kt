/*
 * Serves as Braze's deep link handler and passes every call to the default BrazeDeeplinkHandler,
 * with one exception. Going to a privacy-settings URI shows the app's privacy preferences instead.
 * The check is made on the URI's full string when the URI is opened, not when the action is
 * created.
 */
package braze

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.braze.IBrazeDeeplinkHandler
import com.braze.enums.Channel
import com.braze.ui.BrazeDeeplinkHandler
import com.braze.ui.actions.NewsfeedAction
import com.braze.ui.actions.UriAction
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.lorlevex.news.features.home.HomeActivity

class NewsDeeplinkHandler : IBrazeDeeplinkHandler {
    /**
     * The default handler is fetched once, when this handler is created, and all the overrides
     * below use it.
     */
    private val delegate: IBrazeDeeplinkHandler = BrazeDeeplinkHandler.getInstance()

    override fun createUriActionFromUri(
        uri: Uri,
        extras: Bundle?,
        openInWebView: Boolean,
        channel: Channel
    ): UriAction {
        return delegate.createUriActionFromUri(
            uri = uri,
            extras = extras,
            openInWebView = openInWebView,
            channel = channel
        )
    }

    override fun createUriActionFromUrlString(
        url: String,
        extras: Bundle?,
        openInWebView: Boolean,
        channel: Channel
    ): UriAction? {
        return delegate.createUriActionFromUrlString(url, extras, openInWebView, channel)
    }

    override fun getIntentFlags(intentFlagPurpose: IBrazeDeeplinkHandler.IntentFlagPurpose): Int {
        return delegate.getIntentFlags(intentFlagPurpose)
    }

    override fun gotoNewsFeed(context: Context, newsfeedAction: NewsfeedAction) {
        delegate.gotoNewsFeed(context, newsfeedAction)
    }

    override fun gotoUri(context: Context, uriAction: UriAction) {
        uriAction.uri.toString().let { url ->
            when {
                // This is a substring match. The screen opens only if the activity tracked by
                // BrazeInAppMessageManager is a HomeActivity; otherwise the click does nothing and
                // the delegate is not called.
                url.contains("eetapp://braze/privacy-settings") -> {
                    val inAppMessageManager = BrazeInAppMessageManager.getInstance()
                    val activity = inAppMessageManager.activity as? HomeActivity
                    activity?.showPrivacyPreferences()
                }

                else -> delegate.gotoUri(context, uriAction)
            }
        }
    }
}
