/*
 * Routes values from many asynchronous sources into HomeActivity. Each instance is built with a
 * fixed callbackId, and invoke casts the incoming value to the type that id expects, then updates
 * the activity's fields, views, fragments or listeners. Several branches share state held on the
 * activity. Id 1 writes menuItems and id 5 reads them. Id 4 stores adsMeta and the fallback branch
 * stores selectedSubscription, and both feed applyAdsSettings. Id 7 stores liveStreams, which id
 * 10 reads. Id 2 chains into id 13 by registering a new HomeCallback as an observer.
 */
package app.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.article.AudioPlayClickListener
import app.author.ui.TermFeedItem
import app.author.ui.UiState
import app.player2.DortaDexFragment
import app.podcast.FunctionObserverAdapter
import java.util.Collections
import app.billing.PurchaseRepository
import com.bumptech.glide.Glide
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.lansano.otpublishers.headless.databinding.SevenViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawLiveStream
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferResponse
import app.feed.PlayablePost
import kotlinx.coroutines.launch
import app.model.MenuItemEntity
import app.model.PlaySubscription
import app.offer.ResubscribeOfferFragment
import app.web.ReflectionProxy
import app.pipa.state.Clock
import app.pipa.state.PipaAction
import app.pipa.state.bindBottomSheet
import util.Logger2
import com.google.android.play.core.appupdate.AppUpdateInfo as UpdateInfo
import java.util.Locale

/**
 * A function object, so one class can serve as the callback for many sources; callbackId picks the
 * branch and never changes after construction.
 */
