/*
 * Checks the start from the launcher: the manifest's application class, the launch intent's
 * target, and HomeActivity's first layout with its bottom navigation on home. The second test
 * compares the home tabs with the top-level categories read straight from
 * stubs/server/data/terms.json, so editing that data changes the expected tabs.
 */
package com.lorlevex.news

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.json.JSONArray
import stubs.server.StubServerRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule val stub = StubServerRule()

    @Test
    fun launcherOpensHomeActivityOnMainApplication() {
        val application = RuntimeEnvironment.getApplication()
        assertTrue(application is MainApplication)
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)

        val activity = stub.launchHome(launch)
        assertNotNull(activity.findViewById<View>(R.id.fragment_container_outside))
        assertEquals(R.id.navigation_home, activity.mBottomNavigationView.selectedItemId)
    }

    @Test
    fun homeTabsAreTheTopSectionsOfTheServersMenu() {
        val activity = stub.launchHome()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // The tabs fill in only after the menu answer arrives, so the test waits until at least
        // one tab exists.
        stub.await { tabs.tabCount != 0 }

        val terms = JSONArray(File("stubs/server/data/terms.json").readText())
        // A top section is a category term with parent 0 and no menu key. For example, a category
        // World with parent 0 gives a tab World, while a child category or a term with a menu key
        // gives none. Names keep the file's order, and the tabs must match in that same order.
        val topSections = (0 until terms.length()).map { terms.getJSONObject(it) }
            .filter { it.getString("taxonomy") == "category" && it.getLong("parent") == 0L && !it.has("menu") }
            .map { it.getString("name") }
        assertEquals(topSections, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }
}
