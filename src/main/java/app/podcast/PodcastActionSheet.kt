package app.podcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.offline.DownloadHelper
import app.account.SubscriptionViewModel
import app.article.ClickDispatcher
import app.audio.AudioPlayerViewModel
import app.audio.TaggedCallback
import app.download.DownloadInfo
import app.download.DownloadViewModel
import app.model.ArticleState
import app.player.PlayerUtils
import app.ui.FunctionObserver
import sheet.BaseBottomSheetFragment
import kotlin.jvm.internal.Ref

/**
 * The podcast player's "more" sheet: go to the show, read the article, bookmark, comments, copy
 * link, share and download the playing episode. Its rows act through ClickListener; the account,
 * bookmark and download states reach it through PodcastStateListener.
 */
class PodcastActionSheet : BaseBottomSheetFragment() {

    lateinit var audioViewModel: AudioPlayerViewModel
    lateinit var audioDetailViewModel: AudioDetailViewModel
    lateinit var epochCastViewModel: CastsViewModel
    private lateinit var accountViewModel: SubscriptionViewModel
    private lateinit var downloadViewModel: DownloadViewModel

    var binding: PodcastActionsBinding? = null
    /** The signed-in account; bookmarking needs one. */
    var playbackInfo: ArticleState? = null
    /** Whether the playing episode is bookmarked, as the bookmark row shows. */
    var isReady = false
    var downloadStatus: DownloadInfo? = null
    /** Made and prepared for the playing episode with the download row; a tap enqueues its request. */
    lateinit var downloadHelper: DownloadHelper
    /** The id of the post last shared; the share result re-requests its details. */
    var timestamp: Long = 0L
    val activityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), TaggedCallback(this, 24))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PodcastActionsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared with the player screen, so the sheet acts on the episode that plays there.
        val provider = ViewModelProvider(requireActivity())
        audioViewModel = provider.get(AudioPlayerViewModel::class.java)
        audioDetailViewModel = provider.get(AudioDetailViewModel::class.java)
        epochCastViewModel = provider.get(CastsViewModel::class.java)
        accountViewModel = provider.get(SubscriptionViewModel::class.java)
        downloadViewModel = provider.get(DownloadViewModel::class.java)

        val binding = binding!!
        binding.actionShow.setOnClickListener(ClickListener(this, 0))
        binding.actionRead.setOnClickListener(ClickListener(this, 1))
        binding.bookmarkButton.setOnClickListener(ClickListener(this, 2))
        binding.actionComment.setOnClickListener(ClickListener(this, 3))
        binding.actionCopyLink.setOnClickListener(ClickListener(this, 4))
        binding.actionShare.setOnClickListener(ClickListener(this, 5))

        accountViewModel.accountManager.accountLiveData
            .observe(viewLifecycleOwner, FunctionObserver(1, PodcastStateListener(this, 0)))
        audioDetailViewModel.playbackData
            .observe(viewLifecycleOwner, FunctionObserver(1, PodcastStateListener(this, 1)))
        downloadViewModel.downloadInfo
            .observe(viewLifecycleOwner, FunctionObserver(1, PodcastStateListener(this, 2)))

        // Without a playing item there is nothing to download, and the row stays hidden.
        audioViewModel.player?.currentMediaItem?.let { mediaItem ->
            downloadViewModel.mediaItemLiveData.value = mediaItem
            downloadHelper = DownloadHelper.forMediaItem(requireContext(), mediaItem, DefaultRenderersFactory(requireContext()), PlayerUtils.createCacheDataSourceFactory(requireActivity().application))
            downloadHelper.prepare(DownloadCallback(Ref.ObjectRef()))
            binding.downloadButton.setOnClickListener(ClickDispatcher(5, this, mediaItem))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        if (::downloadHelper.isInitialized) downloadHelper.release()
    }

    fun closeSheet() = dismiss()
}
