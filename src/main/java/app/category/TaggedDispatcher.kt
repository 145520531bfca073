package app.category

import android.view.View
import android.widget.TextView
import app.home2.HomeSectionAdapter2
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import engagement.EngagementBarBinding
import listeners.PostActionListener

/**
 * The feed rows' post actions. Built on an engagement bar, [bindPost] fills the bar (reading time,
 * listen button, comment count shown unless comments are off) and hands its taps to the row's
 * listener: share shares the post, comment and listen open or play it in the row's section. Built
 * with a kind, it is the click listener of a HomeSectionAdapter2 row: 20 a post row of a section,
 * 24 a node row, whose section is the node's component id.
 */
class TaggedDispatcher private constructor(
    private val kind: Int,
    @JvmField val target: Any,
    private val post: Post?,
) : View.OnClickListener, app.offer.WebViewListener {

    constructor(engagementBar: EngagementBarBinding) : this(0, engagementBar, null)

    /** The web view listener of a paywall template dialog (kind 20). */
    constructor(dialog: app.offer.PipaTemplateDialogFragment, kind: Int) : this(kind, dialog as Any, null)

    constructor(kind: Int, adapter: HomeSectionAdapter2, post: Post) : this(kind, adapter as Any, post)

    fun bindPost(post: Post, listener: PostActionListener, sectionType: String) {
        val bar = target as EngagementBarBinding
        val readingTime = bar.readingTimeLabel as TextView
        readingTime.visibility = if (post.readingTime > 0) View.VISIBLE else View.GONE
        readingTime.text = readingTime.context.getString(R.string.min_read, post.readingTime)
        bar.audioButton.visibility = if (post.audio?.url.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        bar.audioButton.setOnClickListener { listener.onPostSelected(sectionType, post) }
        bar.commentButton.visibility = if (post.noComments) View.GONE else View.VISIBLE
        bar.commentButton.setOnClickListener { listener.onSectionPostClicked(sectionType, post) }
        bar.shareButton.setOnClickListener { listener.onPostShared(post.title, post.postLink, post.video != null) }
    }

    override fun onClick(v: View) {
        val adapter = target as HomeSectionAdapter2
        val clicked = post ?: return
        when (kind) {
            24 -> adapter.listener.onSectionPostClicked((adapter.sectionData as NodeWrapper).resolveCompId(), clicked)
            else -> adapter.listener.onSectionPostClicked(adapter.sectionData as String, clicked)
        }
    }
}
