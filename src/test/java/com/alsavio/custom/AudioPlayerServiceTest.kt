/*
 * Tests the audio media session service and the player it shares through PlayerHolder. start
 * builds and starts the service through Robolectric, and await pumps the main looper until a
 * future completes. The first test checks that the session plays the shared player and that a
 * custom repeat command cycles its mode. The second checks that the service publishes its own
 * player when none is shared. The @After step releases and clears the shared player, so tests do
 * not leak one into the next.
 */
package com.alsavio.custom

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import app.player.PlayerHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Future

@RunWith(RobolectricTestRunner::class)
class AudioPlayerServiceTest {

    @After
    fun release() {
        // The holder is global, so any player it still holds would carry over into the next test.
        PlayerHolder.player?.release()
        PlayerHolder.player = null
    }

    /**
     * Idles the main looper every 20 ms for up to 10 seconds so that main-thread callbacks can
     * complete the future. After the deadline, get() waits without pumping or throws the future's
     * failure.
     */
    private fun <T> await(future: Future<T>): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (!future.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return future.get()
    }

    /**
     * Start flags 0 and start id 1 are passed to the service.
     */
    private fun start() = Robolectric.buildService(AudioPlayerService::class.java, Intent(MediaSessionService.SERVICE_INTERFACE))
        .create().startCommand(0, 1)

    /** The background session plays the app's shared player; its repeat button cycles off, one, all. */
    @Test
    fun sessionDrivesTheSharedPlayerAndItsRepeatCommandCycles() {
        val shared = ExoPlayer.Builder(org.robolectric.RuntimeEnvironment.getApplication()).build()
        PlayerHolder.player = shared
        val service = start()
        // A test-only controller description is enough to get the session the service hands out.
        val session = service.get().onGetSession(
            androidx.media3.session.MediaSession.ControllerInfo.createTestOnlyControllerInfo(
                "test", 0, 0, 0, 0, false, Bundle.EMPTY))!!
        // The session must hold the very player that was put in the holder, not a copy.
        assertSame(shared, session.player)

        val controller = await(MediaController.Builder(service.get(), session.token).buildAsync())
        val repeat = SessionCommand(CommandButtonHolder.CUSTOM_COMMAND_REPEAT, Bundle.EMPTY)
        // The repeat command is sent three times, recording the mode after each. From ExoPlayer's
        // default of off, the modes go one, all, then off again.
        val modes = (1..3).map {
            assertEquals(SessionResult.RESULT_SUCCESS, await(controller.sendCustomCommand(repeat, Bundle.EMPTY)).resultCode)
            shared.repeatMode
        }
        assertEquals(listOf(Player.REPEAT_MODE_ONE, Player.REPEAT_MODE_ALL, Player.REPEAT_MODE_OFF), modes)
        // The controller is released before the service is destroyed, so the session is not torn
        // down while still connected.
        controller.release()
        service.destroy()
    }

    /** With no shared player yet, the service builds one and shares it with the app's screens. */
    @Test
    fun withoutASharedPlayerTheServiceSharesItsOwn() {
        PlayerHolder.player = null
        val service = start()
        // Creating the service must fill the empty holder with its own player. The @After step
        // releases it.
        assertNotNull(PlayerHolder.player)
        service.destroy()
    }
}
