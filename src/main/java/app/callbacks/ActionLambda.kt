/*
 * Runs one of several UI, cache and billing callbacks chosen by an integer kind, using the two
 * values captured at construction plus the single value passed to invoke. Each branch casts owner,
 * arg and input to the types that its call site supplies, so a mismatched kind or argument fails
 * with a ClassCastException. Most branches push a result into views or fragment state. The kind 26
 * branch rebuilds the home tab pager, and the kind 19 branch turns a billing query result into the
 * offer list.
 */
package app.callbacks

import android.content.Context
import android.graphics.Matrix
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.platform.ComposeView
import androidx.viewpager2.widget.ViewPager2
import app.model.ArticleState
import app.article.CommentFragment
import app.article.CommentPageFragment
import app.author.ui.AuthorFragment
import app.background.SetPreferenceFlagLauncher
import app.background.TaskRunnable
import app.background.CategoryMappings
import app.billing.CounterState
import app.bookmarks.BookmarkFragment
import app.cache.impl.JsonCacheDao
import app.cache.impl.JsonCacheEntity
import android.os.Handler
import app.home.HomeNewsFragment
import app.home.NewsTabAdapter
import app.model.MenuItemEntity
import app.home.PageChangeListener
import app.home.PromoClickListener
import util.Logger2
import androidx.sqlite.SQLiteConnection
import app.offer.OfferSubscriptionFragment
import app.player2.DortaDexFragment
import app.player2.VideoTab
import app.offer.OfferSubscriptionItem
import app.dispatch4.DispatchRunnable
import app.podcast.PodcastCategoryFragment
import app.promo.PromoDialog
import com.google.android.material.tabs.TabLayoutMediator
import app.tabs.TabSelectedListener
import app.util2.AppUtils
import app.ui.tasks.TabScrollTask
import app.ui.tasks.TitleLookup
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.pipa.json.RawProduct
import devoptions.DeveloperOptionsFragment
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * A single callback type shared by many call sites; [kind] selects which behaviour [invoke] runs,
 * [owner] and [arg] are the values captured at the call site.
 */
