/*
 * Shows the saved-articles list by binding each BookMarkItem into an item_bookmark row. Each row
 * gets its thumbnail loaded through the Glide RequestManager, a formatted creation date, the
 * summary and a title parsed from HTML. Rows are compared by the ListAdapter using the companion's
 * diff callback. Taps go through BookmarkClickListener: the bookmark icon with type 0 removes the
 * bookmark, and the whole row with type 1 opens the post. Both paths reach back into the owning
 * BookmarkFragment held in mClickListener.
 */
package app.bookmarks

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.BookMarkItem
import format.DateFormatter
import magazine.MultiTypeDiffCallback
import strings.StringFormat

/**
 * Adapter for the saved articles list.
 */
class BookmarkAdapter(
   val mContext: FragmentActivity,
   val mClickListener: BookmarkFragment,
    val mGlide: RequestManager,
) : ListAdapter<BookMarkItem, BookmarkViewHolder>(diffCallback) {

    companion object {
        /**
         * The shared callback is cast to BookMarkItem's item callback, and the suppression
         * silences the unchecked-cast warning that cast raises.
         */
        @Suppress("UNCHECKED_CAST")
        val diffCallback = MultiTypeDiffCallback(13) as androidx.recyclerview.widget.DiffUtil.ItemCallback<BookMarkItem>
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bookmark, parent, false).run {
                // Child views are looked up once per holder and cached on it, so binding a
                // recycled row needs no findViewById calls.
                BookmarkViewHolder(this).apply {
                    titleView = findViewById(R.id.news_title)
                    timeView = findViewById(R.id.news_time)
                    authorView = findViewById(R.id.news_author)
                    bookmarkIcon = findViewById(R.id.bookmark_icon)
                    thumbnail = findViewById(R.id.thumbnail)
                }
            }
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {

        val item = getItem(position)
        val thumbnail = holder.thumbnail
        val bookmarkIcon = holder.bookmarkIcon

        // The placeholder stays visible until the image loads, and it remains if the thumbnail URL
        // is null or fails.
        mGlide.load(item.thumbnail)
            .placeholder(R.drawable.launch_screen)
            .into(thumbnail)

        holder.timeView.text = DateFormatter.formatDate(mContext, item.createdAt)

        // TextUtils.isEmpty treats null as empty, so a missing or blank summary leaves the field
        // blank instead of showing a lone " | " separator.
        holder.authorView.text =
            if (TextUtils.isEmpty(item.summary)) ""
            else StringFormat.concat(" | ", item.summary)

        // A null title becomes an empty string, and flag 0 (legacy mode) turns tags and entities
        // such as &amp; into styled text.
        holder.titleView.text = Html.fromHtml(item.title ?: "", 0)


        // remove bookmark
        bookmarkIcon.setImageResource(
            R.drawable.ic_home_page_bookmarked  // icon of an already bookmarked post
        )
        // A new listener is attached on every bind, so a recycled holder always acts on the item
        // now shown.
        bookmarkIcon.setOnClickListener(
            BookmarkClickListener(
                this, item, 0     // 0: means remove bookmark
            )
        )

        // click on post
        holder.itemView.setOnClickListener(
            BookmarkClickListener(
                this, item, 1     // 1: means open detail
            )
        )

    }


}