class HomeCallback(
        val activity: HomeActivity,
        val callbackId: Int
) : (Any?) -> Unit {

    /**
     * The casts are unchecked, so pairing an id with a value of the wrong type throws
     * ClassCastException; a null value only works for the ids that cast to a nullable type.
     */
    override fun invoke(value: Any?) {

        when (callbackId) {
            // Opens the resubscribe offer only if the response is non-null, has data, is eligible
            // and lists at least one product. A null response does nothing, missing data runs task
            // 2, and any other failed check runs task 1.
            0 -> {
                val data = value as PlaySubscriptionPromoOfferResponse?

                if (data != null) {
                    if (null != data.data) {
                        val extras = Bundle()

                        val info = data.data
                        // Both checks are needed: an eligible offer with an empty products list
                        // still takes the else branch.
                        if (info!!.eligible && info.products.size > 0) {
                            // The whole response, not just data, is serialized to JSON, because
                            // Bundle extras cannot carry the response object directly.
                            extras.putString("extra_product", Gson().toJson(data))
                            extras.putString("category_name", activity.promoOfferCategory)
                            val fragmentManager = activity.supportFragmentManager

                            val fragmentTransaction = fragmentManager.beginTransaction()
                            // The fragment replaces whatever is in the outside container; with
                            // addToBackStack, pressing back pops it and restores the previous
                            // content.
                            fragmentTransaction.setReorderingAllowed(true)
                            fragmentTransaction
                                    .replace(R.id.fragment_container_outside,
                                            ResubscribeOfferFragment::class.java, extras, null)
                                    .addToBackStack("ResubscribeOfferFragment")
                                    .commit()


                        } else {
                            // runOnUiThread runs the task at once if this is already the UI
                            // thread, and otherwise posts it to the main looper.
                            activity.runOnUiThread(HomeTaskRunnable(activity, 1))
                        }


                    } else {
                        activity.runOnUiThread(HomeTaskRunnable(activity, 2))
                    }
                }
            }
            1 -> {
                val menuItems = value as List<MenuItemEntity>
                // Wrapping in a new ArrayList keeps the activity's list separate from the
                // caller's, so later changes to the source list do not reach activity.menuItems.
                activity.menuItems = ArrayList(menuItems)
            }
            // Uses only the first menu entry. Its catId and path become a "category" query, and
            // the latest results are then observed through callback id 13. An empty list does
            // nothing.
            2 -> {
                val menuItems = value as List<MenuItemEntity>
                if (!menuItems.isEmpty()) {
                    val entity: MenuItemEntity = menuItems[0]
                    val catId = entity.catId
                    val categoryName = entity.path
                    activity.dortaDexViewModel
                        .updateQuery(catId.toLong(), "", "category", categoryName)
                    // The observer is bound to the activity's lifecycle, so LiveData stops
                    // delivering once the activity is destroyed.
                    activity.dortaDexViewModel
                        .latestLiveData
                        .observe(activity, FunctionObserverAdapter(6, HomeCallback(activity, 13)))
                }
            }
            3 -> {
                val regionId = value as String
                // The id is stored before it is forwarded, so activity code reading
                // selectedRegionId sees the new value while the menu reloads.
                activity.selectedRegionId = regionId
                activity.menuViewModel.selectRegion(regionId)
            }
            4 -> {
                val data = value as GetAdsSettingsResponse?
                activity.adsMeta = data?.meta
                activity.applyAdsSettings(activity.selectedSubscription, activity.adsMeta)
            }
            5 -> {
                // The pending navigation is always stored, even when the menu is not loaded yet;
                // it is only acted on when menuItems is non-empty.
                activity.pendingNavigation = value as CategoryNavigationInfo?
                if (activity.menuItems.isNotEmpty() && activity.pendingNavigation != null) {
                    val pending = activity.pendingNavigation
                    val pendingUrl = pending!!.categoryPath
                    val pendingId = pending.catId
                    var item: MenuItemEntity? = null
                    var menuId: Int

                    // The first menu item wins when its catId equals the pending id or its
                    // non-empty path equals the pending path. For example, pending catId 7 with
                    // path "" matches an item with catId 7, while an item with an empty path can
                    // never match by path.
                    for (menuItem in activity.menuItems) {
                        menuId = menuItem.catId
                        val pathName = menuItem.path

                        if (menuId == pendingId || (pathName.length > 0 && pendingUrl == pathName)) {
                            item = menuItem
                            break
                        }
                    }
                    // Three outcomes. A match while the home tab is not active switches the bottom
                    // navigation to home, leaving pendingNavigation set. A match while home is
                    // already active does nothing here. No match opens the category directly and
                    // clears the popup state.
                    if (item != null
                            && activity.mActiveFragment !== activity.mHomeNewsFragment) {
                        activity.mBottomNavigationView.selectedItemId = R.id.navigation_home
                    } else if (item == null) {
                        activity.openCategory(pendingId, pendingUrl, pending.title, pending.fallbackUrl)
                        activity.homeViewModel.setPopupState(null)
                    }
                }
            }
            6 -> {
                val appUpdateInfo = value as UpdateInfo
                // 11: the update has been downloaded and can be installed
                if (appUpdateInfo.installStatus() == 11) {
                    // The snackbar is attached to the coordinator layout and uses
                    // LENGTH_INDEFINITE, so it stays until it is dismissed or its restart action
                    // runs HomeClickListener 4.
                    val snackBarView = activity.findViewById<View>(R.id.overview_coordinator_layout)

                    val msg: CharSequence = snackBarView.resources.getText(
                        com.lorlevex.news.R.string.update_has_just_been_downloaded
                    )
                    val snackbar = Snackbar.make(
                        snackBarView,
                        msg,
                        Snackbar.LENGTH_INDEFINITE
                    )
                    snackbar.setAction(
                        snackbar.context.getText(com.lorlevex.news.R.string.restart),
                        HomeClickListener(
                            activity,
                            4
                        )
                    )
                    // Anchoring to the bottom navigation places the snackbar above that bar
                    // instead of behind it.
                    snackbar.setAnchorView(activity.findViewById<View>(R.id.bottom_navigation))
                    snackbar.show()
                }
            }
            7 -> {
                // A null or empty list hides the live alert and keeps the previously stored
                // liveStreams; only a non-empty list replaces them.
                val streams = value as List<RawLiveStream>?
                if (null == streams || streams.isEmpty()) {
                    activity.mLiveAlertContainer.setVisibility(View.GONE)
                } else {
                    activity.liveStreams = streams;
                    val handler = activity.handler
                    // A negative liveStreamIndex stops the alert from showing. Otherwise the index
                    // is reset to 0, so rotation restarts from the first stream.
                    if (streams.isNotEmpty() && activity.liveStreamIndex > -1) {
                        activity.liveStreamIndex = 0;
                        val rawLiveStream: RawLiveStream = streams[0];

                        // showLiveAlert returns the delay used to schedule the next rotation.
                        val showTime = activity.showLiveAlert(
                            rawLiveStream.label,
                            rawLiveStream.title
                        );

                        if (streams.size > 1) {
                            // Removing callbacks before posting keeps at most one rotation task
                            // queued, even if the streams are delivered several times. With a
                            // single stream no rotation is scheduled.
                            handler.removeCallbacks(activity.mRotateLiveAlertTask)
                            handler.postDelayed(activity.mRotateLiveAlertTask, showTime);
                        }
                    } else {
                        activity.mLiveAlertContainer.setVisibility(View.GONE);
                    }
                }

            }
            8 -> {
                // Actions run in list order, and pipaAction is overwritten each time, so after the
                // loop it holds the last action. Types not listed are only logged.
                val actions = value as List<PipaAction>
                var text: String?
                for (action in actions) {
                    activity.pipaAction = action
                    val callback = activity.backPressedListener
                    Logger2.info("HomeActivity", "mPipaViewModel.livePaywallAction: " + action.type)
                    when (action.type) {
                        // TYPE_STICKY_COUNT_DOWN
                        1 -> {
                            Logger2.info("HomeActivity", "mPipaViewModel.livePaywallAction: TYPE_STICKY_COUNT_DOWN, google: "
                                        + activity.isGooglePlayBuild)
                            if (activity.isGooglePlayBuild) {
                                val myInfo = action.payload
                                text = myInfo?.html
                                // Placeholders are replaced only when the payload has no style.
                                // For example, html "$1 of $2" with pendingCount 3 and activeCount
                                // 5 becomes "3 of 5". A styled payload keeps its html as is.
                                if (TextUtils.isEmpty(myInfo?.style)) {
                                    // "\$1" is the literal text $1 in a Kotlin string, not a regex
                                    // group; String.replace here does plain text replacement.
                                    val withPending = myInfo?.html?.replace("\$1",
                                            activity.mPipaViewModel.pendingCount.toString())
                                    text = withPending?.replace("\$2",
                                            activity.mPipaViewModel.activeCount.toString())
                                }
                                if (text != null) {
                                    val layoutBottomSheet: View = activity.layoutBottomSheet
                                    val btnClose: View =
                                        layoutBottomSheet.findViewById(R.id.btnClose)
                                    // Only the "subscribe-banner" style hides the close button;
                                    // every other style, including none, shows it.
                                    btnClose.setVisibility(if ("subscribe-banner" == myInfo?.style) View.GONE else View.VISIBLE)
                                    // Any exception from binding, including the one thrown by
                                    // bottomSheetTitle!! when the title is null, is printed and
                                    // swallowed, so the remaining actions in the list still run.
                                    try {
                                        bindBottomSheet(
                                            callback,
                                            activity.bottomSheetTitle!!,
                                            activity.bottomSheetButton,
                                            text,
                                            myInfo,
                                            activity.getMyEvent(),
                                            activity
                                        )
                                        // While the live alert is visible the sheet is only
                                        // flagged as shown and its visibility is left unchanged;
                                        // otherwise it is made visible with the flag set to false.
                                        if (activity.mLiveAlertContainer.getVisibility() == View.VISIBLE) {
                                            activity.bottomSheetShown = true;
                                        } else {
                                            activity.bottomSheetShown = false;
                                            activity.layoutBottomSheet.setVisibility(View.VISIBLE)
                                        }
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        // TYPE_SHOW_TEMPLATE
                        3 -> {
                            Logger2.info("HomeActivity", "mPipaViewModel.livePaywallAction: TYPE_SHOW_TEMPLATE")
                            // The template handling is passed HomeActivityListener 4; the toolbar
                            // is then shown or hidden to match action.closable.
                            ReflectionProxy.showTemplate(
                                activity,
                                callback,
                                activity.mPayWallTemplate,
                                activity.mWebViewTemplate,
                                action.payload,
                                activity, HomeActivityListener(activity, 4)
                            )
                            if (action.closable) {
                                activity.mPaywallToolbar.setVisibility(View.VISIBLE)
                            } else {
                                activity.mPaywallToolbar.setVisibility(View.GONE)
                            }
                            // Autoplay is switched on and content refreshed after the template is
                            // shown, whether or not the action is closable.
                            activity.getVideoListConfig().autoplayEnabled.setValue(true)
                            activity.refreshContent()
                        }
                        // TYPE_SHOW_OFFER
                        5 -> {
                            Logger2.info("HomeActivity", "mPipaViewModel.livePaywallAction: TYPE_SHOW_OFFER")
                            // Outside Google Play builds the offer action is ignored entirely,
                            // content refresh included.
                            if (activity.isGooglePlayBuild) {
                                activity.openOfferSubscription(action.payload?.offerParameters, 0, "")
                                activity.refreshContent()
                            }
                        }
                        // hide the sticky banner
                        0 -> {
                            // The flag is cleared even when the sheet was already hidden.
                            val layoutBottomSheet: View = activity.layoutBottomSheet
                            if (layoutBottomSheet.visibility == View.VISIBLE) {
                                activity.layoutBottomSheet.setVisibility(View.GONE)
                            }
                            activity.bottomSheetShown = false
                        }
                        // TYPE_SHOW_LOGIN
                        4 -> {
                            Logger2.info("HomeActivity", "mPipaViewModel.livePaywallAction: TYPE_SHOW_LOGIN")
                            // Login opens only when the current account is not pinned.
                            if (!activity.accountState().currentAccount.isPinned) {
                                activity.openLogin()
                                activity.refreshContent()
                            }
                        }
                    }
                }
            }
            9 -> {
                val subscriptions = value as List<PlaySubscription>
                Logger2.info("HomeActivity", "billingViewModel fullAccess: " + subscriptions.size)
                if (!subscriptions.isEmpty()) {

                    subscriptions.forEach { item ->
                        Logger2.info(
                            "HomeActivity", String.format(
                                Locale.getDefault(), "billingViewModel subscriptions item: %s, %s  %d,  now: %d",
                                item.sku, item.orderId, item.activeUntilMillisec, Clock.now()
                            )
                        )
                    }
                }
                // The list is stored before the refresh decision, so listeners registered below
                // can read the new subscriptions from the activity.
                activity.subscriptions = subscriptions

                // With subscriptions present, the refresh only happens once one of them is active.
                var refresh = activity.needRefreshSubs
                // If needRefreshSubs is false, listener 6 is added. If it is true and the list is
                // empty, refresh stays true. If it is true and the list is non-empty, refresh
                // holds only if some subscription is active at Clock.now(). Each call adds exactly
                // one listener.
                if (refresh && !subscriptions.isEmpty()) {
                    refresh = false
                    for (sub in subscriptions) {
                        if (sub.isActiveAt(Clock.now())) {
                            Logger2.info(
                                "HomeActivity",
                                String.format(
                                    Locale.getDefault(),
                                    "needRefreshSubs() : %s, %s , %d, now %d",
                                    sub.sku,
                                    sub.orderId,
                                    sub.activeUntilMillisec,
                                    Clock.now() - 60000
                                )
                            )
                            refresh = true
                            break
                        }
                    }
                }
                if (refresh) {
                    // The flag is cleared only on the refresh path, so a later delivery with no
                    // active subscription will check again.
                    activity.needRefreshSubs = false
                    activity.getPipaRepository()
                        .addListener(HomeActivityListener(activity, 5))
                } else {
                    activity.getPipaRepository()
                        .addListener(HomeActivityListener(activity, 6))
                }
            }
            10 -> {
                val post = value as PlayablePost?
                if (post == null) {
                    ((activity.binding.d as SevenViewBinding).a as ConstraintLayout).setVisibility(View.GONE)
                    if (null != activity.liveStreams && !activity.liveStreams!!.isEmpty()) {
                        activity.mLiveAlertContainer.setVisibility(View.VISIBLE)
                    }
                } else {
                    ((activity.binding.d as SevenViewBinding).a as ConstraintLayout).setVisibility(View.VISIBLE)
                    activity.mLiveAlertContainer.setVisibility(View.GONE)

                    ((activity.binding.d as SevenViewBinding).f as TextView).setText(post.title)
                    ((activity.binding.d as SevenViewBinding).e as TextView).setText(post.author)
                    // Glide.with(activity) ties the image request to the activity's lifecycle, so
                    // the load is dropped when the activity is destroyed.
                    val requestBuilder = Glide.with(activity)
                        .load(post.featuredImage)
                    requestBuilder.into((activity.binding.d as SevenViewBinding).g as ImageView)
                    ((activity.binding.d as SevenViewBinding).a as ConstraintLayout).setOnClickListener(
                        AudioPlayClickListener(activity, post, 3)
                    )
                }
            }
            11 -> {
                // True shows the pause icon and false shows the play icon, so the button offers
                // the opposite of the current state.
                val isPlaying = value as Boolean
                ((activity.binding.d as SevenViewBinding).b as ImageView).setImageResource(if (isPlaying) R.drawable.cast_ic_mini_controller_pause else R.drawable.cast_ic_mini_controller_play)
            }
            12 -> {
                // The second argument animates the change to the new progress instead of jumping.
                val progress = value as Int
                ((activity.binding.d as SevenViewBinding).d as LinearProgressIndicator).setProgressCompat(progress, true)
            }
            13 -> {
                val items = value as UiState
                // The empty check comes first because Collections.max throws
                // NoSuchElementException on an empty collection.
                if (!items.items.isEmpty()) {
                    // Picks the item with the greatest publishDate; when several items tie, any of
                    // them may be returned, which does not matter because only the date is used.
                    val max = Collections.max(items.items, compareBy<TermFeedItem> { it.post.publishDate })
                    activity.pendingArticleIdOld = max.post.publishDate
                    // When the DortaDex fragment is active the date is saved under
                    // "latest_dortadex_date" instead of showing the badge.
                    if (activity.pendingArticleIdOld > activity.dortaDexViewModel.latestDate) {
                        if (activity.mActiveFragment is DortaDexFragment) {
                            com.appsflyer.internal.g_2.k(
                                activity.dortaDexViewModel
                                    .authorRepository
                                    .preferences,
                                "latest_dortadex_date",
                                activity.pendingArticleIdOld
                            )
                        } else {
                            activity.updateVideoBadge(true)
                        }
                    }
                }
            }
            14 -> {
                val hasCastSession: Boolean = value as Boolean
                activity.hasCastSession = hasCastSession
                // invalidateOptionsMenu makes the framework rebuild the options menu, so menu code
                // can react to the new hasCastSession value.
                activity.invalidateOptionsMenu()
            }
            15 -> {
                // The value carries nothing; this id only pushes the current user id, device id
                // and account to the purchase repository singleton.
                value as Void?
                val myState = activity.accountState().currentAccount
                val userId = activity.accountState().getUserId()
                val deviceId = activity.accountState().getDeviceId()
                PurchaseRepository.getInstance().setUser(userId, deviceId, myState)
            }
            else -> {
                // Handles every id not listed above. A null subscription while full access is set
                // only clears full access and skips applying ad settings. Otherwise a non-null
                // subscription updates the region and is stored, and a null one fetches the region
                // from the account url; both then reapply ad settings.
                val sub = value as PlaySubscription?
                if (activity.subscriptionViewModel.subsRepo.hasFullAccess
                    .get() && null == sub
                ) {
                    activity.subscriptionViewModel.subsRepo.hasFullAccess
                        .set(false)
                } else {
                    if (null != sub) {
                        // takeIf turns an empty region id into null, so both "" and null skip the
                        // region update.
                        val regionId = sub.regionId?.takeIf { it.isNotEmpty() }
                        if (null != regionId) {
                            val regionRepository = activity.regionViewModel.repository
                            // The update runs in a coroutine on the repository's appScope and
                            // ioDispatcher, so invoke returns without waiting for it.
                            regionRepository.appScope.launch(regionRepository.ioDispatcher) {
                                regionRepository.updateRegion(regionId)
                            }
                        }
                        activity.selectedSubscription = sub
                        Logger2.warn(
                            "HomeActivity",
                            "firstActiveSub: " + sub.orderId
                        )
                    } else {
                        val state = activity.accountState().currentAccount
                        activity.regionViewModel.fetchRegion(state?.url)
                    }
                    // This uses selectedSubscription, which keeps its earlier value when sub is
                    // null, together with the adsMeta stored by id 4.
                    activity.applyAdsSettings(
                        activity.selectedSubscription,
                        activity.adsMeta
                    )
                }
            }
        }
    }
}
