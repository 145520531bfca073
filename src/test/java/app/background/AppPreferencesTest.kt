/*
 * Checks that AppPreferences writes values through its background save methods under the keys
 * their readers use, and that GdprConsentLiveData follows the stored GDPR flag. The saves run on
 * the preferences' executor, so the first test drains that executor before reading the shared
 * preferences directly.
 */
package app.background

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {

    @Test
    fun backgroundSavesAreReadBackUnderTheKeysTheirReadersUse() {
        val prefs = AppPreferences(RuntimeEnvironment.getApplication())
        // The playback screen saves its choice; the home settings read it with default 1.
        prefs.saveInBackground(0, "pref_playback_in_feed_videos")
        // The banner close saves the banner id that the home feed compares against.
        prefs.saveTimestamp(42L, "CLOSED_NEWS_BANNER_ID")
        // Waiting on an empty task queued after the saves lets them finish first on the one-thread
        // executor; the 5-second limit fails the test instead of hanging it.
        prefs.executor.submit {}.get(5, TimeUnit.SECONDS)
        assertEquals(0, prefs.prefs.getInt("pref_playback_in_feed_videos", 1))
        assertEquals(42L, prefs.prefs.getLong("CLOSED_NEWS_BANNER_ID", 0L))
    }

    @Test
    fun gdprLiveDataFollowsTheStoredFlag() {
        val prefs = AppPreferences(RuntimeEnvironment.getApplication())
        val liveData = GdprConsentLiveData(prefs.prefs)
        val seen = ArrayList<Boolean>()
        liveData.observeForever { seen.add(it) }
        prefs.prefs.edit().putBoolean("pref_show_gdpr_dialog", true).commit()
        prefs.prefs.edit().putBoolean("other_key", false).commit()
        // The first false is emitted on observe while the flag is still unset, true comes from the
        // commit, and the commit of other_key adds no value.
        assertEquals(listOf(false, true), seen)
    }
}