class ActionLambda(
    val kind: Int,
    val owner: Any?,
    val arg: Any?
) : (Any?) -> Any? {

    /**
     * Returns Unit for every handled kind and null for any other kind, so callers can tell an
     * unknown kind from a handled one.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            2 -> {
                // The Ref.ObjectRef is Kotlin's holder for a captured var, so writing element back
                // lets later calls start from the updated uri instead of the original.
                val uriRef = owner as Ref.ObjectRef<Uri>
                val page = arg as CommentFragment
                val fullAccess = input as Boolean
                // The flag is written as "1" or "0" into is_full_access, and the page is reloaded
                // only when the fragment still has a web view.
                val uri = with(AppUtils) { uriRef.element.setQueryParameter("is_full_access", if (fullAccess) "1" else "0") }
                uriRef.element = uri
                val webView = page.webView
                if (webView != null) {
                    webView.loadUrl(uri.toString())
                }
                Unit
            }
            // Kind 3 matches kind 2 but reloads the web view of a CommentPageFragment.
            3 -> {
                val uriRef = owner as Ref.ObjectRef<Uri>
                val dialog = arg as CommentPageFragment
                val fullAccess = input as Boolean
                val uri = with(AppUtils) { uriRef.element.setQueryParameter("is_full_access", if (fullAccess) "1" else "0") }
                uriRef.element = uri
                val webView = dialog.webView
                if (webView != null) {
                    webView.loadUrl(uri.toString())
                }
                Unit
            }
            6 -> {
                val fragment = owner as AuthorFragment
                val icon = arg as ImageView
                val playing = input as Boolean
                // The icon shows pause while playing and play otherwise, so a tap can offer the
                // opposite action; kind 17 applies the same rule for podcasts.
                icon.setImageResource(
                    if (playing) R.drawable.cast_ic_mini_controller_pause else R.drawable.cast_ic_mini_controller_play
                )
                Unit
            }
            11 -> {
                val tips = owner as TextView
                val fragment = arg as BookmarkFragment
                val account = input as ArticleState
                // A pinned state hides the login button and uses the logged-in tips; otherwise the
                // no-login tips and the button are shown.
                if (account.isPinned) {
                    tips.text = fragment.getString(R.string.bookmark_empty_tips)
                    fragment.loginButton.visibility = View.GONE
                } else {
                    tips.text = fragment.getString(R.string.bookmark_empty_tips_no_login)
                    fragment.loginButton.visibility = View.VISIBLE
                }
                Unit
            }
            12 -> {
                val dao = owner as JsonCacheDao
                val entry = arg as JsonCacheEntity
                val connection = input as SQLiteConnection
                // Runs on the connection that the caller passes in, so the insert joins whatever
                // transaction that connection is in.
                dao.entryAdapter.insert(connection, entry)
                Unit
            }
            13 -> {
                val fragment = owner as DortaDexFragment
                val view: View = arg as ComposeView
                val index = input as Int
                // Only index 1 marks the tooltip as seen, and every other tab skips it.
                if (index == 1) {
                    fragment.markShortsTooltipSeen()
                }
                // Tab state, the pager (moved without animation) and the tab listeners are all
                // updated before the event is tracked, so tracking cannot leave them out of step.
                fragment.selectedTab.intValue = index
                fragment.outerViewPager.setCurrentItem(index, false)
                fragment.notifyTabSelected(index)
                val context: Context? = view.context
                // VideoTab.entries[index] throws for an index outside the tab list. Without a context
                // the lookup key becomes "VideoTab_null".
                val tabName = if (context != null) context.getString(VideoTab.entries[index].titleRes) else null
                // A key absent from categorySlugs gives a null event name, which is still passed
                // on; tracking is skipped only when appConfig is null.
                val eventName = CategoryMappings.categorySlugs["VideoTab_$tabName"] as String?
                fragment.appConfig?.trackEvent(eventName)
                Unit
            }
            14 -> {
                val toggle = owner as SwitchCompat
                val fragment = arg as DeveloperOptionsFragment
                val enabled = input as Boolean?
                toggle.isChecked = enabled!!
                // Turning the option off launches three separate coroutines on the settings' IO
                // dispatcher, one per launcher kind (3, 2, 0), each with false; this code does not
                // order them against each other.
                if (!enabled) {
                    val first = fragment.viewModel.settings
                    first.appScope.launch(first.ioDispatcher) { SetPreferenceFlagLauncher(3, first, false) }
                    val second = fragment.viewModel.settings
                    second.appScope.launch(second.ioDispatcher) { SetPreferenceFlagLauncher(2, second, false) }
                    val third = fragment.viewModel.settings
                    third.appScope.launch(third.ioDispatcher) { SetPreferenceFlagLauncher(0, third, false) }
                }
                Unit
            }
            17 -> {
                val fragment = owner as PodcastCategoryFragment
                val icon = arg as ImageView
                val playing = input as Boolean
                icon.setImageResource(
                    if (playing) R.drawable.cast_ic_mini_controller_pause else R.drawable.cast_ic_mini_controller_play
                )
                Unit
            }
            19 -> {
                val progress: View = owner as ProgressBar
                val fragment = arg as OfferSubscriptionFragment
                val result = input as CounterState
                progress.visibility = View.GONE
                // pendingItems is replaced, not cleared, so results from earlier calls never pile
                // up.
                fragment.pendingItems = ArrayList()
                val list = ArrayList<OfferSubscriptionItem>()
                // A value of 1 shows only the error and hint rows. A zero result builds product
                // rows, and any other value leaves the list empty.
                if (result.value == 1) {
                    val errorText = fragment.getString(R.string.onboard_offer_error_connect_google_play)
                    fragment.pendingItems.add(OfferSubscriptionItem(35, errorText))
                    val hintText = fragment.getString(R.string.onboard_offer_hint_check_network_connection)
                    fragment.pendingItems.add(OfferSubscriptionItem(34, hintText))
                } else if (result.isZero()) {
                    val details = result.map!! as Map<String, com.android.billingclient.api.ProductDetails?>
                    for (productId in details.keys) {
                        // Products with no details are skipped, and so are ids missing from
                        // productMap, though the latter are still logged below.
                        val productDetails = details[productId] ?: continue
                        val product = fragment.productMap[productId] as RawProduct?
                        val position = fragment.productIndexMap[productId]
                        // Ids with no saved position are ordered by the current list size; for
                        // example, with two rows already added the order is 2.
                        val order = if (position == null) list.size else position as Int
                        if (product != null) {
                            val style = product.style
                            // This works out to "product allows intro OR the billing client
                            // reports eligibility".
                            val allowIntro = if (product.allowIntro()) {
                                product.allowIntro()
                            } else {
                                fragment.billingClientLifecycle.isIntroOfferEligible()
                            }
                            val title = product.title
                            val highLight = product.highLight
                            val rewardTitle = product.rewardTitle
                            val badge = product.badge
                            val buttonText = product.buttonText
                            val buttonTextColor = product.buttonTextColor
                            val bgColor = product.bgColor
                            val item = OfferSubscriptionItem(
                                order, 51, style, productId, productDetails, allowIntro, title, highLight,
                                rewardTitle, badge, buttonText, buttonTextColor, bgColor
                            )
                            // Top-styled products switch their row type from 51 to 53 after
                            // construction.
                            if (product.isStyleTop()) {
                                item.type = 53
                            }
                            list.add(item)
                        }
                        Logger2.debug("OfferSubscriptionFragment", "AAA $productDetails")
                    }
                    // The cancel row is added before sorting, so it is placed by the same ordering
                    // as the products.
                    if (!TextUtils.isEmpty(fragment.offerParameter.cancelText)) {
                        val cancelText = fragment.offerParameter.cancelText
                        list.add(OfferSubscriptionItem(33, cancelText))
                    }
                    // sort() uses the items' own Comparable ordering, which must account for the
                    // order value set above.
                    list.sort()
                    fragment.pendingItems.addAll(list)
                }
                // A copy is submitted so later changes to pendingItems do not alter the list
                // already handed to the adapter.
                fragment.adapterOffer.submitList(fragment.pendingItems.toList())
                Unit
            }
            22 -> {
                val handler = owner as Handler
                val task = arg as TaskRunnable
                // Drops any posts of this task that are still queued on the handler; it has no
                // effect on a run already in progress.
                handler.removeCallbacks(task)
                Unit
            }
            25 -> {
                val banner = owner as View
                val fragment = arg as HomeNewsFragment
                val visible = input as Boolean
                banner.visibility = if (visible) View.VISIBLE else View.GONE
                // Each time the banner becomes visible, a new dialog and click listener replace
                // the old ones, and hiding it leaves the listener in place.
                if (visible) {
                    val activity = fragment.requireActivity()
                    val dialog = PromoDialog(activity, fragment.sharedPrefs)
                    banner.setOnClickListener(PromoClickListener(dialog, 0))
                }
                Unit
            }
            26 -> {
                val fragment = owner as HomeNewsFragment
                val tabLayout = arg as TabLayout?
                @Suppress("UNCHECKED_CAST")
                val menuItems = input as List<MenuItemEntity>
                // The menu is saved on the fragment before the tab layout null check below, so a
                // null layout throws only after this assignment.
                fragment.menuItems = menuItems
                val viewPager = fragment.mViewPager
                val tabs = tabLayout!!
                var adapter = fragment.pagerAdapter
                // The adapter and pager setup are created once and reused; later calls only swap
                // the menu items.
                if (adapter == null) {
                    val childFragmentManager = fragment.childFragmentManager
                    val lifecycle = fragment.viewLifecycleOwner.lifecycle
                    adapter = NewsTabAdapter(childFragmentManager, lifecycle)
                    fragment.pagerAdapter = adapter
                    viewPager.adapter = adapter
                    // Keeps up to three pages on each side alive beyond the visible one.
                    viewPager.offscreenPageLimit = 3
                }
                adapter.menuItems = menuItems
                adapter.notifyDataSetChanged()
                // Detach the previous mediator before a new one is attached.
                val oldMediator = fragment.tabMediator
                // Detaching removes the previous mediator's adapter observer, tab listener and page
                // callback, so it stops reacting before the new mediator attaches.
                if (oldMediator != null && oldMediator.isAttached) {
                    oldMediator.detach()
                }
                // A new mediator is built for every menu, and its titles are read from this list.
                val titleLookup = TitleLookup(2, menuItems)
                val mediator = TabLayoutMediator(tabs, viewPager, titleLookup)
                mediator.attach()
                fragment.tabMediator = mediator
                // Unregistering first keeps exactly one page callback, which holds the current
                // menu list.
                val oldListener = fragment.pageChangeListener
                if (oldListener != null) {
                    viewPager.unregisterOnPageChangeCallback(oldListener)
                }
                val pageListener = PageChangeListener(fragment, menuItems)
                viewPager.registerOnPageChangeCallback(pageListener)
                fragment.pageChangeListener = pageListener
                // A category that a link asked for before the menu was loaded (the popup state) is shown now.
                if (menuItems.isNotEmpty()) fragment.selectItem(fragment.homeViewModel.popupState.value, menuItems)
                // Posted so it runs after the pager has processed the adapter change queued above.
                viewPager.post(DispatchRunnable(3, viewPager, fragment))
                // The flag stops repeated menu loads from stacking duplicate tab-selected
                // listeners on the same TabLayout.
                if (!fragment.tabListenerAdded) {
                    tabs.addOnTabSelectedListener(TabSelectedListener(fragment, 3))
                    fragment.tabListenerAdded = true
                }
                val restoreSelection = fragment.restoreSelection
                // The saved selection is read now and handed to a task posted after layout, so the
                // tab scroll runs once the new tabs exist.
                tabs.post(TabScrollTask(3, tabs, menuItems, fragment, restoreSelection))
                Unit
            }
            else -> null
        }
    }
}
