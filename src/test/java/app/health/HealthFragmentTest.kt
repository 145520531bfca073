package app.health

import android.os.Looper
import app.home.HomeNewsFragment
import app.container.AppContainer
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HealthFragmentTest {
    private val server = StubServer()

    @Before
    fun pointAtServer() {
        System.setProperty("news.server.url", server.start())
        AppContainer.instance = null
    }

    @After
    fun stopServer() {
        System.clearProperty("news.server.url")
        try { server.shutdown() } catch (e: java.io.IOException) {}
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theHealthTabShowsTheHealthSectionsPosts() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        idleUntil { (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text.toString() == "Health" } }
        val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text.toString() == "Health" }
        tab.select()
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().first().pagerAdapter!!
        val page = { pager.getCachedFragment(tab.position) }
        idleUntil { (page() as? HealthFragment)?.postsByInstanceId?.isNotEmpty() == true }

        val health = page() as HealthFragment
        val posts = JSONArray(File("stubs/server/data/posts.json").readText())
        val inHealth = (0 until posts.length()).map { posts.getJSONObject(it) }
            .filter { p -> (0 until p.getJSONArray("terms").length()).any { p.getJSONArray("terms").getLong(it) == 301L } }
            .map { it.getLong("id") }
        assertEquals(inHealth.sorted(), health.postsByInstanceId.values.flatten().map { it.id }.distinct().sorted())
    }
}
