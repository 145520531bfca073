package app.home.feed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.article.ClickDispatcher
import app.feed.PostEventListener
import app.player2.AdapterHost
import app.util2.AppUtils
import app.dispatch2.HtmlUtils
import format.DateFormatter
import app.home.TopNewsFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.top.PostItem
import kotlin.math.max

class TabletNewsAdapter(
    val sectionType: String,
    actionClickListener: TopNewsFragment,
    postClickListener: TopNewsFragment,
    val glide: RequestManager) :
    ListAdapter<PostItem, RecyclerView.ViewHolder>(DIFF_CALLBACK), AdapterHost {

    val actionClickListener: TopNewsFragment = actionClickListener
    val postClickListener: PostEventListener = postClickListener

    private var position: Int = 0

    companion object {
        val DIFF_CALLBACK = PostItemDiffCallback2()
    }

    override fun setPosition(position: Int) {
        this.position = position
    }
    override fun getPosition (): Int {
        return position
    }

    override fun getExtraCount(): Int{
        return 0  
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)!!
        // The cast holds because onCreateViewHolder only ever builds NewsViewHolder.
        val newsHolder = holder as NewsViewHolder
        val tagLabel= newsHolder.tagLabel
        val bookmarkIcon=newsHolder.bookmarkIcon
        val commentCountView=newsHolder.commentCountView
        val commentButton=newsHolder.commentButton

        val post = item.post
        val adapter = newsHolder.adapter

        adapter.glide.load(post.thumbnail).into(newsHolder.newsImage)

        val titleView = newsHolder.titleView
        titleView.text = HtmlUtils.fromHtml(post.title).toString()
        newsHolder.timeView.text = DateFormatter.formatDate(newsHolder.itemView.context, post.publishDate)
        newsHolder.itemView.setOnClickListener(ClickDispatcher(16, adapter, post))

        AppUtils.setTitleColor(titleView, item.postCount.myRead)

        val postCount = item.postCount
        // Counts are clamped at zero before formatting, so a negative count shows as 0.
        newsHolder.likedCountView.text = AppUtils.formatCount(max(0, postCount.likeCount).toLong())
        commentCountView.text = AppUtils.formatCount(max(0, postCount.commentCount).toLong())
        val likeImageId = if (postCount.myLike == 1) R.drawable.ic_home_page_liked else R.drawable.ic_home_page_like
        newsHolder.likeIcon.setImageResource(likeImageId)
        newsHolder.playIcon.visibility = if (TextUtils.isEmpty(post.featuredVideoUrl)) View.GONE else View.VISIBLE

        // With comments disabled, the comment button and count text act as a bookmark control:
        // they show the bookmark state and the bookmark label, and the separate bookmark icon is
        // hidden.
        if(post.enableComment){
            commentButton.setImageResource(R.drawable.ic_home_page_comment)
            bookmarkIcon.visibility= View.VISIBLE
            newsHolder.bookmarkLayout?.setOnClickListener(PostClickListener2(adapter,post,item))

        }else{
            bookmarkIcon.visibility= View.GONE
            commentButton.setImageResource(if(item.postCount.isBookmarked) R.drawable.ic_home_page_bookmarked
            else R.drawable.ic_home_page_bookmark)
            commentCountView.setText(R.string.bookmark)
        }

        // The tag label shows only for these two top category ids.
        if(post.topCatId==202474 || post.topCatId==125783) {
            tagLabel.visibility = View.VISIBLE
        }
        else{
            tagLabel.visibility =View.GONE
        }

        // Set after the branch so the icon matches the bookmark state even while it is hidden.
        bookmarkIcon.setImageResource(if (item.postCount.isBookmarked) R.drawable.ic_home_page_bookmarked else R.drawable.ic_home_page_bookmark)

        // Listeners are rebuilt on every bind, so a recycled holder acts on the post it now shows.
        newsHolder.likedLayout.setOnClickListener(PostCountClickListener(adapter, post, item))
        newsHolder.readLayout.setOnClickListener(PostCommentClickListener(adapter, post, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tablet_news,parent,false)
        return NewsViewHolder(this,view)
    }
}
