package app.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.C
import androidx.media3.common.Player
import app.player2.PlayerViewModel
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class LiveVideoFragmentTest {

    @get:Rule val stub = StubServerRule()

    private lateinit var activity: HomeActivity

    /** Opens the live screen as the home screen does, and waits until its stream is loaded in the shared player. */
    private fun openLive(): Pair<Player, LiveVideoFragment> {
        activity = stub.launchHome()
        activity.openLiveVideo("Live")
        shadowOf(Looper.getMainLooper()).idle()
        val player = ViewModelProvider(activity)[PlayerViewModel::class.java].player!!
        stub.await { player.currentMediaItem }
        return player to activity.supportFragmentManager.findFragmentByTag("LiveVideoFragment") as LiveVideoFragment
    }

    /** Opens the settings sheet from the live player's gear; the function it gives finds the sheet's row showing a text. */
    private fun openSettings(live: LiveVideoFragment): (String) -> View? {
        live.playerView.findViewById<View>(R.id.exo_dialog_settings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("VideoSettingFragment") as hd.VideoSettingsSheet
        val list = sheet.binding!!.recyclerView
        return { text ->
            stub.await {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
                list.layout(0, 0, 1080, list.measuredHeight)
                (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { child ->
                    val texts = ArrayList<View>()
                    child.findViewsWithText(texts, text, View.FIND_VIEWS_WITH_TEXT)
                    texts.isNotEmpty()
                }
            }
        }
    }

    /** The live alert of the home screen names the stream on air; its tap plays the stream in the shared player. */
    @Test
    fun liveAlertOpensTheStreamInTheSharedPlayer() {
        val activity = stub.launchHome()
        val alert = activity.findViewById<View>(R.id.live_alert_container)
        stub.await { alert.visibility == View.VISIBLE }
        // Only the stream that has started and not ended is on air.
        assertEquals("Election night: the results as they come in",
            alert.findViewById<TextView>(R.id.live_alert_title).text.toString())

        alert.performClick()
        val player = ViewModelProvider(activity)[PlayerViewModel::class.java].player!!
        stub.await { player.currentMediaItem }
        val live = activity.supportFragmentManager.findFragmentByTag("LiveVideoFragment") as LiveVideoFragment
        assertEquals("Live", live.toolbar.findViewById<TextView>(R.id.text_title).text.toString())
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/live/election/index.m3u8"))
        assertEquals(View.VISIBLE, live.playerView.visibility)
        assertSame(player, live.playerView.player)
    }

    /** The player's gear opens the video settings sheet; a speed picked there plays the video at that speed. */
    @Test
    fun settingsSheetChangesThePlaybackSpeed() {
        val (player, live) = openLive()

        val row = openSettings(live)
        row(activity.getString(R.string.playback_speed))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        row("1.5x")!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1.5f, player.playbackParameters.speed)
    }

    /** The settings sheet of a stream whose captions are off offers them; picking a language turns them on. */
    @Test
    fun settingsSheetTurnsCaptionsOn() {
        val (player, live) = openLive()
        // The stream has English captions, which the player leaves off.
        assertTrue(stub.await { player.currentTracks.groups.any { it.type == C.TRACK_TYPE_TEXT } } == true)
        assertFalse(player.currentTracks.isTypeSelected(C.TRACK_TYPE_TEXT))

        val row = openSettings(live)
        row(activity.getString(R.string.captions))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        row("English")!!.performClick()
        assertEquals(listOf("en"), player.trackSelectionParameters.preferredTextLanguages)
    }

    /** The live player's fullscreen button moves the video onto the home screen's fullscreen view; back brings it back. */
    @Test
    fun fullscreenButtonMovesTheVideoAndBackReturnsIt() {
        val (player, live) = openLive()
        val fullscreenView = activity.findViewById<com.alsavio.custom.CustomPlayerView>(R.id.home_player_view)

        live.playerView.findViewById<View>(R.id.exo_fullscreen).performClick()
        assertEquals(View.VISIBLE, fullscreenView.visibility)
        assertSame(player, fullscreenView.player)
        assertEquals(null, live.playerView.player)

        // The fullscreen view shows the exit button in place of the enter one.
        fullscreenView.findViewById<View>(R.id.exo_minimal_fullscreen).performClick()
        assertEquals(View.GONE, fullscreenView.visibility)
        assertSame(player, live.playerView.player)
    }
}
