package com.lorlevex.news.features.audio

import app.dispatch2.HtmlUtils
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextToSpeechAudioServiceTest {

    @Test
    fun sessionWrapsTheSharedPlayerAndARestartReusesIt() {
        HtmlUtils.sharedPlayer = null
        val first = Robolectric.buildService(TextToSpeechAudioService::class.java).create()
        val session = first.get().session
        assertNotNull(session)
        val player = HtmlUtils.sharedPlayer
        assertSame(player, session!!.player)

        first.destroy()
        assertNull(first.get().session)

        val second = Robolectric.buildService(TextToSpeechAudioService::class.java).create()
        assertSame(player, second.get().session!!.player)
        second.destroy()
        player?.release()
        HtmlUtils.sharedPlayer = null
    }
}
