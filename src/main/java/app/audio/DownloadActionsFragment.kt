/*
 * Shows a bottom sheet of play, pause, resume and remove actions for the download of the post held
 * by the shared AudioPlayerViewModel. Once a post arrives, the sheet observes downloadStateFlow
 * and falls back to downloadOf(post) when that flow gives null. It stores the resulting Download
 * as the tag of every action button, then sets visibility and labels from its state. State updates
 * from DownloadViewModel.downloadInfo change only the visibility and labels, and the click
 * handlers read the Download back from the button tags. The binding exists only between
 * onCreateView and onDestroyView, so every UI access goes through it as nullable.
 */
package app.audio

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.Download
import app.download.DownloadViewModel
import sheet.BaseBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorlevex.news.R

class DownloadActionsFragment : BaseBottomSheetFragment() {
    lateinit var audioViewModel: AudioPlayerViewModel
    lateinit var downloadViewModel: DownloadViewModel
    /**
     * Holds the request id of the last pause, resume or remove click, and becomes null when that
     * click's button had no Download tag.
     */
    var pendingKey: String? = null

    var binding: DownloadActionsBinding? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DownloadActionsBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models come from the activity's store, so this sheet shares their state with
        // the activity and any other fragment that asks the same way.
        audioViewModel = ViewModelProvider(requireActivity())[AudioPlayerViewModel::class.java]
        downloadViewModel = ViewModelProvider(requireActivity())[DownloadViewModel::class.java]
        audioViewModel.postLiveData.observe(viewLifecycleOwner) { post ->
            if (post != null) {
                binding?.title?.text = post.title
                // Dropping earlier observers first means a newly emitted post replaces the
                // previous post's observer instead of adding a second one.
                audioViewModel.downloadStateFlow.removeObservers(viewLifecycleOwner)
                audioViewModel.downloadStateFlow.observe(viewLifecycleOwner) { downloadItem ->
                    (downloadItem ?: audioViewModel.downloadOf(post))?.let { download ->
                        setupActionsForDownload(download)
                        // A download whose state is 0 gets its buttons tagged, but the status text
                        // and visibility are left as they were.
                        if (download.state != 0) {
                            setupActionsForStatus(download.state)
                        }
                    }
                }
            }
        }

        // These updates never retag the buttons, so clicks still act on the Download last
        // delivered through downloadStateFlow.
        downloadViewModel.downloadInfo.observe(viewLifecycleOwner) {
            it?.let {
                setupActionsForStatus(it.state)
            }
        }

        // The binding was set in onCreateView, which runs before onViewCreated.
        binding!!.apply {
            actionPause.setOnClickListener { pauseAction(actionPause.tag as? Download) }
            actionResume.setOnClickListener { resumeAction(actionResume.tag as? Download) }
            actionRemove.setOnClickListener { removeAction(actionRemove.tag as? Download) }
            actionPlay.setOnClickListener { playAction(actionPlay.tag as? Download) }
            actionDismiss.setOnClickListener { dismiss() }
        }
    }

    private fun playAction(download: Download?) {
        // Without a request URI, or without a player, the click does nothing; otherwise the player
        // is replaced with that single item and starts.
        val uri = download?.request?.uri ?: return
        audioViewModel.player?.let { controller ->
            controller.setMediaItem(MediaItem.fromUri(uri))
            controller.prepare()
            controller.play()
        }
    }

    private fun removeAction(download: Download?) {
        // A click before any Download was tagged clears pendingKey and makes no view model call.
        pendingKey = download?.request?.id
        pendingKey?.let {
            downloadViewModel.remove(it)
        }
    }

    private fun pauseAction(download: Download?) {
        pendingKey = download?.request?.id
        pendingKey?.let {
            downloadViewModel.pause(it)
        }
    }

    private fun resumeAction(download: Download?) {
        pendingKey = download?.request?.id
        pendingKey?.let {
            downloadViewModel.resume(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), theme).apply {
            behavior.state = 3
        }

    /**
     * Tags every action button with the same Download, so each click handler acts on it.
     */
    private fun setupActionsForDownload(download: Download) {
        binding?.run {
            actionPlay.tag = download
            actionRemove.tag = download
            actionPause.tag = download
            actionResume.tag = download
        }
    }

    private fun setupActionsForStatus(@Download.State status: Int) {
        binding?.run {
            // downloadState.tag caches the last status applied; both observers call this method,
            // so a repeated status such as downloading then downloading again returns at the next
            // line without redrawing.
            val currentState = downloadState.tag as? Int
            if (status == currentState) return

            actionPlay.visibility = if (status == Download.STATE_COMPLETED) View.VISIBLE else View.GONE
            actionRemove.visibility = View.VISIBLE
            actionPause.visibility = if (status == Download.STATE_DOWNLOADING || status == Download.STATE_QUEUED) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // Resume shows for every other state; for example STATE_FAILED leaves play and pause
            // gone and shows resume and remove.
            actionResume.visibility = if (
                status != Download.STATE_DOWNLOADING &&
                status != Download.STATE_QUEUED &&
                status != Download.STATE_COMPLETED
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            downloadState.text = getText(
                when (status) {
                    Download.STATE_DOWNLOADING -> R.string.state_downloading
                    Download.STATE_QUEUED -> R.string.state_queued
                    Download.STATE_COMPLETED -> R.string.state_completed
                    Download.STATE_FAILED -> R.string.state_failed
                    // A stopped download matches here first, because STATE_PAUSED has the same
                    // value, so it shows the paused label.
                    STATE_PAUSED -> R.string.state_paused
                    Download.STATE_REMOVING -> R.string.state_removing
                    Download.STATE_RESTARTING -> R.string.state_restarting
                    Download.STATE_STOPPED -> R.string.state_stopped
                    else -> R.string.state_default
                }
            )

            // Icons and texts are reapplied on each status change that gets past the early return.
            actionPause.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_download_pause, 0, 0
                )
                text = getString(R.string.action_pause)
            }
            actionResume.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_download_continue, 0, 0
                )
                text = getString(R.string.action_resume)
            }
            actionRemove.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_download_remove, 0, 0
                )
                text = getString(R.string.action_remove)
            }
            actionPlay.apply {
                setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.ic_download_success, 0, 0
                )
            }

            // The status is recorded only after every view has been updated.
            downloadState.tag = status
        }
    }

    companion object {
        /** A download held by its stop reason, as the pause action leaves it: media3 reports it as stopped. */
        const val STATE_PAUSED = Download.STATE_STOPPED
    }
}
