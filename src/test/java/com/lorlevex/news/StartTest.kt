package com.lorlevex.news

import android.view.View
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}
