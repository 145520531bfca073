/*
 * Applies values observed by a CategoryFragment, and kind decides what the value is. With kind 0
 * the value is a UiState: loading shows the progress bar only on an empty list with no refresh
 * running, while success and error stop both indicators and submit the items built by the
 * fragment. An empty success list or an "Invalid term id" error instead dismisses the dialog and
 * tells HomeActivity the category is unavailable. With any other kind the value is a list of
 * PipaAction, and each action is stored on the fragment and then routed by its type to hide or
 * fill the bottom sheet, show a web template, open login or open a subscription offer.
 */
package app.category

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.author.ui.UiState
import app.pipa.state.PipaAction
import app.pipa.state.bindBottomSheet
import app.web.ReflectionProxy
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.Result

class HomeStateConsumer(
    private val fragment: CategoryFragment,
    private val host: FragmentActivity,
    private val kind: Int
) : Function1<Any?, Unit> {
    /**
     * obj is cast without a check, so the value's type must match kind or a ClassCastException is
     * thrown.
     */
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val state = obj as UiState
                // Extra items are stored for every result, Loading included.
                fragment.extraItems = state.extraItems
                val result = state.result
                when (result) {
                    is Result.Loading -> {
                        // When items are already listed the spinner stays hidden, and a running
                        // pull-to-refresh already shows its own indicator.
                        if (state.items.isEmpty()) {
                            if (!fragment.refreshLayout.isRefreshing) {
                                fragment.progressBar.visibility = View.VISIBLE
                            }
                        }
                    }

                    is Result.Success -> {
                        fragment.progressBar.visibility = View.GONE
                        fragment.refreshLayout.isRefreshing = false
                        val list = fragment.buildAdapterItems(state)
                        // An empty built list is reported as an unavailable category rather than
                        // shown; the as? cast means a host other than HomeActivity gets no report.
                        if (list.isEmpty()) {
                            fragment.dismissDialog()
                            (host as? HomeActivity)?.onCategoryUnavailable(fragment.categoryId, fragment.mCategoryName)
                        } else {
                            fragment.categoryAdapter.submitList(list)
                        }
                    }

                    is Result.Error -> {
                        fragment.progressBar.visibility = View.GONE
                        fragment.refreshLayout.isRefreshing = false
                        // The list built from the state is still submitted on error, before the
                        // message is inspected.
                        fragment.categoryAdapter.submitList(fragment.buildAdapterItems(state))
                        val message = result.exception?.message
                        // Only a message containing "Invalid term id" counts as a missing
                        // category; a null message falls through to the toast.
                        if (message != null && message.contains("Invalid term id")) {
                            fragment.dismissDialog()
                            (host as? HomeActivity)?.onCategoryUnavailable(fragment.categoryId, fragment.mCategoryName)
                        } else {
                            // The previous toast is cancelled, so repeated errors replace the one
                            // on screen instead of queuing behind it.
                            fragment.errorToast?.cancel()
                            val context = fragment.context
                            val toastText = fragment.getString(
                                if (result.exception?.message == fragment.getString(R.string.no_internet_error)) {
                                    R.string.network_error
                                } else {
                                    R.string.connection_error_and_try_again
                                }
                            )
                            fragment.errorToast = Toast.makeText(context, toastText, Toast.LENGTH_LONG)
                            fragment.errorToast?.show()
                        }
                    }
                }
            }

            else -> (obj as List<PipaAction>).forEach { action ->
                fragment.pipaListener = action
                // Read once per action and passed to both the bottom sheet binder and the template
                // helper.
                val clickListener = fragment.clickListener
                // Types not handled below, such as 2, have no effect beyond being stored as
                // pipaListener.
                when (action.type) {
                    0 -> {
                        // Type 0 hides the bottom sheet, and only touches it when it is visible.
                        if (fragment.layoutBottomSheet.visibility == View.VISIBLE) {
                            fragment.layoutBottomSheet.visibility = View.GONE
                        }
                    }

                    1 -> {
                        // A result of 0 is ConnectionResult.SUCCESS, so the banner appears only
                        // when Google Play services are available.
                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                                fragment.requireContext(),
                                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                            ) == 0
                        ) {
                            val payload = action.payload
                            // Placeholders are only filled in when the payload has no type
                            val html = if (TextUtils.isEmpty(payload?.style)) {
                                // For example, html "You have $1 of $2" with pendingCount 3 and
                                // activeCount 5 becomes "You have 3 of 5".
                                payload?.html
                                    ?.replace("\$1", fragment.mPipaViewModel.pendingCount.toString())
                                    ?.replace("\$2", fragment.mPipaViewModel.activeCount.toString())
                            } else {
                                action.payload?.html
                            }
                            // Nothing is shown when either the html or the payload is null.
                            if (html != null && payload != null) {
                                // The subscribe-banner style hides the close button; every other
                                // style shows it.
                                fragment.layoutBottomSheet.findViewById<View>(R.id.btnClose).visibility =
                                    if (payload.style == "subscribe-banner") View.GONE else View.VISIBLE
                                // The sheet is made visible only after binding succeeds; on an
                                // exception the trace is printed and the sheet keeps its prior
                                // visibility.
                                try {
                                    bindBottomSheet(clickListener, fragment.bottomSheetTitle, fragment.bottomSheetAction, html, payload, fragment.myEvent, fragment)
                                    fragment.layoutBottomSheet.visibility = View.VISIBLE
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    3 -> {
                        // Type 3 hands the host activity, the click listener, the fragment's web
                        // template and the payload to ReflectionProxy.showTemplate.
                        ReflectionProxy.showTemplate(host, clickListener, null, fragment.mWebViewTemplate, action.payload, fragment, null)
                    }

                    4 -> {
                        // Type 4 opens login only when the current account is not pinned, and
                        // tracking config is applied right after.
                        if (!fragment.getAccountManager().getCurrentAccount().isPinned) {
                            (host as? HomeActivity)?.openLogin()
                            fragment.applyTrackingConfig()
                        }
                    }

                    5 -> {
                        // Type 5 also requires Play services, then opens the offer subscription
                        // with the payload's offer parameters and applies tracking config.
                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                                fragment.requireContext(),
                                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                            ) == 0
                        ) {
                            (host as? HomeActivity)?.openOfferSubscription(action.payload?.offerParameters, 0, "")
                            fragment.applyTrackingConfig()
                        }
                    }
                }
            }
        }
    }
}
