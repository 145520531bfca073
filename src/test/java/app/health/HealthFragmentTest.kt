package app.health

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeNewsFragment
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import jm.ArticleDetailFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServerRule
import stubs.server.texts
import stubs.server.views
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class HealthFragmentTest {
    /** A day's posts, newer than the data's: two videos without authors (documentaries, shorts) and a signed health story; and a link on the disclaimer that lacks its scheme. */
    @get:Rule val stub = StubServerRule(returningReader = true) { data ->
        val posts = JSONArray(File(data, "posts.json").readText())
        for ((id, term, author) in listOf(Triple(2001, 144182, null), Triple(2002, 227417, null), Triple(2003, 301, 501))) {
            posts.put(JSONObject().put("id", id).put("title", "New post $id").put("content", JSONArray().put("Text of $id"))
                .put("publishedAt", 1765900000 + id).put("primaryTerm", term).put("terms", JSONArray().put(term))
                .put("authors", JSONArray(listOfNotNull(author))).put("video", "/video/1008.mp4".takeIf { author == null }))
        }
        File(data, "posts.json").writeText(posts.toString())
        val sections = File(data, "sections.json")
        sections.writeText(sections.readText().replace("\"title\": \"Medical disclaimer\",", "\"title\": \"Medical disclaimer\", \"link\": \"www.newsportal.example/health/disclaimer\","))
    }

    @Test
    fun eachBlockOfTheHealthTabShowsItsPostsAndATapOnOneOpensIt() {
        val activity = stub.launchHome()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        stub.await { (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text.toString() == "Health" } }
        val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text.toString() == "Health" }
        tab.select()
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().first().pagerAdapter!!
        val health = stub.await { (pager.getCachedFragment(tab.position) as? HealthFragment)?.takeIf { it.postsByInstanceId.isNotEmpty() } }!!
        val list = health.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val blocks = health.edsSectionAdapter.currentList
        // One block of each kind the page serves, the row on a phone giving its first column's block.
        assertEquals(
            setOf("health-disclaimer", "section/hero", "section/main-story", "section/ranked-combo", "section/article-row",
                "section/book-carousel", "section/newsletter-list", "section/article-list-new", "section/video-row",
                "section/opinion-block", "section/icon-list", "section/standard-combo", "section/block-combo",
                "section/article-list", "section/article-list-cards", "section/large-video-combo", "section/featured-card-list"),
            blocks.map { it.resolveCompId() }.toSet()
        )

        // The blocks without posts show their own text (the disclaimer's title, the icon list's first topic).
        for ((position, block) in blocks.withIndex().filter { it.value.getAllPosts().isEmpty() }) {
            list.scrollToPosition(position)
            val expected = listOfNotNull(block.title ?: block.nodes?.firstOrNull()?.title)
            assertEquals(block.compId, expected, stub.await {
                list.findViewHolderForAdapterPosition(position)?.itemView?.let { texts(it) }?.let { shown -> expected.filter { it in shown } }?.takeIf { it == expected }
            })
        }

        // Each block with posts shows its first post, and a tap on it opens that post.
        val withPosts = blocks.withIndex().filter { it.value.getAllPosts().isNotEmpty() }
        assertEquals(13, withPosts.size)
        for ((position, block) in withPosts) {
            val post = block.getAllPosts().first()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // taps within a second of another are dropped
            list.scrollToPosition(position)
            val shown = stub.await {
                list.findViewHolderForAdapterPosition(position)?.itemView?.let { views(it) }
                    ?.filterIsInstance<TextView>()?.firstOrNull { it.isShown && it.text.toString() == post.postTitle }
            }
            assertTrue("${block.compId} shows ${post.postTitle}", shown != null)

            var tapped: View = shown!!
            while (!tapped.hasOnClickListeners()) tapped = tapped.parent as View
            tapped.performClick()
            val detail = stub.await { activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as? ArticleDetailFragment }
            assertEquals(block.compId, post.userId, detail?.requireArguments()?.getLong("extra_article_id"))
            // Past the free meter the sign-in page opens above the post: back until the section shows.
            stub.await {
                if (activity.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") == null) true
                else null.also { activity.onBackPressedDispatcher.onBackPressed() }
            }
        }
    }

    @Test
    fun aHeroAndALargeVideoComboWithoutPostsLeaveTheTabShown() {
        // Both blocks ask for Top News, which holds no posts: the server sends them an empty post list.
        val health = healthTabServedFrom { data ->
            val sections = JSONObject(File(data, "sections.json").readText())
            val nodes = sections.getJSONObject("eet_section_page_health").getJSONArray("nodes")
            for (i in 0 until nodes.length()) nodes.getJSONObject(i).takeIf { it.getString("id") in setOf("health-hero", "health-large-video") }
                ?.getJSONObject("fill")?.put("term", 1)
            File(data, "sections.json").writeText(sections.toString())
        }
        val list = health.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val blocks = health.edsSectionAdapter.currentList
        for (compId in listOf("section/hero", "section/large-video-combo")) {
            val position = blocks.indexOfFirst { it.resolveCompId() == compId }
            assertTrue(compId, blocks[position].getAllPosts().isEmpty())
            list.scrollToPosition(position)
            assertTrue(compId, stub.await { list.findViewHolderForAdapterPosition(position) } != null)
        }
        assertTrue(health.isResumed)
    }

    @Test
    fun aDisclaimerLinkThatNoAppTakesLeavesTheTabOpen() {
        val activity = stub.launchHome()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val tab = stub.await { (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.text.toString() == "Health" } }!!
        tab.select()
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().first().pagerAdapter!!
        val health = stub.await { pager.getCachedFragment(tab.position) as? HealthFragment }!!
        val title = stub.await { health.view?.let(::views)?.filterIsInstance<TextView>()?.firstOrNull { it.text.toString() == "Medical disclaimer" } }!!
        // No app takes the disclaimer's link; as on a device, such a start throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        title.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(health.isResumed)
    }

    /** The health tab, opened from the launcher once the server serves its data as [change] leaves it, with its posts loaded. */
    private fun healthTabServedFrom(change: (File) -> Unit): HealthFragment {
        stub.serveChangedData(change)
        val activity = stub.launchHome()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        val tab = stub.await { (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.firstOrNull { it.text.toString() == "Health" } }!!
        tab.select()
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().first().pagerAdapter!!
        return stub.await { (pager.getCachedFragment(tab.position) as? HealthFragment)?.takeIf { it.postsByInstanceId.isNotEmpty() } }!!
    }

    /** The health tab on a phone's height with [lastBlock] added at its end, scrolled down until that block is bound: its holder. */
    private fun lastHealthBlock(lastBlock: JSONObject, change: (File) -> Unit = {}): RecyclerView.ViewHolder {
        val health = healthTabServedFrom { data ->
            change(data)
            val sections = JSONObject(File(data, "sections.json").readText())
            sections.getJSONObject("eet_section_page_health").getJSONArray("nodes").put(lastBlock)
            File(data, "sections.json").writeText(sections.toString())
        }
        val list = health.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val last = health.edsSectionAdapter.itemCount - 1
        // Blocks that leave the screen are bound again to the blocks that come in.
        repeat(400) { if (list.findViewHolderForAdapterPosition(last) == null) { list.scrollBy(0, 200); shadowOf(Looper.getMainLooper()).idle() } }
        return stub.await { list.findViewHolderForAdapterPosition(last) }!!
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aRankedBlockScrolledInWithFewPostsShowsNoPostsOfTheBlockBefore() {
        // After the first ranked block (five posts, two of them cards), a second one of two other posts.
        val block = lastHealthBlock(JSONObject().put("id", "health-ranked-few").put("compId", "section/ranked-combo")
            .put("nodes", JSONArray().put(JSONObject().put("compId", "section/article-list").put("fill", JSONObject().put("count", 2).put("offset", 5)))))
        val shown = stub.await { views(block.itemView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.takeIf { it.isNotEmpty() } }!!
        val posts = JSONArray(File("stubs/server/data/posts.json").readText()).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        val firstFive = posts.sortedByDescending { it.getLong("publishedAt") }.take(5).map { it.getString("title") }
        assertEquals(emptyList<String>(), shown.filter { it in firstFive })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aBlockScrolledInForABreakingPostShowsNoLiveStyleOfTheBlockBefore() {
        // The newest health post is live, and the blocks of the health posts show it first (the hero
        // becomes one of them, far above); the last block shows a breaking post.
        val block = lastHealthBlock(JSONObject().put("id", "health-breaking").put("compId", "section/article-list")
            .put("fill", JSONObject().put("term", 98894).put("count", 1))) { data ->
            val terms = JSONArray(File(data, "terms.json").readText())
            for ((id, name) in listOf(200820 to "Live", 98894 to "Breaking")) {
                terms.put(JSONObject().put("termId", id).put("name", name).put("slug", name).put("taxonomy", "post_tag").put("parent", 0))
            }
            File(data, "terms.json").writeText(terms.toString())
            val posts = JSONArray(File(data, "posts.json").readText())
            val now = System.currentTimeMillis() / 1000
            for ((id, term) in listOf(2001 to 200820, 2002 to 98894)) {
                posts.put(JSONObject().put("id", id).put("title", "Post $id").put("content", JSONArray().put("Text")).put("publishedAt", now - id)
                    .put("updatedAt", now).put("primaryTerm", 301).put("terms", JSONArray().put(301).put(term)).put("authors", JSONArray().put(501)))
            }
            File(data, "posts.json").writeText(posts.toString())
            val sections = JSONObject(File(data, "sections.json").readText())
            sections.getJSONObject("eet_section_page_health").getJSONArray("nodes").getJSONObject(1).put("compId", "section/article-list")
            File(data, "sections.json").writeText(sections.toString())
        }
        val top = (block as app.home2.NodeBlockViewHolder).binding.title as View
        val label = stub.await { top.findViewById<TextView>(R.id.tv_label).takeIf { it.text.toString() == "Breaking" } }!!
        assertEquals(listOf(null, null, null, null), label.compoundDrawables.toList())
        val live = ContextCompat.getColor(label.context, R.color.live_label)
        assertNotEquals(live, top.findViewById<TextView>(R.id.tv_story_time).currentTextColor)
    }
}
