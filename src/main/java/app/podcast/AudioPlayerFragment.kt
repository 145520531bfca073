/*
 * Shows the audio player for one post as a fragment, taking its post id, audio URL and flags from
 * the arguments and sharing four activity-scoped ViewModels with the rest of the screen.
 * onViewCreated wires everything: it fetches post details, registers LiveData observers and click
 * listeners that dispatch through numbered handler objects, asks AudioDetailViewModel to load the
 * current post and attaches the player listener. onDestroyView reverses this: it detaches the
 * listener, drops the binding, reports a listening-time event and releases any DownloadHelper. The
 * DownloadHelper callbacks show or hide the download icon once preparation ends.
 */
package app.podcast

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.AppViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.ui.PlayerView
import app.account.SubscriptionViewModel
import callbacks.RowCallback
import app.audio.AudioPlayerViewModel
import app.audio.TaggedCallback
import app.billing.BillingViewModel
import app.common.SubscriptionCallback
import app.container.AppContainer
import app.model.ArticleState
import app.repository.PostDetailsCallback
import app.offer.StringCallback
import app.sheet.SheetStateCallback
import app.ui.FunctionObserver
import app.ui.binding.AudioDetailBinding
import util.ViewFinder
import com.alsavio.custom.AudioCustomPlayerControlView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.messaging.PlayerPostDetailsCallback
import com.lorlevex.news.db.entities.PostWrapper
import devoptions.BackPressedCallback
import java.io.IOException

class AudioPlayerFragment : Fragment(), DownloadHelper.Callback {

    var audioPost: ArticleState? = null
    // Whether the playing post is saved; the bookmark observer keeps it in step with the icon.
    var isSaved = false
    lateinit var epochCastViewModel: CastsViewModel
    lateinit var audioViewModel: AudioPlayerViewModel
    lateinit var audioDetailViewModel: AudioDetailViewModel
    lateinit var accountViewModel: SubscriptionViewModel
    private var downloadHelper: DownloadHelper? = null

