package com.lorlevex.news.features.audio

import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.session.MediaController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServerRule

@RunWith(RobolectricTestRunner::class)
class TextToSpeechAudioServiceTest {
    @get:Rule val stub = StubServerRule()

    /**
     * The host starts the service (its manifest entry) while the reader's audio player is up: its
     * session wraps that player, a controller plays and pauses it through the session, and a
     * restarted service wraps the same player again.
     */
    @Test
    fun sessionPlaysAndPausesTheReadersAudioPlayer() {
        val activity = stub.launchHome()
        val player = activity.audioViewModel.player!!
        val service = Robolectric.buildService(TextToSpeechAudioService::class.java).create()
        val session = service.get().session!!
        assertSame(player, session.player)

        val future = MediaController.Builder(activity, session.token).setApplicationLooper(Looper.getMainLooper()).buildAsync()
        val controller = stub.await { if (future.isDone) future.get() else null }!!
        controller.setMediaItem(MediaItem.fromUri("https://www.newsportal.example/audio/1007.mp3"))
        controller.prepare()
        controller.play()
        assertEquals(true, stub.await { player.playWhenReady && player.mediaItemCount == 1 })
        controller.pause()
        assertEquals(true, stub.await { !player.playWhenReady })

        controller.release()
        service.destroy()
        assertNull(service.get().session)
        val again = Robolectric.buildService(TextToSpeechAudioService::class.java).create()
        assertSame(player, again.get().session!!.player)
        again.destroy()
    }
}
