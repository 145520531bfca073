package app.health

import app.home.HomeNewsFragment
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.R
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HealthFragmentTest {
    @get:Rule val stub = StubServerRule()

    @Test
    fun theHealthTabShowsTheHealthSectionsPosts() {
        val activity = stub.launchHome()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        stub.await { (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text.toString() == "Health" } }
        val tab = (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text.toString() == "Health" }
        tab.select()
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<HomeNewsFragment>().first().pagerAdapter!!
        val page = { pager.getCachedFragment(tab.position) }
        stub.await { (page() as? HealthFragment)?.postsByInstanceId?.isNotEmpty() == true }

        val health = page() as HealthFragment
        val posts = JSONArray(File("stubs/server/data/posts.json").readText())
        val inHealth = (0 until posts.length()).map { posts.getJSONObject(it) }
            .filter { p -> (0 until p.getJSONArray("terms").length()).any { p.getJSONArray("terms").getLong(it) == 301L } }
            .map { it.getLong("id") }
        assertEquals(inHealth.sorted(), health.postsByInstanceId.values.flatten().map { it.id }.distinct().sorted())
    }
}
