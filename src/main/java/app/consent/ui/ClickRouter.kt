/*
 * Routes one click to an action chosen by an integer kind, with a target object that the chosen
 * branch casts to a specific fragment, adapter, view or view holder. Branches run article opening,
 * video expanded controls, notification and onboarding steps, password and name saving, and e-mail
 * verification on the account screen.
 */
package app.consent.ui

import app.helpers.CommonUtils
import app.signup.ChangePasswordFragment
import app.signup.EditUserNameFragment
import app.account.AccountLoadObserver
import app.account.AccountManagementFragment
import app.account.EmailViewHolder
import app.article.ItemType
import app.dispatch3.MultiCallbackHandler
import app.dispatch3.TaskDispatcher
import app.repository.AccountRepository
import app.offer.StringCallback
import onboard.OnboardNotificationFragment
import onboard.OnboardOfferFragment
import notifications.NotificationSettingsFragment
import notifications.NotificationTermsAdapter
import magazine.RelatedArticlesAdapter
import com.alsavio.custom.CustomPlayerView
import com.alsavio.custom.VideoActivity
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawEditionPostsResponse
import util.ViewFinder
import format.DateFormatter
import androidx.lifecycle.MutableLiveData
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.Group
import java.util.Locale

/**
 * The kind must match the target's class; a mismatched pair throws ClassCastException only when
 * the view is clicked.
 */
class ClickRouter(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any kind not listed below, negatives included, falls to the else branch and is cast to
        // EmailViewHolder.
        when (kind) {
            2 -> (target as ChangePasswordFragment).submitNewPassword()

            3 -> (target as EditUserNameFragment).saveName()

            5 -> {
                val adapter = target as RelatedArticlesAdapter
                // Each of these guards ends the click silently when the listener, its current
                // article or a HomeActivity host is missing.
                val listener = adapter.listener ?: return
                // The clicked view's tag must hold a RawArticle, or this cast throws.
                val article = view.tag as RawEditionPostsResponse.RawArticle
                val current = listener.article ?: return
                val activity = listener.activity as? HomeActivity ?: return

                val roundId = article.id
                // The text after the first slash of the title is kept: with title "news/Hello" and
                // editionId 42 this gives "magazine/42/Hello (…)". A title with no slash gives
                // indexOf -1, so the whole title is kept.
                val currentArticleId = String.format(
                    Locale.getDefault(),
                    "magazine/%d/%s (%s)",
                    listener.editionId,
                    (current.title ?: "").substring(
                        (current.title ?: "").indexOf("/") + 1
                    ),
                    DateFormatter.formatDate(current.publishTime)
                )
                activity.openPostDetail(roundId, false, false,
                    currentArticleId, null, true,
                    listener.relatedItems, null, true, itemType = ItemType.first)
            }

            21 -> {
                // With no action listener nothing starts; a listener that is not a VideoActivity
                // throws.
                val listener = (target as CustomPlayerView).actionListener ?: return
                val activity = listener as VideoActivity
                val intent = Intent(activity, ExpandedControlsActivity::class.java).apply {
                    action = "android.intent.action.MAIN"
                }
                activity.startActivity(intent)
            }

            25 -> {
                // A null lookup result makes the click do nothing; otherwise the callback receives
                // a null result.
                val contract =
                    ViewFinder.findCallback(StringCallback::class.java, target as NotificationSettingsFragment)
                contract?.onResult(null)
            }

            26 -> {
                val listener = (target as NotificationTermsAdapter).listener ?: return
                listener.viewModel.hasError.setValue(true)
            }

            27 -> {
                // binding!! throws if the fragment's view binding has already been cleared; the
                // group is hidden before terms are synced.
                val fragment = target as OnboardNotificationFragment
                (fragment.binding!!.tabsOrToolbar as Group).visibility = android.view.View.GONE
                fragment.viewModel.syncTerms()
            }

            28 -> (target as OnboardOfferFragment).onDismiss()

            // account screen: re-check the verified status or send a verification e-mail
            else -> {
                val fragment = (target as EmailViewHolder).adapter.callbacks as AccountManagementFragment
                if (fragment.hasAccount) {
                    val account = fragment.accountInfo
                    if (account != null) {
                        val accountViewModel = fragment.accountViewModel
                        // The last-check timestamp lives in this repository's shared preferences;
                        // a missing key reads as 0, so the first click always passes the
                        // one-minute gap.
                        val preferences = accountViewModel.repository
                        // ask the server at most once a minute
                        if (account.rank != 1 && !TextUtils.isEmpty(account.summary) &&
                            System.currentTimeMillis() - preferences.sharedPreferences.getLong(
                                "last_verified_status_check", 0L) >= 60000L) {
                            val repository = AccountRepository.getInstance()
                            val email = account.summary
                            (repository.authApi.checkEmailConfirmed("www.news.example", email) as retrofit2.Call<Any?>)
                                .enqueue(MultiCallbackHandler(repository, 12))
                            // The timestamp is written right after enqueuing, whatever the
                            // request's outcome, so the next minute of clicks skips the server.
                            val currentTimeMillis = System.currentTimeMillis()
                            preferences.sharedPreferences.edit()
                                .putLong("last_verified_status_check", currentTimeMillis).apply()
                        }
                    }
                    // The snackbar shows on every click with an account, even when the request was
                    // skipped or accountInfo is null.
                    val checkingMessage = fragment.getString(R.string.checking_verified_status)
                    fragment.showSnackbar(checkingMessage)
                } else {
                    // This path has no throttle: each click enqueues a new token request.
                    val accountViewModel = fragment.accountViewModel
                    val email = accountViewModel.accountManager.currentAccount.summary
                    val repository = AccountRepository.getInstance()
                    // Each click gets a fresh LiveData that the dispatcher fills; the observer is
                    // tied to the view lifecycle, so it stops when the fragment's view is
                    // destroyed.
                    val tokenResult = MutableLiveData<Any?>()
                    (repository.epochSubsApi.getEmailSecureToken(30, email) as retrofit2.Call<Any?>)
                        .enqueue(TaskDispatcher(email, repository, tokenResult))
                    tokenResult.observe(fragment.viewLifecycleOwner,
                        AccountLoadObserver(fragment, 1))
                }
            }
        }
    }
}
