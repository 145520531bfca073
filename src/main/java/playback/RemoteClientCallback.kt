package playback

import app.player.PlayerHolder
import com.alsavio.custom.VideoActivity
import com.google.android.gms.cast.framework.media.RemoteMediaClient

/**
 * Registered when an item is loaded on the receiver: once the receiver reports the item, local
 * playback pauses so that only the receiver plays, and the callback removes itself.
 */
class RemoteClientCallback(private val activity: VideoActivity, private val client: RemoteMediaClient) :
    RemoteMediaClient.Callback() {

    override fun onStatusUpdated() {
        if (client.mediaStatus == null) return
        PlayerHolder.player?.pause()
        client.unregisterCallback(this)
    }
}
