/*
 * Checks the notifications tab and its topic settings against the stub server's own JSON files,
 * read relative to the working directory. The first test recomputes, from terms.json and
 * posts.json, which post titles should be listed and compares them as a set with the fragment's
 * adapter. The second opens the manage menu item and compares the settings view model's distinct
 * terms, in order, with the terms that carry a notify key.
 */
package notifications

import android.os.Looper
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.NotificationEntity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {

    // A returning reader: onboarding is behind them.
    @get:Rule val stub = StubServerRule(returningReader = true)

    /** Titles of the posts filed under a term that notifies (or under one of its children). */
    private fun postsOfNotifyingTerms(): Set<String> {
        val terms = JSONArray(File("stubs/server/data/terms.json").readText())
        val notifying = (0 until terms.length()).map { terms.getJSONObject(it) }
            .filter { it.optBoolean("notify") }.map { it.getLong("termId") }.toSet()
        // Maps each term to its parent, so a post filed under a child of a notifying term also
        // counts; only one level up is checked.
        val parents = (0 until terms.length()).map { terms.getJSONObject(it) }
            .associate { it.getLong("termId") to it.getLong("parent") }
        val posts = JSONArray(File("stubs/server/data/posts.json").readText())
        // For example, a post filed only under a term whose parent has notify true is kept, even
        // if its own term has no notify key.
        return (0 until posts.length()).map { posts.getJSONObject(it) }.filter { post ->
            val filed = post.getJSONArray("terms")
            (0 until filed.length()).any { filed.getLong(it) in notifying || parents[filed.getLong(it)] in notifying }
        }.map { it.getString("title") }.toSet()
    }

    @Test
    fun theNotificationsTabListsTheServersNotificationPosts() {
        val activity = stub.launchHome()
        activity.mBottomNavigationView.selectedItemId = R.id.navigation_notifications
        // Idling lets the tab selection replace the shown fragment before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.mNotificationsFragment
        stub.await { fragment.mRecyclerViewAdapter.itemCount != 0 }
        val shown = fragment.mRecyclerViewAdapter.currentList.map { (it as NotificationEntity).title }
        assertEquals(postsOfNotifyingTerms(), shown.toSet())
        assertEquals(shown.size, fragment.mRecyclerViewAdapter.itemCount)
    }

    @Test
    fun manageOpensTheTopicSettingsWithTheServersTopics() {
        val activity = stub.launchHome()
        activity.mBottomNavigationView.selectedItemId = R.id.navigation_notifications
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).clickMenuItem(R.id.manage)
        val settings = stub.shown(activity, "NotificationSettingFragment") as NotificationSettingsFragment
        stub.await { !settings.viewModel.distinctTerms.value.isNullOrEmpty() }
        val terms = JSONArray(File("stubs/server/data/terms.json").readText())
        // has, not optBoolean: each term with a notify key, true or false, is a topic, while the
        // list test counts only terms set to true.
        val topics = (0 until terms.length()).map { terms.getJSONObject(it) }.filter { it.has("notify") }.map { it.getString("name") }
        assertEquals(topics, settings.viewModel.distinctTerms.value!!.map { it.name })
    }
}
