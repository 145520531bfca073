/*
 * Shows a podcast category as a RecyclerView list that mixes episode rows, native ads, banner ads
 * and a loading row, chosen by each ViewItem's viewType. Each episode row shows its text,
 * thumbnail, duration, bookmark state and download state. Clicks on a row go to the
 * PodcastCategoryFragment, which is passed in as both listeners. Lists are compared through
 * DIFF_CALLBACK, so callers submit new lists rather than changing items in place.
 */
package app.podcast

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ads.AdViewHolder
import ads.NativeAdViewHolder
import app.ui.binding.LoadingItemBinding
import app.util2.AppUtils
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.json.author.TermPost
import format.DateFormatter
import magazine.MultiTypeDiffCallback
import onboard.TitleViewHolder

class PodcastPostAdapter(
    private val context: Context,
    private val postClickListener: PodcastCategoryFragment,
    internal val actionClickListener: PodcastCategoryFragment,
    private val glide: RequestManager
) : ListAdapter<ViewItem, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    override fun getItemViewType(position: Int): Int {
        // The row type comes straight from the item, so creating and binding agree on which holder
        // each position gets.
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            ViewItem.POST -> {
                val view = inflater.inflate(R.layout.item_podcast_post, parent, false)
                PostViewHolder(this, view)
            }
            ViewItem.POST_AD -> {
                val view = inflater.inflate(R.layout.native_ad_layout, parent, false)
                NativeAdViewHolder(view)
            }
            ViewItem.BANNER_AD -> {
                val view = inflater.inflate(R.layout.banner_ad_layout, parent, false)
                AdViewHolder(view)
            }
            else -> {
                // Any viewType other than POST, POST_AD or BANNER_AD gets a loading row held in a
                // TitleViewHolder.
                val v = LoadingItemBinding.inflate(LayoutInflater.from(parent.context), parent)
                TitleViewHolder(v)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewItem = getItem(position)
        // Only POST rows are bound here; ad and loading holders get no data from this method.
        when (getItemViewType(position)) {
            ViewItem.POST -> {
                val postViewHolder = viewHolder as PostViewHolder
                // A POST row with no item falls back to an empty TermPost with zero counts and no
                // download info, so the rest of the binding needs no null checks.
                val podcastItem = viewItem.item ?: PodcastItem(TermPost(), PostCountBookmarks(0), null, null)
                val bookmarkButton = postViewHolder.bookmarkButton
                val duration = postViewHolder.audioDuration
                val downloadButton = postViewHolder.downloadButton
                val title = postViewHolder.title

                val post = podcastItem.post
                val postCount = podcastItem.postCount
                // Glide and the listeners are read from the holder's adapter, which is this
                // adapter, because onCreateViewHolder passes this.
                val adapter = postViewHolder.adapter

                adapter.glide.load(post.squareThumbnailImage).into(postViewHolder.thumbnail)
                postViewHolder.description.text = Html.fromHtml(post.description, Html.FROM_HTML_MODE_LEGACY)
                postViewHolder.publishDate.text = DateFormatter.formatDate(postViewHolder.itemView.context, post.publishDate)

                // The duration shows only when the post has a non-empty featured audio duration;
                // otherwise the view is removed from the layout.
                if (!TextUtils.isEmpty(post.featuredAudioDuration)) {
                    duration.text = AppUtils.formatAudioDuration(post.featuredAudioDuration)
                    duration.visibility = View.VISIBLE
                } else {
                    duration.visibility = View.GONE
                }
                if (post.title.isEmpty()) {
                    title.visibility = View.GONE
                } else {
                    title.visibility = View.VISIBLE
                    title.text = Html.fromHtml(post.title, Html.FROM_HTML_MODE_LEGACY)
                    // A positive myRead count gives the title the read colour.
                    title.setTextColor(title.context.resources.getColor(if (postCount.myRead > 0) R.color.title_read else R.color.normal_text, null))
                }
                if (postCount.isBookmarked) {
                    bookmarkButton.setImageResource(R.drawable.ic_podcast_bookmarked)
                } else {
                    bookmarkButton.setImageResource(R.drawable.ic_podcast_bookmark)
                }
                bookmarkButton.setOnClickListener {
                    // Passes a simplified copy of the post along with the bookmark state captured
                    // when the row was bound.
                    adapter.actionClickListener.onPostUpdated(post.convertToSimplePost(), postCount.isBookmarked)
                }
                downloadButton.setOnClickListener {
                    adapter.actionClickListener.passDownload(podcastItem)
                }
                val downloadInfo = podcastItem.downloadInfo
                // Only a download that exists and is in STATE_COMPLETED shows the downloaded icon.
                // Missing info, no download, or any other state shows the download icon; for
                // example, a download that exists but is still in progress shows
                // ic_audio_download.
                if (downloadInfo != null) {
                    if (!downloadInfo.isDownloadExist) {
                        downloadButton.setImageResource(R.drawable.ic_audio_download)
                    } else if (downloadInfo.state == Download.STATE_COMPLETED) {
                        downloadButton.setImageResource(R.drawable.ic_audio_downloaded)
                    } else {
                        downloadButton.setImageResource(R.drawable.ic_audio_download)
                    }
                } else {
                    downloadButton.setImageResource(R.drawable.ic_audio_download)
                }
                postViewHolder.shareButton.setOnClickListener {
                    adapter.postClickListener.onPostShared(post.id, post.title, post.link)
                }
                postViewHolder.playButton.setOnClickListener {
                    adapter.postClickListener.onPostOpened(post)
                }
                postViewHolder.itemView.setOnClickListener {
                    // Tapping the row itself calls onPostSaved, while the play button calls
                    // onPostOpened.
                    adapter.postClickListener.onPostSaved(post)
                }
            }
        }
    }

    companion object {
        // Kind 15 compares podcast ViewItems.
        @Suppress("UNCHECKED_CAST")
        val DIFF_CALLBACK = MultiTypeDiffCallback(15) as DiffUtil.ItemCallback<ViewItem>
    }
}