    /**
     * This is set from elapsedRealtime in onViewCreated and read in onDestroyView; that clock
     * ignores wall-clock changes, so the measured duration stays consistent.
     */
    private var startTime: Long = 0
    private var postId: Long = 0
    /**
     * This is registered as a property initializer because registerForActivityResult must be
     * called before the fragment is created.
     */
    val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TaggedCallback(this, 25))
    private var audioUrl: String = ""
    var audioReferrer: String = ""

    var fromShowList: Boolean = false
    private var fromNotification: Boolean = false
    private var autoPlayEnabled = false
    var lastPosition: Long = 0
    /**
     * The binding is non-null only between onCreateView and onDestroyView; callbacks that can
     * arrive later check it for null.
     */
    var binding: AudioDetailBinding? = null
    private var customControlView: AudioCustomPlayerControlView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The callback is bound to this fragment's lifecycle, so the back-press handler goes away
        // with the fragment.
        activity?.onBackPressedDispatcher?.addCallback(this, BackPressedCallback(this, 2))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AudioDetailBinding.inflate(inflater, container)
        return binding!!.rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player lives in an activity-scoped ViewModel and outlives this view, so the listener
        // is detached here or it would keep receiving events.
        audioViewModel.player?.removeListener(playerListener)
        binding = null
        // Only a PostWrapper current post is reported; any other type, or null, skips tracking.
        when (val audioPost = audioViewModel.currentPost) {
            is PostWrapper -> {
                val post = audioPost.data
                val url = post.url ?: ""
                // Path of the article relative to the site root
                val path = if (url.startsWith("https://www.newspaper.example")) {
                    url.substring(url.indexOf("https://www.newspaper.example") + 29)
                } else ""
                // Duration is in whole seconds since onViewCreated: 95400 ms elapsed gives 95,
                // because Long division truncates.
                epochCastViewModel.trackPostClick(
                    post.id,
                    audioPost.title,
                    "219302",
                    "News Brief",
                    link = url,
                    path = path,
                    source = "epoch_cast",
                    duration = (SystemClock.elapsedRealtime() - startTime) / 1000,
                )
            }
        }

        downloadHelper?.release()
    }

    /**
     * The helper is kept so onDestroyView can release it, but the icon is hidden because
     * preparation failed; with the view already gone, the helper is released at once.
     */
    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        val currentBinding = binding
        if (currentBinding == null) {
            helper.release()
            return
        }
        downloadHelper = helper
        currentBinding.downloadIcon.visibility = View.GONE
    }

    /**
     * This follows the same pattern as onPrepareError, except that success shows the download
     * icon.
     */
    override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
        val currentBinding = binding
        if (currentBinding == null) {
            helper.release()
            return
        }
        downloadHelper = helper
        currentBinding.downloadIcon.visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val appContainer = AppContainer.appHelper.getInstance()
        // Auto-play is on when the preference was never written, and the value goes to the
        // post-details callback below.
        val autoPlay = appContainer.sharedPrefs.prefs.getBoolean("AUDIO_AUTO_PLAY", true)
        val userPref = AppContainer.appHelper.getInstance()
        arguments?.let {
            fromShowList = it.getBoolean("from_show_list")
            fromNotification = it.getBoolean("from_notification")
            postId = it.getLong("post_id")
            audioUrl = "${it.getString("audio_url")}"
            audioReferrer = "${it.getString("audio_referrer")}"
        }
        startTime = SystemClock.elapsedRealtime()

        // These ViewModels are scoped to the activity, so the player and the current post are
        // shared with other fragments and survive view recreation.
        accountViewModel = ViewModelProvider(requireActivity()).get(SubscriptionViewModel::class.java)
        audioViewModel = ViewModelProvider(requireActivity()).get(AudioPlayerViewModel::class.java)
        audioDetailViewModel = ViewModelProvider(requireActivity()).get(AudioDetailViewModel::class.java)
        epochCastViewModel = ViewModelProvider(requireActivity()).get(CastsViewModel::class.java)
        audioDetailViewModel.fromShowList = fromShowList

        // The control view is only reachable through PlayerView's private field
        try {
            // The field is read by name through reflection; if it is missing or holds another
            // type, customControlView stays null and the exception is only printed.
            val field = PlayerView::class.java.getDeclaredField("l")
            field.isAccessible = true
            customControlView = field[binding!!.audioPlayerView] as? AudioCustomPlayerControlView
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val postDetailsCallback = PlayerPostDetailsCallback(4, this, autoPlay)
        // enqueue returns at once, and the response later reaches the callback chain built with
        // this post id.
        epochCastViewModel.authorRepository.eetWebService
            .getPostDetailsJson(null, 3, "android", postId)
            .enqueue(PostDetailsCallback(postDetailsCallback, epochCastViewModel.authorRepository, postId))

        val behavior = BottomSheetBehavior.from(binding!!.content)
        behavior.addBottomSheetCallback(SheetStateCallback(this, 3))

        binding!!.minimizeButton.setOnClickListener(AudioActionClickListener(this, 7))
        binding!!.audioPlayerView.showController()

        // Observers bound to viewLifecycleOwner are removed when the view is destroyed, so each
        // new view registers a fresh set without duplicates.
        audioViewModel.postLiveData.observe(viewLifecycleOwner, FunctionObserver(1, AudioViewUpdater(this, 6)))

        accountViewModel.scope.observe(viewLifecycleOwner, FunctionObserver(1, AudioViewUpdater(this, 0)))

        audioViewModel.statusLiveData.observe(viewLifecycleOwner, FunctionObserver(1, AudioViewUpdater(this, 1)))

        binding!!.playbackSpeed.setOnClickListener(AudioActionClickListener(this, 0))

        binding!!.moreButton.setOnClickListener(AudioActionClickListener(this, 1))

        binding!!.authorName.setOnClickListener(AudioActionClickListener(this, 2))

        binding!!.audioShare.setOnClickListener(AudioActionClickListener(this, 3))

        binding!!.audioComment.setOnClickListener(AudioActionClickListener(this, 4))

        audioDetailViewModel.audioTitle.observe(viewLifecycleOwner, FunctionObserver(1, AudioViewUpdater(this, 2)))

        // This emits only after loadAudioDetails posts a request near the end of this method.
        audioDetailViewModel.playbackData.observe(viewLifecycleOwner, FunctionObserver(1, AudioViewUpdater(this, 3)))

        audioDetailViewModel.isLoading.observe(viewLifecycleOwner, FunctionObserver(1, AudioViewUpdater(this, 4)))

        audioDetailViewModel.hasError.observe(viewLifecycleOwner, FunctionObserver(1, AudioViewUpdater(this, 5)))

        binding!!.audioBookmark.setOnClickListener(AudioActionClickListener(this, 5))

        binding!!.readText.setOnClickListener(AudioActionClickListener(this, 6))

        val subscriptionViewModel =
            ViewModelProvider(requireActivity(), AppViewModelFactory(4)).get(app.billing.SubscriptionViewModel::class.java)
        // distinctUntilChanged keeps repeated equal subscription values from re-running the
        // callback.
        subscriptionViewModel.selectedSubLive.distinctUntilChanged()
            .observe(viewLifecycleOwner, FunctionObserver(1, SubscriptionCallback(9)))
        // All download indicators start hidden; within this class, only onPrepared makes the icon
        // visible again.
        binding!!.downloadIcon.visibility = View.GONE
        binding!!.downloadStateIndicator.visibility = View.GONE
        binding!!.downloadProgressIndicator.visibility = View.GONE

        // With no current post, nothing is loaded and playbackData stays without a value.
        audioViewModel.currentPost?.let {
            audioDetailViewModel.loadAudioDetails(it.id, it.thumbnailImage)
        }

        // The listener is attached last, after the view is wired, and it is the first thing
        // removed in onDestroyView.
        audioViewModel.player?.addListener(playerListener)
    }

    /**
     * The listener is created with the fragment rather than with the view, so the same instance is
     * added and removed across view recreations.
     */
    private val playerListener = EpochCastPlaybackListener(this)

    /**
     * The root slides down by its own height over 350 ms, then the end action runs with the
     * StringCallback found for this fragment; the binding!! calls mean the view must exist.
     */
    fun closePlayer() {
        val listener = ViewFinder.findCallback(StringCallback::class.java, this)
        binding!!.rootView.animate()
            .translationY(binding!!.rootView.height.toFloat())
            .setDuration(350)
            .withEndAction(RowCallback(listener, 21))
    }

    companion object {
        @JvmStatic
        fun formatPlaybackSpeed(speed: Float): String {
            return when (speed) {
                1f -> "X1"
                2f -> "X2"
                else -> "X$speed"
            }
        }
    }
}
