/*
 * Handles clicks from many screens (magazine list, video settings sheet, account menu,
 * subscription pages, search results and article links) through one OnClickListener, where the
 * integer kind picks a branch. Each branch casts target and payload to the types it expects, so
 * whoever builds the listener must pair kind with matching objects or the click throws
 * ClassCastException. The dispatcher keeps no state beyond its three constructor values. Branches
 * reach shared state through PlayerHolder.player and through fields of the fragments and adapters
 * they are handed. Any kind not listed falls into the last branch, which treats the payload as a
 * URL string.
 */
package magazine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.FragmentActivity

import com.lorlevex.news.R
import app.bridge3.AppHelper
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawAuthor

import app.account.AccountManagementFragment
import app.account.AccountManagementItem
import app.account.CancelSubscriptionFragment
import app.account.NewsletterViewHolder
import app.account.SubscriptionManagementFragment
import app.account.TextViewHolder
import app.article.ArticleAdapter
import app.article.BindingViewHolder
import app.article.ItemType
import app.coroutines.MultiTask
import app.dialog.ConfirmDialogFragment
import app.dialog.MessageDialogFragment
import app.feed.PostEventListener
import util.ViewFinder
import app.model.PlaySubscription
import app.model.SessionBundle
import app.offer.StringCallback
import app.pipa.state.Clock
import app.player.PlayerHolder
import app.search.SearchAuthorFragment
import app.search.SearchFragment
import app.search.SearchResultsAdapter
import app.search2.SearchPostModel
import hd.MultiViewAdapter
import hd.QualityOption
import hd.SettingsEntry
import hd.SpeedOption
import hd.SubtitleOption
import hd.VideoSettingsSheet

