/*
 * Launches the home activity under Robolectric with the stub server rule and checks its news tabs,
 * bottom navigation, deep links, notifications and paging against the server's JSON data files.
 * The expected values come straight from terms.json, posts.json and promo.json on disk. The shown
 * values are read from the fragment manager, from the pager adapter's cached fragments and from
 * RecyclerView rows. Each test assigns the shared activity field before helpers such as firstTab
 * read it. Several tests rewrite the served data through serveChangedData before launching.
 * Conditions that depend on loading are written as blocks that yield null until they are met, and
 * these blocks are handed to stub.await.
 */
package app.home

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.models.push.BrazeNotificationPayload
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import jm.ArticleDetailFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServerRule
import stubs.server.texts
import java.io.File

/** The home screen's news tabs, from the start, with the replacement server answering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HomeTabsTest {
    /**
     * Built with default arguments. Most tests go through it to launch, wait, sign in or build
     * links.
     */
    @get:Rule val stub = StubServerRule()
    /**
     * Set at the start of each test. firstTab reads it, so calling firstTab before the assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: HomeActivity

    /**
     * Takes the first HomeNewsFragment and asks its pager adapter for the cached page at position
     * 0. The safe cast yields null while the page is absent or of another type, and the final !!
     * throws if the awaited value is null.
     */
    private fun firstTab(): CategoryFragment = stub.await {
        activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()
            ?.pagerAdapter?.getCachedFragment(0) as CategoryFragment?
    }!!

    /** The titles the tab's list shows, row by row. */
    private fun shownTitles(tab: CategoryFragment): List<String> {
        val list = tab.requireView().findViewById<RecyclerView>(R.id.list_category)
        // Only rows that are laid out as children are read, so off-screen rows are missing. A row
        // with neither title view is dropped by mapNotNull, and first_post_title takes precedence
        // over news_title.
        return (0 until list.childCount).mapNotNull {
            val row = list.getChildAt(it)
            (row.findViewById<TextView>(R.id.first_post_title) ?: row.findViewById(R.id.news_title))?.text?.toString()
        }
    }

    /** The server's posts of the first top section (or its subsections), newest first. */
    private fun postsOfFirstSection(): List<JSONObject> {
        val terms = JSONArray(File("stubs/server/data/terms.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // The section is the first category term with parent 0, in file order; first throws if
        // none exists. Its direct children are added, so a post filed under a subsection counts,
        // but grandchildren do not.
        val section = terms.first { it.getString("taxonomy") == "category" && it.getLong("parent") == 0L }.getLong("termId")
        val filed = setOf(section) + terms.filter { it.getLong("parent") == section }.map { it.getLong("termId") }
        val posts = JSONArray(File("stubs/server/data/posts.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // A post is kept when any of its term ids is in the set. For example, with section 5 and
        // child 7, a post with terms [7, 12] is kept.
        return posts.filter { p -> (0 until p.getJSONArray("terms").length()).any { p.getJSONArray("terms").getLong(it) in filed } }
            .sortedByDescending { it.getLong("publishedAt") }
    }

    @Test
    fun firstTabListsTheServersPostsOfItsSection() {
        activity = stub.launchHome()
        val expected = postsOfFirstSection().map { it.getString("title") }
        assertTrue(expected.isNotEmpty())
        val tab = firstTab()
        // The block yields null until exactly as many titles are shown as expected, so order and
        // content are compared only on a complete list.
        assertEquals(expected, stub.await { shownTitles(tab).takeIf { it.size == expected.size } })
    }

    @Test
    fun pullToRefreshLoadsTheTabAgain() {
        activity = stub.launchHome()
        val expected = postsOfFirstSection().map { it.getString("title") }
        val tab = firstTab()
        stub.await { shownTitles(tab).takeIf { it.size == expected.size } }

        val swipe = tab.requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        swipe.isRefreshing = true
        HomeFeedRefreshListener(tab).onRefresh() // what the layout calls when the list is pulled down
        // This check runs right after onRefresh, before any wait, so the posts must already be
        // empty at that point.
        assertTrue(tab.viewModel.posts.isEmpty())
        // Waits for the refreshing flag, set by hand above, to turn off. The tab serves only as a
        // non-null value for the block.
        stub.await { tab.takeIf { !swipe.isRefreshing } }
        assertEquals(expected, stub.await { shownTitles(tab).takeIf { it.size == expected.size } })
    }

    @Test
    fun tapOnAPostRowOpensItsDetail() {
        activity = stub.launchHome()
        val first = postsOfFirstSection().first()
        val tab = firstTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.list_category)
        // The view holder at adapter position 0 is awaited because the list may still be empty.
        // The tap goes to its item view.
        val row = stub.await { list.findViewHolderForAdapterPosition(0) }!!.itemView
        stub.tap(row)
        val detail = stub.await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container_outside) as ArticleDetailFragment? }!!
        // The detail opens in fragment_container_outside, not in the tab container, and its
        // extra_article_id must be the section's newest post id.
        assertEquals(first.getLong("id"), detail.requireArguments().getLong("extra_article_id"))
    }

    @Test
    fun tabWhoseTemplateIsTopShowsTheTopPosts() {
        activity = stub.launchHome()
        val home = stub.await { activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()?.takeIf { !it.menuItems.isNullOrEmpty() } }!!
        // indexOfFirst gives -1 when no menu item has template top. getTabAt(-1) then returns
        // null, and the !! throws.
        val index = home.menuItems!!.indexOfFirst { it.template == "top" }
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        val top = stub.await { home.pagerAdapter?.getCachedFragment(index) as TopNewsFragment? }!!

        // The server's top list opens with its newest post.
        val posts = JSONArray(File("stubs/server/data/posts.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // The newest post across all of posts.json, not just one section. maxByOrNull is null for
        // an empty array, and the !! turns that into an exception.
        val newest = posts.maxByOrNull { it.getLong("publishedAt") }!!.getString("title")
        val list = top.requireView().findViewById<RecyclerView>(R.id.list_news_top)
        // The block yields the title only once the list's texts contain it.
        assertEquals(newest, stub.await { newest.takeIf { texts(list).contains(it) } })
    }

    @Test
    fun backFromNotificationsToHomeShowsTheNewsAgain() {
        activity = stub.launchHome()
        firstTab()
        // The notifications item is tapped only after the first tab exists, so the home has loaded
        // before it is replaced.
        activity.findViewById<android.view.View>(R.id.navigation_notifications).performClick()
        stub.await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? notifications.NotificationsFragment }!!
        activity.findViewById<android.view.View>(R.id.navigation_home).performClick()

        // The takeIf on view waits for a HomeNewsFragment whose view exists again, not for one
        // that has no view yet.
        val home = stub.await { (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? HomeNewsFragment)?.takeIf { it.view != null } }!!
        val tabs = home.requireView().findViewById<TabLayout>(R.id.tabs)
        // Once at least one tab exists, the tab count must equal the menu item count; for example,
        // six menu items give six tabs.
        assertEquals(home.menuItems!!.size, stub.await { tabs.tabCount.takeIf { it > 0 } })
        val expected = postsOfFirstSection().map { it.getString("title") }
        // firstTab is called afresh because the shown home fragment may be a different instance
        // from the one before.
        assertEquals(expected, stub.await { shownTitles(firstTab()).takeIf { it.size == expected.size } })
    }

    @Test
    fun aTabChosenAfterTheHomeIsRecreatedReplacesTheRestoredOne() {
        // A change the activity does not take itself (dark mode, say) recreates it with its tab restored.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Built directly rather than through stub.launchHome. firstTab waits for the first tab
        // before the recreation.
        activity = home.get()
        firstTab()
        // recreate() destroys the activity and rebuilds it from its saved state, so the field must
        // point to the new instance.
        activity = home.recreate().get()
        activity.findViewById<android.view.View>(R.id.navigation_notifications).performClick()
        stub.await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? notifications.NotificationsFragment }!!
        // Exactly one child in the container means the notifications page replaced the restored
        // home instead of being added beside it.
        assertEquals(1, activity.findViewById<android.view.ViewGroup>(R.id.fragment_container).childCount)
    }

    @Test
    fun appLinkFromOutsideShowsTheNotificationPage() {
        // The launch intent carries the link. The selected bottom item is awaited, and the
        // container's fragment is then checked directly, without waiting.
        activity = stub.launchHome(stub.linkFromOutside("eetapp://braze/iam/notification_page"))
        assertEquals(R.id.navigation_notifications, stub.await { activity.mBottomNavigationView.selectedItemId.takeIf { it == R.id.navigation_notifications } })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is notifications.NotificationsFragment)
    }

    @Test
    fun newsletterLinkOpensTheNewsletters() {
        activity = stub.launchHome(stub.linkFromOutside("eetapp://braze/iam/newsletter_page"))
        // The fragment found under the name NewslettersFragment must be of that type.
        assertTrue(stub.shown(activity, "NewslettersFragment") is app.account.NewslettersFragment)
    }

    @Test
    fun subscriptionLinkOpensTheSubscribePage() {
        activity = stub.launchHome(stub.linkFromOutside("eetapp://braze/iam/subscription_page"))
        assertTrue(stub.shown(activity, "OfferSubscriptionFragment") is app.offer.OfferSubscriptionFragment)
    }

    /**
     * Signs [email] in, then a promo link is tapped while the app runs: singleTask hands it to the
     * home screen in front as a new intent.
     */
    private fun promoLinkWhileSignedIn(email: String, password: String, subscribed: Boolean): HomeActivity {
        stub.signIn(email, password)
        stub.awaitSignedIn()
        val subscriptions = app.container.AppContainer.appHelper.getInstance().userAccountRepository
        // This device's store holds no purchase: the subscription is the account's, on the server.
        subscriptions.billingClientLifecycle.purchases.postValue(emptyList())
        // For a subscriber, the matching subscriptions are awaited before the link arrives. A
        // reader who is not subscribed skips this wait.
        if (subscribed) stub.await { subscriptions.getMatchingSubs().isNotEmpty() }
        // A fresh activity is set up first and then given the link through newIntent, not through
        // its launch intent.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // promo_offer_cancel_1 is the key that the subscriber test looks up in promo.json and
        // expects back as category_name.
        home.newIntent(stub.linkFromOutside("eetapp://app.newsportal.example/x?deep_link_sub1=promo&deep_link_value=promo_offer_cancel_1"))
        return home.get()
    }

    @Test
    fun promoLinkOfASubscriberOpensTheServersOffer() {
        activity = promoLinkWhileSignedIn("subscriber@example.com", "subscriber-pass-1", true)
        val offer = stub.await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container_outside) as? app.offer.ResubscribeOfferFragment }!!
        val served = JSONObject(File("stubs/server/data/promo.json").readText()).getJSONObject("promo_offer_cancel_1")
        // extra_product is a JSON string. Only the first subscription's id in its data object is
        // compared with the served offer.
        val shown = JSONObject(offer.requireArguments().getString("extra_product")!!).getJSONObject("data")
        assertEquals(served.getJSONArray("subscriptions").getJSONObject(0).getString("subscriptionId"),
            shown.getJSONArray("subscriptions").getJSONObject(0).getString("subscriptionId"))
        assertEquals("promo_offer_cancel_1", offer.requireArguments().getString("category_name"))
    }

    @Test
    fun promoLinkOfAReaderWithoutPlaySubscriptionTellsItIsNotEligible() {
        activity = promoLinkWhileSignedIn("reader@example.com", "reader-pass-1", false)
        val expected = activity.getString(R.string.subs_promo_offer_not_eligible)
        // The block yields null until the latest toast is the not-eligible string, so an earlier
        // toast with other text does not satisfy it.
        assertEquals(expected, stub.await { org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.takeIf { it == expected } })
    }

    @Test
    fun tapOnALinksPushShowsItsCategoryTab() {
        // A push message that carries only a link (no newsid), to the server's second top category.
        val terms = JSONArray(File("stubs/server/data/terms.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // Index 1 picks the second top-level category in file order; this throws if there are
        // fewer than two.
        val catId = terms.filter { it.getString("taxonomy") == "category" && it.getLong("parent") == 0L }[1].getInt("termId")
        val app = application()
        val link = "https://app.newsportal.example/?deep_link_sub1=cat&deep_link_value=$catId"
        val payload = BrazeNotificationPayload(Bundle().apply { putString("t", "Title"); putString("a", "Body"); putString("uri", link) },
            Bundle(), app, BrazeConfigurationProvider(app))
        // The registered custom notification factory builds the notification from the payload.
        // Both !! throw if no factory is set or it returns null.
        val notification = Braze.customBrazeNotificationFactory!!.createNotification(payload)!!

        // The last intent saved on the content PendingIntent is what a tap would send, so
        // launching with it stands in for the tap.
        activity = stub.launchHome(shadowOf(notification.contentIntent).savedIntents.last())
        val home = stub.await { activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()?.takeIf { !it.menuItems.isNullOrEmpty() } }!!
        // The tab whose catId equals the link's value. The index must be above 0, which shows that
        // the link moved the pager off its first tab.
        val index = home.menuItems!!.indexOfFirst { it.catId == catId }
        assertTrue(index > 0)
        // Both the pager and the tab strip must land on that position.
        assertEquals(index, stub.await { home.mViewPager.currentItem.takeIf { it == index } })
        assertEquals(index, activity.findViewById<TabLayout>(R.id.tabs).selectedTabPosition)
    }

    @Test
    fun tapOnTheLiveStreamsNotificationOpensTheLiveStream() {
        // setupService creates the messaging service and runs its onCreate. The message data
        // carries a post id and the important flag but no link.
        val push = Robolectric.setupService(com.lorlevex.news.fcm.MyFirebaseMessagingService::class.java)
        push.onMessageReceived(com.google.firebase.messaging.RemoteMessage.Builder("news@fcm.googleapis.com")
            .setData(mapOf("postId" to "2299018", "title" to "Live now", "important" to "1")).build())
        val notifications = shadowOf(application().getSystemService(android.app.NotificationManager::class.java)).allNotifications
        // single() fails unless exactly one notification was posted. The last intent saved on its
        // content intent stands in for the tap.
        val tap = shadowOf(notifications.single().contentIntent).savedIntents.last()

        activity = stub.launchHome(tap)
        // The fragment shown in fragment_container_outside must be the live video page.
        assertTrue(stub.await { activity.supportFragmentManager.findFragmentById(R.id.fragment_container_outside) } is app.ui.LiveVideoFragment)
    }

    private fun application() = org.robolectric.RuntimeEnvironment.getApplication()

    @Test
    fun scrollingToTheListsEndAddsTheNextPageOnce() {
        // The server's data with more posts in the first section than one page (10) holds.
        val posts = JSONArray(File("stubs/server/data/posts.json").readText())
        val section = postsOfFirstSection().first()
        // Makes ten copies of the section's newest post, with ids 9001 to 9010, each one hour
        // older than the one before; the third, for example, gets publishedAt minus 10800. The
        // copies keep the original terms, so they fall in the same section.
        for (i in 1..10) {
            posts.put(JSONObject(section.toString()).put("id", 9000 + i).put("title", "Brief $i")
                .put("publishedAt", section.getLong("publishedAt") - i * 3600))
        }
        // The rewritten file is served before the launch. The in-memory array also keeps the
        // original posts, and the expected list below uses them.
        stub.serveChangedData { data -> File(data, "posts.json").writeText(posts.toString()) }
        activity = stub.launchHome()
        val tab = firstTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.list_category)
        val adapter = list.adapter as app.category.PostAdapter
        // The first page, and the row that stands for the pages still to come.
        assertEquals(11, stub.await { adapter.itemCount.takeIf { it == 11 } })

        // One large scroll reaches the end of the list.
        list.scrollBy(0, 100_000)
        // The block yields the rows only when there are exactly 12 and none of them has type 95.
        val titles = stub.await { adapter.currentList.takeIf { it.size == 12 && it.none { row -> row.type == 95 } } }!!.map { it.item.post.title }
        // The expected titles are the added briefs plus the section's original posts, newest
        // first, compared with the adapter's whole list.
        val expected = (0 until posts.length()).map { posts.getJSONObject(it) }
            .filter { p -> p.getLong("id") > 9000 || p.getLong("id") in postsOfFirstSection().map { it.getLong("id") } }
            .sortedByDescending { it.getLong("publishedAt") }.map { it.getString("title") }
        assertEquals(expected, titles)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aRowScrolledInForAPostWithoutAuthorsShowsNoAuthor() {
        // After the server's posts of the first section, older ones without authors: one page (10) in all.
        val posts = JSONArray(File("stubs/server/data/posts.json").readText())
        val oldest = postsOfFirstSection().last()
        // Adds enough briefs to bring the section to 10 posts; for example, 3 section posts give
        // briefs 1 to 7. With 10 or more posts the range is empty and nothing is added.
        for (i in 1..10 - postsOfFirstSection().size) {
            posts.put(JSONObject(oldest.toString()).put("id", 9000 + i).put("title", "Brief $i").put("authors", JSONArray())
                .put("publishedAt", oldest.getLong("publishedAt") - i * 3600))
        }
        stub.serveChangedData { data -> File(data, "posts.json").writeText(posts.toString()) }
        activity = stub.launchHome()
        val list = firstTab().requireView().findViewById<RecyclerView>(R.id.list_category)
        val adapter = list.adapter as app.category.PostAdapter
        stub.await { adapter.itemCount.takeIf { it == 10 } }

        // Rows that leave the screen are bound again to the posts that come in.
        val shown = mutableListOf<String>()
        // Forty scrolls of 200 pixels move 8000 pixels down on the shorter 640dp screen, so rows
        // leave the screen and are bound again.
        repeat(40) {
            list.scrollBy(0, 200)
            (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .filterIsInstance<app.category.NewsImageViewHolder>()
                .filter { adapter.currentList[it.bindingAdapterPosition].item.post.id > 9000 }
                .mapTo(shown) { it.authorView.text.toString() }
        }
        // A non-empty list shows that some brief rows were seen, so the next check compares
        // something.
        assertTrue(shown.isNotEmpty())
        // Every collected author text must be empty. Mapping shown to empty strings gives a list
        // of the same size to compare against.
        assertEquals(shown.map { "" }, shown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun anElectionRowScrolledInForAPostWithoutThumbnailShowsNone() {
        // Three election blocks of one post each, far apart on the top tab: the newest post, with a
        // thumbnail, then the second and third newest, without one.
        val posts = JSONArray(File("stubs/server/data/posts.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // Destructuring takes the first and third posts by publishedAt, newest first. It throws if
        // there are fewer than three posts.
        val (newest, _, third) = posts.sortedByDescending { it.getLong("publishedAt") }
        // The inline data URI is set only on the newest post, so only that post carries a
        // thumbnail.
        stub.serveChangedData { data ->
            val picture = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGP4z8AARwzEcQCukw/x0F8jngAAAABJRU5ErkJggg=="
            File(data, "posts.json").writeText(JSONArray(posts.map { p ->
                JSONObject(p.toString()).also { if (it.getLong("id") == newest.getLong("id")) it.put("thumbnail", picture) } }).toString())
            val sections = JSONObject(File(data, "sections.json").readText())
            fun election(title: String, offset: Int) = JSONObject().put("type", "home_election_2024").put("title", title)
                .put("fill", JSONObject().put("count", 1).put("offset", offset))
            fun block(title: String) = JSONObject().put("type", "home_news_block").put("title", title).put("fill", JSONObject().put("count", 10))
            // Ten-post news blocks sit between the election blocks, which keeps Vote C well below
            // the first screen.
            sections.getJSONObject("eet_top_posts_list").put("sections", JSONArray().put(election("Vote A", 0)).put(block("More"))
                .put(election("Vote B", 1)).put(block("Again")).put(election("Vote C", 2)))
            File(data, "sections.json").writeText(sections.toString())
        }
        activity = stub.launchHome()
        val home = stub.await { activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().firstOrNull()?.takeIf { !it.menuItems.isNullOrEmpty() } }!!
        val index = home.menuItems!!.indexOfFirst { it.template == "top" }
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        val top = stub.await { home.pagerAdapter?.getCachedFragment(index) as TopNewsFragment? }!!
        val list = stub.await { top.view?.findViewById<RecyclerView>(R.id.list_news_top) }!!
        // Finds the on-screen SectionViewHolder2 titled block and returns the view holder of the
        // first child of its inner list. It returns null if the block is not laid out or has no
        // child; a holder of another type throws on the cast.
        fun postRow(block: String) = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
            .filterIsInstance<SectionViewHolder2>().firstOrNull { it.title.text.toString() == block }
            ?.recyclerView?.let { inner -> inner.getChildAt(0)?.let { inner.getChildViewHolder(it) } } as app.home.feed.SectionTitleViewHolder?
        stub.await { postRow("Vote A")?.thumbnailView?.drawable }!!

        // Rows that leave the screen are bound again to the blocks and posts that come in.
        repeat(400) { if (postRow("Vote C") == null) { list.scrollBy(0, 200); shadowOf(android.os.Looper.getMainLooper()).idle() } }
        // The row must show the third post's title, so the thumbnail is checked only once the row
        // is bound to Vote C's post.
        val row = stub.await { postRow("Vote C")?.takeIf { it.titleView.text.toString() == third.getString("title") } }!!
        // A null drawable means the row shows no image.
        assertEquals(null, row.thumbnailView.drawable)
    }
}
