/*
 * Drives VideoActivity under Robolectric through fullscreen, back handling, stopping, media-item
 * changes and picture-in-picture. Each test builds a Host subclass with start(), which gives the
 * activity two CustomPlayerViews and an ExoPlayer on the main looper. Each test then checks which
 * view holds the player and what the activity reports. The tests read the player back through
 * PlayerHolder: setPlayer is expected to fill it, and destroying the activity to clear it. Posted
 * work runs by idling the main looper before anything is checked.
 */
package com.alsavio.custom

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.download.DownloadInfo
import app.player.PlayerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    /**
     * Host subclasses VideoActivity only so the tests can see every value passed to
     * onCurrentDownloadStateChanged, nulls included, in call order.
     */
    class Host : VideoActivity() {
        val downloadStates = ArrayList<DownloadInfo?>()
        override fun onCurrentDownloadStateChanged(info: DownloadInfo?) {
            downloadStates.add(info)
        }
    }

    /**
     * The theme is set before setup() so that it applies when the activity is created. The two
     * views are attached and assigned after setup. setPlayer comes only after both are assigned.
     */
    private fun start(): Pair<org.robolectric.android.controller.ActivityController<Host>, Host> {
        val controller = Robolectric.buildActivity(Host::class.java)
        val activity = controller.get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        controller.setup()
        val primary = CustomPlayerView(activity)
        // The secondary view starts GONE, the state that leaving fullscreen must return it to.
        val secondary = CustomPlayerView(activity).apply { visibility = View.GONE }
        activity.setContentView(FrameLayout(activity).apply { addView(primary); addView(secondary) })
        activity.primaryPlayerView = primary
        activity.secondaryPlayerView = secondary
        // Putting the player on the main looper lets shadowOf(mainLooper).idle() deliver its
        // events on the test thread.
        activity.setPlayer(ExoPlayer.Builder(activity).setLooper(Looper.getMainLooper()).build())
        return controller to activity
    }

    @Test
    fun fullscreenMovesThePlayerAndBackLeavesIt() {
        val (controller, activity) = start()
        val player = PlayerHolder.player!!

        // Fullscreen must show the secondary view and move the very same player instance onto it,
        // and getActivePlayerView must follow.
        activity.enterFullscreen()
        assertEquals(View.VISIBLE, activity.secondaryPlayerView!!.visibility)
        assertSame(player, activity.secondaryPlayerView!!.player)
        assertSame(activity.secondaryPlayerView, activity.getActivePlayerView())

        // The first back is taken by backPressedCallback. It undoes fullscreen and disables
        // itself, so the activity stays open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, activity.secondaryPlayerView!!.visibility)
        assertSame(player, activity.primaryPlayerView!!.player)
        assertFalse(activity.backPressedCallback.isEnabled)
        assertFalse(activity.isFinishing)

        // Outside fullscreen, back goes on to the activity, which finishes.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
        // After destroy, PlayerHolder must be empty.
        controller.destroy()
        assertEquals(null, PlayerHolder.player)
    }

    @Test
    fun stoppingPausesPlaybackThatCannotGoOnInTheBackground() {
        val (controller, activity) = start()
        val player = PlayerHolder.player!!
        player.play()
        // pause() then stop() follows the real lifecycle order. Stopping must clear playWhenReady
        // and leave mediaControllerFuture null.
        controller.pause().stop()
        assertFalse(player.playWhenReady)
        assertEquals(null, activity.mediaControllerFuture)
    }

    @Test
    fun newMediaItemPublishesItsDownloadState() {
        val (_, activity) = start()
        // The published state arrives only once the main looper has been idled, so downloadStates
        // is read after idle().
        activity.mediaItem = MediaItem.Builder().setMediaId("https://video.example/a.mp4").setUri("https://video.example/a.mp4").build()
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing was downloaded for this item: the empty state is published.
        assertEquals(DownloadInfo(), activity.downloadStates.last())
    }

    @Test
    fun leavingWhilePlayingGoesToPictureInPictureWithoutControls() {
        val (controller, activity) = start()
        // The feature is enabled first, so that only whether something is playing decides if
        // picture-in-picture is asked for.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        // Nothing is loaded or playing: leaving the app does not ask for picture-in-picture.
        controller.userLeaving()
        assertFalse(activity.enteringPictureInPicture)

        // The item is both assigned to the activity and loaded into the player. Idling after
        // play() lets the player report that it is playing before the user leaves.
        activity.mediaItem = MediaItem.fromUri("https://video.example/a.mp4")
        PlayerHolder.player!!.setMediaItem(activity.mediaItem!!)
        PlayerHolder.player!!.play()
        shadowOf(Looper.getMainLooper()).idle()
        controller.userLeaving()
        assertTrue(activity.enteringPictureInPicture)

        // The mode change clears enteringPictureInPicture. While in the mode the active view hides
        // its controller, and leaving the mode shows it again.
        activity.onPictureInPictureModeChanged(true, activity.resources.configuration)
        assertFalse(activity.enteringPictureInPicture)
        assertFalse(activity.getActivePlayerView()!!.useController)
        activity.onPictureInPictureModeChanged(false, activity.resources.configuration)
        assertTrue(activity.getActivePlayerView()!!.useController)
    }
}
