/*
 * Opens the Epoch Casts home on one show's tab and lays out that tab's episode list so its rows
 * can be tapped. Online, a tapped episode opens the AudioPlayerFragment sheet and plays the
 * episode's audio in the activity's audio player. Offline, it plays in place under the page's mini
 * player. The download button starts MyDownloadService, which the test then runs by hand. The test
 * reads back the stored request's id and its parcelled metadata, then checks that a second tap
 * opens the download actions instead of queueing again.
 */
package app.podcast

import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class PodcastTest {
    @get:Rule val stub = StubServerRule()

    /**
     * Opens the Epoch Casts home on the tab of the Morning Brief podcast, as the home screen's
     * podcast button does, and lays out the first episodes of that tab's show page.
     */
    private fun openShow(activity: HomeActivity): Pair<Fragment, RecyclerView> {
        // Uses the show id 41L; the home then selects that show's tab.
        activity.openEpochCasts(41L)
        val home = stub.shown(activity, "CastsHomeFragment")
        // The show page is a child of CastsHomeFragment and may not have its view yet, so the wait
        // ends only at a PodcastCategoryFragment with a created view.
        val page = stub.await { home.childFragmentManager.fragments.firstOrNull { it is PodcastCategoryFragment && it.view != null } }!!
        val list = page.requireView().findViewById<RecyclerView>(R.id.category_list)
        // The adapter is filled after the page appears, so the wait holds until it has at least
        // one item.
        stub.await { (list.adapter?.itemCount ?: 0) > 0 }
        // Robolectric lays nothing out by itself. Measuring and laying out at 1080×1920 makes the
        // RecyclerView bind rows, without which findViewHolderForAdapterPosition gives null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return page to list
    }

    @Test
    fun castsHomeOpensOnTheShowsTabAndListsItsEpisodes() {
        val activity = stub.launchHome()
        val (page, list) = openShow(activity)
        val title = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.title)
        assertEquals("Morning Brief: the week ahead", title.text.toString())
        // The selected tab of the parent CastsHomeFragment must be the show's own tab, not just
        // any tab listing its episodes.
        val tabs = (page.parentFragment as CastsHomeFragment).binding!!.tabs
        assertEquals("Morning Brief", tabs.getTabAt(tabs.selectedTabPosition)!!.text.toString())
    }

    /** Online (the rule's phone is on Wi-Fi), tapping an episode opens its player sheet, which loads the post and plays its audio. */
    @Test
    fun episodeSheetLoadsThePostAndPlaysItsAudio() {
        val activity = stub.launchHome()
        openShow(activity).second.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Runs the work the click posted to the main looper, so the sheet is added before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("AudioPlayerFragment") as AudioPlayerFragment
        // The player's item and the sheet's title are filled separately, so both must be set
        // before either is checked.
        stub.await { activity.audioViewModel.player?.currentMediaItem != null && sheet.binding!!.title.text.isNotEmpty() }
        assertEquals("Morning Brief: the week ahead", sheet.binding!!.title.text.toString())
        val uri = activity.audioViewModel.player!!.currentMediaItem!!.localConfiguration!!.uri.toString()
        assertEquals(true, uri.endsWith("/audio/1007.mp3"))
    }

    /** Offline, tapping an episode plays it in place, under the show's mini player, and opens no sheet. */
    @Test
    fun offlineTapPlaysTheEpisodeInPlace() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Gives the active network capabilities with no transports, so the app sees no connection,
        // whatever the rule set up.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val activity = stub.launchHome()
        val (page, list) = openShow(activity)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Offline, no sheet is added; the activity's audio player itself is checked for the
        // episode's audio.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("AudioPlayerFragment"))
        assertEquals(true, activity.audioViewModel.player!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/audio/1007.mp3"))
        val miniPlayer = page.requireView().findViewById<android.view.View>(R.id.article_detail_mini_player)
        // The mini player is shown after playback starts, so its visibility is awaited before its
        // title is read.
        stub.await { miniPlayer.visibility == android.view.View.VISIBLE }
        assertEquals("Morning Brief: the week ahead", miniPlayer.findViewById<TextView>(R.id.miniPlayerTitle).text.toString())
    }

    /** An episode's download button queues it with the download service, under its audio URL, its metadata as its data. */
    @Test
    fun downloadButtonQueuesTheEpisodeWithTheDownloadService() {
        val activity = stub.launchHome()
        val (page, list) = openShow(activity)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.download_button).performClick()

        // The click only starts the service; Robolectric records the intent without running the
        // service.
        val intent = shadowOf(activity.application).nextStartedService
        assertEquals(com.alsavio.custom.download.MyDownloadService::class.java.name, intent.component!!.className)
        // Builds the service with the recorded intent and sends it one start command, so it
        // handles the download request as a real start would.
        val service = Robolectric.buildService(com.alsavio.custom.download.MyDownloadService::class.java, intent).create().startCommand(0, 1)
        val index = app.player.PlayerUtils.getDownloadManager(activity).downloadIndex
        // Reads the first row of the download manager's index, polling until the service has
        // written it.
        val download = stub.await { index.getDownloads().use { c -> if (c.moveToNext()) c.download else null } }
        assertEquals(true, download!!.request.id.endsWith("/audio/1007.mp3"))
        // The request's data holds a Bundle marshalled into a Parcel. The bytes are unmarshalled
        // and the position reset to 0 so the Bundle reads from the start.
        val data = android.os.Parcel.obtain().apply { unmarshall(download!!.request.data, 0, download!!.request.data.size); setDataPosition(0) }
        val metadata = androidx.media3.common.MediaMetadata.fromBundle(android.os.Bundle.CREATOR.createFromParcel(data))
        assertEquals("Morning Brief: the week ahead", metadata.title.toString())

        // Once the show's list knows of the download, the button opens its actions and queues nothing twice.
        val adapter = list.adapter as PodcastPostAdapter
        // Waits until the list's first item carries download info, which only comes after the list
        // learns of the download.
        stub.await { adapter.currentList.firstOrNull()?.item?.downloadInfo?.isDownloadExist }
        // Lays the list out again so the row is bound with its new download state before it is
        // tapped.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.download_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A null next service shows the second tap started nothing.
        assertEquals(null, shadowOf(activity.application).nextStartedService)
        assertEquals(true, page.parentFragmentManager.findFragmentByTag("AudioDownloadActionsFragment") is app.audio.DownloadActionsFragment)
        // Stops the service the test created, since nothing else will.
        service.destroy()
    }
}
