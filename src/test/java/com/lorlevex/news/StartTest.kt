package com.lorlevex.news

import android.os.Looper
import android.view.View
import app.container.AppContainer
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.json.JSONArray
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensHomeActivityOnMainApplication() {
        val application = RuntimeEnvironment.getApplication()
        assertTrue(application is MainApplication)
        val launch = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        assertNotNull(activity.findViewById<View>(R.id.fragment_container_outside))
        assertEquals(R.id.navigation_home, activity.mBottomNavigationView.selectedItemId)
    }

    @Test
    fun homeTabsAreTheTopSectionsOfTheServersMenu() {
        val server = StubServer()
        System.setProperty("news.server.url", server.start())
        try {
            AppContainer.instance = null // a fresh process builds its container on this application
            val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            val tabs = activity.findViewById<TabLayout>(R.id.tabs)
            val deadline = System.currentTimeMillis() + 10_000
            while (tabs.tabCount == 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            shadowOf(Looper.getMainLooper()).idle()

            val terms = JSONArray(File("stubs/server/data/terms.json").readText())
            val topSections = (0 until terms.length()).map { terms.getJSONObject(it) }
                .filter { it.getString("taxonomy") == "category" && it.getLong("parent") == 0L }
                .map { it.getString("name") }
            assertEquals(topSections, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        } finally {
            System.clearProperty("news.server.url")
            // The tabs' pages may still be loading: the server is left to finish their requests.
            try { server.shutdown() } catch (e: java.io.IOException) {}
        }
    }
}
