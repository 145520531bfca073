/*
 * When the video holder's surface is created, its player view is re-attached to the video
 * container, but only if that view already has a player; size changes and destruction are ignored.
 */
package app.home

import android.view.SurfaceHolder

internal class PlayerSurfaceCallback(val controller: ShortVideoViewHolder) :
    SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        val playerView = controller.playerView ?: return
        if (playerView.player != null) {
            controller.videoContainer.attachPlayerView(playerView)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

    override fun surfaceDestroyed(holder: SurfaceHolder) = Unit
}
