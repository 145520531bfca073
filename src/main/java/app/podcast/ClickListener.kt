/*
 * Handles taps on a podcast action sheet, choosing a branch by the integer action fixed at
 * construction. Each branch reads the sheet's view models, then navigates through the hosting
 * HomeActivity, saves or unsaves the current post, posts a flag to LiveData, copies a link or
 * opens a share chooser. Most branches close the sheet first, but the pinned save path and the
 * copy branch leave it open.
 */
package app.podcast

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.article.ItemType
import app.audio.AudioPlayerFragment
import app.podcast.AudioPlayerFragment as EpisodeFragment
import app.util2.AppUtils
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity

/**
 * One instance serves one button, and any action value other than 0 to 4 falls through to sharing.
 */
class ClickListener(val fragment: PodcastActionSheet, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                fragment.closeSheet()
                // this checking is used to find the top player fragment and close it
                val curFragment: Fragment? = fragment.parentFragmentManager.fragments.lastOrNull {
                    it is AudioPlayerFragment || it is EpisodeFragment
                }
                // lastOrNull already filtered by type, so this check only fails when no player
                // fragment is present, and nothing is popped.
                if (curFragment is AudioPlayerFragment || curFragment is EpisodeFragment) {
                    fragment.parentFragmentManager.popBackStack()
                }
                // The episode list is opened only when the player was not reached from a show
                // list.
                if (!fragment.audioDetailViewModel.fromShowList) {
                    (fragment.activity as? HomeActivity)?.openEpochCasts(219302L)
                }
            }
            1 -> {
                fragment.closeSheet()
                // When no post is current, nothing opens, although the sheet is already closed.
                fragment.audioViewModel.currentPost?.let {
                    (fragment.activity as? HomeActivity)?.openPostDetail(
                        it.id, false, false, "PodCast", "", false, emptyList(),
                        sectionName = "", itemType = ItemType.third
                    )
                }
            }
            2 -> {
                val i = fragment.playbackInfo
                // A null playbackInfo is handled like an unpinned one, so the sheet closes and
                // hasError is raised instead of saving.
                if (i != null && i.isPinned) {
                    fragment.audioViewModel.currentPost?.let {
                        // When isReady is true the post is unsaved by id; when false it is saved
                        // with its title, url, thumbnail and authors.
                        if (fragment.isReady) {
                            fragment.audioDetailViewModel.unsavePost(it.id)
                        } else {
                            fragment.audioDetailViewModel.savePost(it.title, it.url, it.thumbnailImage, it.trackAuthors, it.id)
                        }
                    }
                } else {
                    fragment.closeSheet()
                    fragment.audioDetailViewModel.hasError.postValue(true)
                }
            }
            3 -> {
                fragment.closeSheet()
                // postValue hands the value to observers on the main thread, so this branch only
                // signals and does no loading itself.
                fragment.audioDetailViewModel.isLoading.postValue(true)
            }
            4 ->{
                fragment.audioViewModel.currentPost?.let {
                    val clipboard = fragment.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("", it.url)
                    clipboard.setPrimaryClip(clip)
                }
            }
            else -> {
                fragment.closeSheet()
                val currentPost = fragment.audioViewModel.currentPost
                // timestamp receives the post id, or 0 when no post is current.
                fragment.timestamp = currentPost?.id ?: 0L
                val title: String = currentPost?.title ?: ""
                val url: String = currentPost?.url ?: ""
                val shareTitle = fragment.getString(R.string.download_title)
                // With no current post, an empty title and url are still shared.
                fragment.activityLauncher.launch(
                    Intent.createChooser(
                        AppUtils.createShareIntentPlain(title, url), null
                    )
                )
            }
        }
    }
}
