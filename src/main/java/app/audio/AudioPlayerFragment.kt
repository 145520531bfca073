/*
 * Shows the audio detail screen inside a bottom sheet and connects it to activity-scoped view
 * models. The view is inflated in onCreateView and wired up in onViewCreated, where each observer
 * and click listener is built from the fragment plus an integer. It is torn down in onDestroyView,
 * which also releases any DownloadHelper. As a DownloadHelper.Callback it keeps the helper it is
 * given and shows the download icon only once preparation succeeds. Closing goes through
 * closePlayer, which reports a null result to a StringCallback found by ViewFinder.
 */
package app.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.asLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.offline.DownloadHelper
import app.account.SubscriptionViewModel as AccountSubscriptionViewModel
import app.podcast.AudioDetailViewModel
import app.billing.SubscriptionViewModel
import app.common.SubscriptionCallback
import app.ui.binding.AudioDetailBinding
import app.offer.StringCallback
import app.model.ArticleState
import util.ViewFinder
import app.sheet.SheetStateCallback
import app.ui.FunctionObserver
import app.ui.BackPressedHandler
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.IOException

class AudioPlayerFragment : Fragment(), DownloadHelper.Callback {

    // Only valid between onCreateView and onDestroyView
    var _binding: AudioDetailBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only code running between
     * those two calls may use it.
     */
    val binding: AudioDetailBinding get() = _binding!!

    var active = false
    var audioPlayerModel: ArticleState? = null
    lateinit var audioViewModel: AudioPlayerViewModel
    lateinit var audioDetailViewModel: AudioDetailViewModel
    lateinit var accountViewModel: AccountSubscriptionViewModel

    lateinit var downloadHelper: DownloadHelper
    var lastPosition = 0L

    var fromShowList = false

    /**
     * Registered while the fragment is being constructed, since the Activity Result API requires
     * registration before the fragment reaches STARTED.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TaggedCallback(this, 0))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the fragment as the LifecycleOwner ties the back callback to its lifecycle, so
        // it is removed once the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedHandler(this, 22))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AudioDetailBinding.inflate(inflater, container)
        return binding.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
        // The helper is set only by a prepare callback, so the isInitialized check avoids reading
        // an unset lateinit field when no callback ever ran.
        if (::downloadHelper.isInitialized) downloadHelper.release()
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        // Stored even on failure so onDestroyView still releases it.
        downloadHelper = helper
        binding.downloadIcon.visibility = View.GONE
    }

    override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
        downloadHelper = helper
        // The download icon is made visible only here; onViewCreated starts it hidden.
        binding.downloadIcon.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getBoolean returns false when the key is missing, and the flag is copied to
        // audioDetailViewModel before loadAudioDetails runs below.
        arguments?.let { fromShowList = it.getBoolean("from_show_list") }
        // Scoped to the activity, so these view models are shared with other fragments of the same
        // activity and outlive this view.
        val viewModelProvider = ViewModelProvider(requireActivity())
        accountViewModel = viewModelProvider.get(AccountSubscriptionViewModel::class.java)
        audioViewModel = viewModelProvider.get(AudioPlayerViewModel::class.java)

        audioDetailViewModel = viewModelProvider.get(AudioDetailViewModel::class.java)
        audioDetailViewModel.fromShowList = fromShowList

        val sheetBehavior = BottomSheetBehavior.from(binding.content)
        sheetBehavior.addBottomSheetCallback(SheetStateCallback(this, 2))

        binding.minimizeButton.setOnClickListener(AudioClickListener(this, 5))

        val playerView = binding.audioPlayerView
        playerView.showController()


        // Setup observers
        audioViewModel.postLiveData.observe(viewLifecycleOwner, FunctionObserver(19, AudioStateObserver(this, 4)))

        accountViewModel.scope.observe(viewLifecycleOwner, FunctionObserver(19, AudioStateObserver(this, 5)))

        audioViewModel.playbackSpeed.observe(viewLifecycleOwner, FunctionObserver(19, AudioStateObserver(this, 6)))

        binding.audioShare.setOnClickListener(AudioClickListener(this, 3))

        binding.readText.visibility = View.GONE
        binding.readText.setOnClickListener(AudioClickListener(this, 1))

        binding.playbackSpeed.setOnClickListener(AudioClickListener(this, 0))

        binding.audioComment.setOnClickListener(AudioClickListener(this, 4))

        binding.audioBookmark.setOnClickListener(AudioClickListener(this, 6))

        audioDetailViewModel.audioTitle.observe(viewLifecycleOwner, FunctionObserver(19, AudioStateObserver(this, 0)))

        audioDetailViewModel.playbackData.observe(viewLifecycleOwner, FunctionObserver(19, AudioStateObserver(this, 1)))

        audioDetailViewModel.isLoading.observe(viewLifecycleOwner, FunctionObserver(19, AudioStateObserver(this, 2)))

        audioDetailViewModel.hasError.observe(viewLifecycleOwner, FunctionObserver(19, AudioStateObserver(this, 3)))

        binding.authorName.setOnClickListener(AudioClickListener(this, 2))

        // This view model is obtained through AppViewModelFactory(4), unlike the ones from the
        // default provider above.
        val subscriptionViewModel = ViewModelProvider(requireActivity(), AppViewModelFactory(4))
            .get(SubscriptionViewModel::class.java)
        subscriptionViewModel.selectedSubLive
            .observe(viewLifecycleOwner, FunctionObserver(19, SubscriptionCallback(20)))

        binding.downloadIcon.visibility = View.GONE
        binding.downloadProgressIndicator.visibility = View.GONE
        binding.downloadStateIndicator.visibility = View.GONE
        // Nothing is loaded when there is no current post; otherwise its id and thumbnail start
        // the detail load only after all observers are attached.
        audioViewModel.currentPost?.apply {
            audioDetailViewModel.loadAudioDetails(id, this.thumbnailImage)
        }
    }

    fun closePlayer() {
        // If no StringCallback is found, the safe call makes this a no-op.
        ViewFinder.findCallback(StringCallback::class.java, this)?.onResult(null)
    }

    companion object {
        // Formats a playback speed as a label such as X1 or X1.5
        @JvmStatic
        fun formatSpeed(speed: Float): String {
            // Speeds 1 and 2 are special-cased so they read X1 and X2 instead of X1.0 and X2.0;
            // any other value uses Float.toString, so 1.5f gives X1.5 and 3.0f gives X3.0.
            if (speed == 1.0f) {
                return "X1"
            }
            if (speed == 2.0f) {
                return "X2"
            }
            return "X$speed"
        }
    }

}
