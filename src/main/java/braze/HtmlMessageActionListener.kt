/*
 * Handles URL clicks in Braze HTML in-app messages by closing the message and routing the URL to
 * an app screen. Each branch acts on the activity tracked by BrazeInAppMessageManager only when it
 * is a HomeActivity, so on any other screen the click is dropped. Free-pass URLs either open
 * sign-up or start an access claim through AccountRepository. Any other braze/iam/ URL goes to
 * AppUtils.handleDeepLink with an InAppActionHandler that opens the resulting screen.
 */
package braze

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import util.Logger2
import app.repository.AccountRepository
import app.repository.ClaimAccessCallback
import app.repository.claimFreeAccess
import app.util3.AppUtils
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import com.braze.ui.inappmessage.listeners.IHtmlInAppMessageActionListener
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import kotlinx.coroutines.launch

class HtmlMessageActionListener(private val context: MainApplication) : IHtmlInAppMessageActionListener {

    override fun onOtherUrlAction(
        inAppMessage: IInAppMessage,
        url: String,
        queryBundle: Bundle
    ): Boolean {
        // The message is hidden and the manager reset before any routing, so the message closes
        // even when no branch below matches.
        BrazeInAppMessageManager.getInstance().let {
            it.hideCurrentlyDisplayingInAppMessage(false)
            it.resetAfterInAppMessageClose()
        }
        Logger2.debug("BrazeHtmlMessage", "url: $url")
        when {
            url.contains("eetapp://braze/open/") -> {
                val uri =
                    Uri.parse(url.replace("eetapp://braze/open/", "https://"))
                val intent = Intent(Intent.ACTION_VIEW, uri)
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)?.startActivity(
                    intent
                )
            }

            url.contains("eetapp://braze/free_pass_offer") -> {
                // Only this exact URL opens the sales page. Other free_pass_offer URLs are read
                // for their action and paywall_access_id query parameters, and nothing happens
                // when the id is missing or empty.
                if (url == "eetapp://braze/free_pass_offer/already_used/view_options") {
                    val saleUrl = (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)
                    saleUrl?.loadPipaUrl("")
                } else {
                    val uri =
                        Uri.parse(url.replace("eetapp://", "https://"))
                    val action = uri.getQueryParameter("action")
                    val id = uri.getQueryParameter("paywall_access_id")
                    if (!id.isNullOrEmpty()) {
                        if (action == "clickRegister") {
                            // The id is kept on the shared MainApplication field before sign-up
                            // opens.
                            MainApplication.deepLinkUrl = id

                            (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)
                                ?.openSignUp(null)
                        } else {
                            val repository = AccountRepository.getInstance(context)
                            val callback = ClaimAccessCallback()
                            // The claim runs on the repository's app scope with its sessionManager
                            // as context, so it outlives this call. Its result goes to a new
                            // ClaimAccessCallback and is not read here.
                            repository.appScope.launch(repository.sessionManager) {
                                repository.claimFreeAccess(id, callback)
                            }
                        }
                    }
                }
            }

            url.contains("eetapp://braze/privacy-settings") -> {
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)?.showPrivacyPreferences()
            }

            url.contains("eetapp://braze/iam/subscription_page") -> {
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)?.loadPipaUrl(
                    url
                )
            }

            url.contains("eetapp://braze/iam/epochcast_page") -> {
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)?.openEpochCasts(
                    0L
                )
            }

            url.contains("eetapp://braze/iam/dortadex_page") -> {
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)?.selectBottomTab(R.id.navigation_video)
            }

            url.contains("eetapp://braze/iam/game_page") -> {
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)
                    ?.selectBottomTab(R.id.navigation_fun)
            }

            url.contains("eetapp://braze/iam/notification_page") -> {
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)
                    ?.selectBottomTab(R.id.navigation_notifications)
            }

            url.contains("eetapp://braze/iam/newsletter_page") -> {
                (BrazeInAppMessageManager.getInstance().activity as? HomeActivity)?.openAccountNewsletters()
            }

            url.contains("eetapp://braze/iam/") -> {
                AppUtils.handleDeepLink(
                    url.replace("eetapp://braze/iam/", "https://"),
                    InAppActionHandler(
                        url = url.replace("eetapp://braze/iam/", "https://"),
                        pageName = Uri.parse(url.replace("eetapp://braze/iam/", "https://")).getQueryParameter(
                            "page_name"
                        ),
                        isPayWall = Uri.parse(url.replace("eetapp://braze/iam/", "https://"))
                            .getBooleanQueryParameter("paywall_enabled", true)
                    )
                )
            }
        }
        // True reports the click as handled to Braze, for every URL, including ones no branch
        // matched.
        return true
    }
}
