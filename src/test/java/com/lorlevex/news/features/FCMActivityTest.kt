/*
 * Creates the activity with a saved-state bundle holding one string and expects its tag's log to
 * hold exactly one message: that bundle written out key by key between markers.
 */
package com.lorlevex.news.features

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FCMActivityTest {

    @Test
    fun restoredBundleIsLoggedKeyByKey() {
        Robolectric.buildActivity(FCMActivity::class.java).create(Bundle().apply { putString("postId", "5") })
        val logged = ShadowLog.getLogsForTag("FCMActivity").map { it.msg }
        assertEquals(listOf("Bundle{ postId => 5; }Bundle"), logged)
    }
}
