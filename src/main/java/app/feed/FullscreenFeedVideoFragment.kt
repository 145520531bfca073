/*
 * Shows the activity-scoped PlayerViewModel's player full screen and registers the fragment as its
 * Player.Listener, so playback-end and volume callbacks switch between the replay/share controls
 * and the mute/unmute controls. onViewCreated reads the arguments, wires the buttons, locks
 * orientation, hides the system bars and top bar, posts the progress runnable and collects network
 * state to toggle a lost-connection overlay. onDestroyView removes the listener and reverses the
 * orientation, bar and top-bar changes. savedUiVisibility and lightSystemBars carry state from
 * setup to teardown.
 */
package app.feed

import app.receivers.ProgressUpdater

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.navigation.fragment.findNavController

import app.container.AppContainer
import base.HomeHost
import app.network.connectivity.NetworkStateViewModel
import app.network.connectivity.DefaultTermPostClick
import kotlinx.coroutines.flow.map
import app.player2.PlayerViewModel

import com.google.android.material.button.MaterialButton
import com.lansano.otpublishers.headless.UI.viewmodel.NetworkStateViewModelFactory
import com.lorlevex.news.R

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FullscreenFeedVideoFragment : Fragment(), Player.Listener {

    /**
     * Decor system UI flags captured before going fullscreen below API 30, written back in
     * onDestroyView; stays 0 on API 30 and up.
     */
    private var savedUiVisibility: Int = 0
    private lateinit var playerView: PlayerView
    lateinit var progressBar: ProgressBar
    private lateinit var exitFullscreenButton: ImageButton
    private lateinit var closeButton: ImageButton
    private lateinit var shareButton: ImageButton
    private lateinit var clickToUnmute: MaterialButton
    private lateinit var unmuteButton: ImageButton
    private lateinit var muteButton: ImageButton
    private lateinit var networkLostContainer: View
    lateinit var videoViewModel: PlayerViewModel
    private lateinit var networkViewModel: NetworkStateViewModel
    val mainHandler = Handler(Looper.getMainLooper())
    lateinit var replayButton: View
    lateinit var shareCenterButton: View
    /**
     * Set only when the light-system-bars resource is true on API 30+, so teardown recolors the
     * bars only if setup painted them black.
     */
    private var lightSystemBars = false

    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    /**
     * Built once per fragment instance, so the same runnable can be removed and re-posted whenever
     * the view is recreated.
     */
    private val progressRunnable = ProgressUpdater(this, 21)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_fullscreen_feed_video, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Without a HomeHost activity nothing below runs and every lateinit stays unset;
        // onDestroyView checks videoViewModel with isInitialized for this case.
        val host = activity as? HomeHost ?: return

        // Missing arguments mean landscape, an empty share subject and an empty share text.
        val isVerticalVideo = arguments?.getBoolean("extra_is_vertical_video") ?: false
        val title = arguments?.getString("extra_title").orEmpty()
        val articleUrl = arguments?.getString("extra_article_url").orEmpty()

        // Scoped to the host activity, so the ViewModel and its player outlive this fragment's
        // view.
        videoViewModel = ViewModelProvider(host)[PlayerViewModel::class]

        networkViewModel =
            ViewModelProvider(host, NetworkStateViewModelFactory(host.application, 2))[NetworkStateViewModel::class]

        val prefs = AppContainer.appHelper.getInstance().playbackSettings

        playerView = view.findViewById<PlayerView>(R.id.fullscreen_feed_player_view).apply {
            player = videoViewModel.player
        }
        // Needed for onPlaybackStateChanged and onVolumeChanged to fire; removed again in
        // onDestroyView so the player holds no reference to a destroyed view.
        videoViewModel.player?.addListener(this)

        replayButton = view.findViewById<View>(R.id.ly_replay)
        shareCenterButton = view.findViewById<View>(R.id.ly_share)
        unmuteButton = view.findViewById<ImageButton>(R.id.btn_unmute)
        muteButton = view.findViewById<ImageButton>(R.id.btn_mute)
        val ccButton = view.findViewById<ImageButton>(R.id.btn_cc)
        shareButton = view.findViewById<ImageButton>(R.id.btn_share)
        progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        clickToUnmute = view.findViewById<MaterialButton>(R.id.btn_click_to_unmute)
        exitFullscreenButton = view.findViewById<ImageButton>(R.id.btn_exit_fullscreen)
        closeButton = view.findViewById<ImageButton>(R.id.btn_close)
        networkLostContainer = view.findViewById<View>(R.id.network_lost_container)

        // Popping the back stack destroys this view, which runs the restore steps in
        // onDestroyView.
        exitFullscreenButton.setOnClickListener {
            findNavController().popBackStack()
        }

        closeButton.setOnClickListener {
            findNavController().popBackStack()
        }

        // Sends the title as subject and the article URL as text through the system chooser; the
        // centre share button does the same.
        shareButton.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, title)
                putExtra(Intent.EXTRA_TEXT, articleUrl)
            }
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }

        shareCenterButton.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, title)
                putExtra(Intent.EXTRA_TEXT, articleUrl)
            }
            startActivity(Intent.createChooser(shareIntent, "Share via"))
        }

        // Seeking to 0 and playing leaves STATE_ENDED, and the resulting callback hides the replay
        // and centre share buttons.
        replayButton.setOnClickListener {
            videoViewModel.player?.seekTo(0)
            videoViewModel.player?.play()
        }

        // Mute state lives in prefs.scrollFraction as 1f for unmuted and 0f for muted; the buttons
        // are refreshed by calling onVolumeChanged directly instead of waiting for a player
        // callback.
        unmuteButton.setOnClickListener {
            prefs.scrollFraction = 1f
            onVolumeChanged(prefs.scrollFraction)
        }

        clickToUnmute.setOnClickListener {
            prefs.scrollFraction = 1f
            onVolumeChanged(prefs.scrollFraction)
        }

        muteButton.setOnClickListener {
            prefs.scrollFraction = 0f
            onVolumeChanged(prefs.scrollFraction)
        }
        // Initial sync so the buttons match the stored value as soon as the screen opens.
        onVolumeChanged(prefs.scrollFraction)

        // A null player counts as STATE_IDLE, which hides the replay and centre share buttons.
        onPlaybackStateChanged(videoViewModel.player?.playbackState ?: Player.STATE_IDLE)

        // Portrait for vertical videos, landscape otherwise
        if (isVerticalVideo) {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        } else {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }

        // API 30+ uses WindowInsetsController; older versions fall back to systemUiVisibility
        // flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            host.window?.setDecorFitsSystemWindows(false)
            host.window?.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.systemBars())
                // Hidden bars come back only temporarily when the user swipes from an edge.
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }

            if (resources.getBoolean(R.bool.use_light_system_bars)) {
                lightSystemBars = true
                val color = host.getColor(R.color.black)
                // From API 35 the decor background is painted black instead of setting the status
                // and navigation bar colors.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    host.window.decorView.setBackgroundColor(color)
                } else {
                    host.window.apply {
                        statusBarColor = color
                        navigationBarColor = color
                    }
                }
            }
        } else {
            // Saves the current flags before overwriting them so teardown can put them back.
            host.window?.let { window ->
                savedUiVisibility = window.decorView.windowSystemUiVisibility
                window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
                // Lets the window lay out past the screen decorations; cleared again in
                // onDestroyView.
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        }

        // Shown again in onDestroyView.
        host.topBar()?.hide()

        // Start the progress updater
        mainHandler.removeCallbacks(progressRunnable)
        // Removing first keeps one pending copy of the runnable even if the view is recreated;
        // both bars restart from 0.
        progressBar.progress = 0
        progressBar.secondaryProgress = 0
        mainHandler.post(progressRunnable)

        // Connected means the state equals DefaultTermPostClick.instance; any other value shows
        // the overlay. launchIn on the view lifecycle scope ends collection when the view is
        // destroyed, so the overlay is never touched afterwards.
        val networkStateFlow = networkViewModel.readOnlyState.map { it == DefaultTermPostClick.instance }
        networkStateFlow
            .onEach { isConnected ->
                networkLostContainer.visibility = if (isConnected) View.GONE else View.VISIBLE
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Both buttons are visible only in STATE_ENDED; every other state, including buffering and
     * idle, hides them.
     */
    override fun onPlaybackStateChanged(state: Int) {
        replayButton.visibility = if (state == Player.STATE_ENDED) View.VISIBLE else View.GONE
        shareCenterButton.visibility = if (state == Player.STATE_ENDED) View.VISIBLE else View.GONE
    }

    /**
     * Only exactly 0f counts as muted; any other value, such as 0.5f, shows the mute button and
     * hides both unmute buttons.
     */
    override fun onVolumeChanged(volume: Float) {
        if (volume == 0f) {
            muteButton.visibility = View.GONE
            clickToUnmute.visibility = View.VISIBLE
            unmuteButton.visibility = View.VISIBLE
        } else {
            muteButton.visibility = View.VISIBLE
            clickToUnmute.visibility = View.GONE
            unmuteButton.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        if (::videoViewModel.isInitialized) videoViewModel.player?.removeListener(this)
        val host = activity as? HomeHost ?: return super.onDestroyView()

        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        // Ends with UNSPECIFIED, releasing the orientation lock set in onViewCreated.
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            host.window?.setDecorFitsSystemWindows(true)
            host.window?.insetsController?.show(WindowInsets.Type.systemBars())
            // Resets the flag and paints the bars with status_bar_color rather than the colors in
            // place before fullscreen.
            if (lightSystemBars) {
                lightSystemBars = false
                host.window?.let { window ->
                    val color = host.getColor(R.color.status_bar_color)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        window.decorView.setBackgroundColor(color)
                        window.insetsController?.show(WindowInsets.Type.navigationBars())
                    } else {
                        window.apply {
                            navigationBarColor = color
                            statusBarColor = color
                        }
                    }
                }
            }
        } else {
            // Clears the fullscreen window flags and writes back the systemUiVisibility saved in
            // onViewCreated.
            host.window?.let { window ->
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.decorView.systemUiVisibility = savedUiVisibility
            }
        }

        // super runs last so every restore step finishes while the fragment is still attached to
        // its host.
        host.topBar()?.show()
        super.onDestroyView()
    }
}
