package app.ui.videoplayer

import android.view.View
import androidx.media3.common.Player

/**
 * The video row's subtitle buttons when the video has a text track: the "on" button turns
 * subtitles off ([language] null), the "off" button turns them on in [language]. Like
 * CaptionToggleClickListener, it sets the player's preferred text language, records the choice in
 * the holder's settings and shows the button of the new state.
 */
class SubtitleToggleClickListener(
    val player: Player,
    val language: String?,
    val holder: BaseVideoViewHolder,
    val onButton: View,
    val offButton: View,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val on = language != null
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setPreferredTextLanguage(language)
            .build()
        holder.videoListConfig.hasSubtitles = on
        onButton.visibility = if (on) View.VISIBLE else View.GONE
        offButton.visibility = if (on) View.GONE else View.VISIBLE
    }
}