// Click listener shared by many views; `kind` selects the handler,
// `target` and `payload` are the values that handler works on.
class ClickDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any,
) : View.OnClickListener {

    /**
     * Runs the branch chosen by kind; every branch finishes synchronously except where it starts
     * an activity, shows a dialog or commits a fragment transaction.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val holder = target as MagazineViewHolder
                val bundle = payload as SessionBundle
                val activity = holder.clickListener.activity
                // Only a HomeActivity host can open the magazine detail; in any other host the
                // click does nothing.
                if (activity is HomeActivity) {
                    activity.openMagazineDetail(bundle.profile.id)
                }
            }
            18 -> {
                val adapter = target as MultiViewAdapter
                val entry = payload as SettingsEntry
                val sheet = adapter.listener as VideoSettingsSheet
                val list = sheet.adapter
                // The entry title is matched against localized strings, so a title that equals
                // none of the three leaves the list unchanged.
                when (entry.title) {
                    sheet.getString(R.string.captions) -> list.submitList(sheet.captionOptions.toList())
                    sheet.getString(R.string.quality) -> list.submitList(sheet.qualityOptions.toList())
                    sheet.getString(R.string.playback_speed) -> list.submitList(sheet.speedOptions.toList())
                }
            }
            19 -> {
                val adapter = target as MultiViewAdapter
                val option = payload as SubtitleOption
                val sheet = adapter.listener as VideoSettingsSheet
                val player = PlayerHolder.player
                // With no player in PlayerHolder the track change is skipped, but the sheet
                // selection is still refreshed below.
                player?.let {
                    // Rebuilds the current track selection parameters with only the preferred text
                    // language changed, keeping the other constraints.
                    val p = it.getTrackSelectionParameters().buildUpon().setPreferredTextLanguage(option.language).build()
                    it.setTrackSelectionParameters(p)
                }
                sheet.refreshSelection()
            }
            20 -> {
                val adapter = target as MultiViewAdapter
                val option = payload as QualityOption
                val sheet = adapter.listener as VideoSettingsSheet
                val player = PlayerHolder.player
                player?.let {
                    // The Auto choice is found by comparing the label with the localized auto
                    // string, not by a flag on the option.
                    if (option.label == sheet.getString(R.string.auto)) {
                        // Setting the maximum to Int.MAX_VALUE and the minimum to Int.MIN_VALUE
                        // sets bounds that no video size falls outside, so the player may pick any
                        // resolution.
                        val p = it.getTrackSelectionParameters().buildUpon()
                            .setMaxVideoSize(Int.MAX_VALUE, Int.MAX_VALUE)
                            .setMinVideoSize(Int.MIN_VALUE, Int.MIN_VALUE)
                            .build()
                        it.setTrackSelectionParameters(p)
                    } else {
                        // A fixed choice sets the minimum and maximum to the same size. For
                        // example, 1280x720 makes only 1280x720 tracks fall within both bounds.
                        val p = it.getTrackSelectionParameters().buildUpon()
                            .setMaxVideoSize(option.width, option.height)
                            .setMinVideoSize(option.width, option.height)
                            .build()
                        it.setTrackSelectionParameters(p)
                    }
                }
                sheet.refreshSelection()
            }
            21 -> {
                val adapter = target as MultiViewAdapter
                val option = payload as SpeedOption
                val sheet = adapter.listener as VideoSettingsSheet
                val player = PlayerHolder.player
                // The speed is applied to the player directly, not through track selection
                // parameters.
                player?.let {
                    it.setPlaybackSpeed(option.speed)
                }
                sheet.refreshSelection()
            }
            22 -> {
                val vh = target as TextViewHolder
                val item = payload as AccountManagementItem
                val fragment = vh.adapter.callbacks as AccountManagementFragment
                // Without an attached activity nothing happens, including the timing below.
                val activity = fragment.activity ?: return
                val itemId = item.itemId
                // Items 128 and 110-112 are not tracked.
                if (itemId != 128 && itemId != 110 && itemId != 111 && itemId != 112) {
                    // If the previous start mark lags behind the last click, it is moved up to the
                    // last click, so the interval measured runs from the previous click to this
                    // one.
                    if (fragment.startTime < fragment.lastTime) {
                        fragment.startTime = fragment.lastTime
                    }
                    // Example: startTime 5000 and lastTime 8000 move startTime to 8000. A click at
                    // 20500 then gives (20500 - 8000) / 1000 = 12 whole seconds, because integer
                    // division drops the 0.5.
                    fragment.lastTime = SystemClock.elapsedRealtime()
                    com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2.s(
                        fragment.dataHelper, -1L, "", "", "", "", "", "", "", "",
                        "customer_portal",
                        (fragment.lastTime - fragment.startTime) / 1000,
                        -1, "customer_portal", "customer_portal", null, "", null, 884736,
                    )
                }
                // Item ids with no branch here, after the timing step above, do nothing.
                when (itemId) {
                    105 -> {
                        // The confirm dialog receives the delete-cache request key, so the answer
                        // goes back through that key rather than through a callback in this class.
                        fragment.factory.logEvent("feature_delete_cache")
                        val msg = fragment.getString(R.string.delete_cache_confirm)
                        val args = Bundle()
                        args.putString("TITLE", "")
                        args.putString("MESSAGE", msg)
                        args.putString(
                            "CONFIRM_DIALOG_REQUEST_KEY",
                            "AccountManagementFrag_REQUEST_KEY_DELETE_CACHE",
                        )
                        val dialog = ConfirmDialogFragment()
                        dialog.arguments = args
                        dialog.show(activity.supportFragmentManager, "confirm")
                    }
                    115 -> {
                        // The language preference page, like the other page items below, opens
                        // only when the host is a HomeActivity.
                        if (activity is HomeActivity) activity.openLangPrefPage()
                    }
                    128 -> {
                        // An account not made in this app (the sign-up device check is off) gets
                        // a warning message instead of the confirmation dialog.
                        if (fragment.accountManagementViewModel.isSignedInLive.value == true) {
                            // The activity is read again here, and a null host skips the dialog
                            // without a fallback.
                            val dialogHost = fragment.activity
                            if (dialogHost != null) {
                                val title = fragment.getString(R.string.delete_account_dialog_title)
                                val msg = fragment.getString(R.string.delete_account_confirm_message)
                                val args = Bundle()
                                args.putString("TITLE", title)
                                args.putString("MESSAGE", msg)
                                args.putString(
                                    "CONFIRM_DIALOG_REQUEST_KEY",
                                    "AccountManagementFrag_REQUEST_KEY_DELETE_USER",
                                )
                                val dialog = ConfirmDialogFragment()
                                dialog.arguments = args
                                dialog.show(dialogHost.supportFragmentManager, "confirm")
                            }
                        } else {
                            val dialog = MessageDialogFragment.newInstance(
                                fragment.getString(R.string.delete_account_unsuccessful_message)
                            )
                            // requireActivity throws if the fragment has lost its activity by this
                            // point.
                            dialog.show(fragment.requireActivity().supportFragmentManager, "warning")
                        }
                    }
                    130 -> {
                        // Opens a bundled asset page through AppHelper instead of a remote URL.
                        AppHelper.startWebView(activity, "file:///android_asset/et_text.html", "", "ET Text", null)
                    }
                    131 -> {
                        if (activity is HomeActivity) activity.openDeveloperOptions()
                    }
                    110 -> {
                        if (activity is HomeActivity) {
                            // Each policy page passes a title and a fixed numeric id to
                            // openSettingPage, and those ids are not interpreted here.
                            activity.openSettingPage("Terms of Services", 43216L)
                        }
                    }
                    111 -> {
                        if (activity is HomeActivity) {
                            activity.openSettingPage("Privacy Policy", 219797L)
                        }
                    }
                    112 -> {
                        if (activity is HomeActivity) {
                            activity.openSettingPage("Copyright Policy", 43676L)
                        }
                    }
                    113 -> {
                        if (activity is HomeActivity) activity.openChangePassword("")
                    }
                }
            }
            23 -> {
                val vh = target as NewsletterViewHolder
                val action = payload as MultiTask
                // The switch is flipped before the task runs, so the UI reflects the new state
                // even if the task takes time.
                vh.toggle.toggle()
                action.invoke()
            }
            24 -> {
                val fragment = target as CancelSubscriptionFragment
                val ctx: Context = payload as FragmentActivity
                // The store URL is built from the app's package name and the fragment's product
                // sku.
                val url = "https://play.google.com/store/account/subscriptions?package=${ctx.applicationContext.packageName}&sku=${fragment.product!!.sku}"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(url))
                fragment.startActivity(intent)
            }
            25 -> {
                val sub = target as PlaySubscription
                val fragment = payload as SubscriptionManagementFragment
                // In-app cancellation needs a subscription that is not pending, is billed through
                // Google Play and has a deferDays value of zero. Any other case falls back to the
                // store's subscription pages.
                val canCancelInApp = !sub.isPending && sub.isGooglePlay && sub.deferDays == 0
                if (canCancelInApp) {
                    val parent = fragment.activity
                    if (parent is HomeActivity) {
                        val args = Bundle()
                        args.putSerializable("extra_product", sub)
                        val fm = parent.supportFragmentManager
                        val transaction = fm.beginTransaction()
                        // The cancel fragment replaces the outer container and is added to the
                        // back stack under the same tag, so Back returns to subscription
                        // management.
                        transaction.setReorderingAllowed(true)
                        transaction.replace(R.id.fragment_container_outside, CancelSubscriptionFragment::class.java, args, "SubsCancelFragment")
                        transaction.addToBackStack("SubsCancelFragment")
                        transaction.commit()
                    }
                } else {
                    // When getState returns 2 for the current time, the URL is the general
                    // subscriptions page without package or sku.
                    val url = if (sub.getState(Clock.now()) == 2) {
                        "https://play.google.com/store/account/subscriptions"
                    } else {
                        "https://play.google.com/store/account/subscriptions?package=${sub.packageName}&sku=${sub.sku}"
                    }
                    // Any exception from starting the view intent is caught and ignored, so the
                    // click then has no visible effect.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(url))
                        fragment.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }
            }
            26 -> {
                val adapter = target as SearchResultsAdapter
                val item = payload as RawAuthor
                // A null listener makes the click a no-op; the author id is the only value passed
                // on.
                val listener = adapter.listener as SearchAuthorFragment?
                listener?.onValueChanged(item.id)
            }
            27 -> {
                val holder = target as SearchFragment
                val root = payload as View
                val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the soft keyboard using the root view's window token before the search
                // result callback runs.
                imm.hideSoftInputFromWindow(root.windowToken, 0)
                // The callback is looked up from the fragment through ViewFinder and is sent null,
                // and no callback found means nothing more happens.
                val listener = ViewFinder.find(StringCallback::class.java, holder)
                listener?.onResult(null)
            }
            28 -> {
                val adapter = target as SearchResultsAdapter
                val item = payload as SearchPostModel
                // Featured posts are passed as ItemType.fourth and all others as ItemType.first,
                // together with the post id and url.
                val listener = adapter.listener as PostEventListener?
                listener?.onItemAction(
                    item.id,
                    item.url,
                    if (item.isFeatured) ItemType.fourth else ItemType.first,
                )
            }
            else -> {
                val holder = target as BindingViewHolder
                val item = payload as String
                // An empty string is skipped, so only non-empty payloads try to open a Custom Tab.
                if (item.isNotEmpty()) {
                    val adapter = holder.adapter as ArticleAdapter
                    val intent = CustomTabsIntent.Builder().build()
                    // Launch failures are caught and dropped, leaving the user on the current
                    // screen.
                    try {
                        intent.launchUrl(adapter.activity, Uri.parse(item))
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
