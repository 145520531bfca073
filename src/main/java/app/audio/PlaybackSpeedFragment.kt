/*
 * Shows a bottom sheet of eight speed chips from 0.25x to 2x for the player in the shared
 * AudioPlayerViewModel. When the view is created, a chip is checked only if its speed exactly
 * equals the player's current speed, and each chip gets a listener that applies its own speed. A
 * speed of 1.3 therefore leaves every chip unchecked.
 */
package app.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.account.ClickHandler
import sheet.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import android.app.Dialog

class PlaybackSpeedFragment : BaseBottomSheetFragment() {
    var binding: PlaybackSpeedBinding? = null

    lateinit var audioViewModel: AudioPlayerViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val newBinding = PlaybackSpeedBinding.inflate(inflater, container, false)
        binding = newBinding
        return newBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view model comes from the activity's store, so this sheet controls the same player
        // as the rest of the activity.
        audioViewModel = ViewModelProvider(requireActivity())[AudioPlayerViewModel::class.java]

        binding!!.run {
            // The comparison uses exact float equality, and with no player or no playback
            // parameters it is false for every chip.
            mapOf(
                chip1 to 0.25f,
                chip2 to 0.5f,
                chip3 to 0.75f,
                chip4 to 1.0f,
                chip5 to 1.25f,
                chip6 to 1.5f,
                chip7 to 1.75f,
                chip8 to 2f
            ).forEach { (chip, speed) ->
                chip.isChecked = audioViewModel.player?.playbackParameters?.speed == speed
                chip.setOnClickListener(PlaybackSpeedClickListener(this@PlaybackSpeedFragment, speed))
            }

            // The close button's click is handled by ClickHandler with this fragment.
            closeButton.setOnClickListener(
                ClickHandler(this@PlaybackSpeedFragment, 12)
            )
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            behavior.state = 3
        }
}
