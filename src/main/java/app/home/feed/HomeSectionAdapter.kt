/*
 * Serves one of two row kinds from a single adapter, fixed by which constructor is called. The
 * first builds tablet opinion rows from PostItem entries. The second builds photo block rows from
 * Post entries, each styled by the TextSetting at the same position. Both onCreateViewHolder and
 * onBindViewHolder branch on the stored viewType, not on the view type RecyclerView passes in, so
 * every row of one adapter uses the same layout. Holders keep a reference to this adapter and load
 * images through its Glide manager.
 */
package app.home.feed

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.article.ClickDispatcher
import androidx.constraintlayout.widget.ConstraintSet as ConstraintSetBuilder
import app.dispatch2.HtmlUtils
import app.home.TopNewsFragment
import app.home2.ContentLayoutListener
import app.home2.DiffCallback
import app.home2.PhotoBlockHolder
import app.util2.AppUtils
import app.util.LibraryAccess
import androidx.viewbinding.ViewBindings as ViewFinder
import com.bumptech.glide.RequestManager
import com.lansano.otpublishers.headless.databinding.SevenViewBinding
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.TextSetting
import com.lorlevex.news.server.json.top.PostItem
import listeners.PostActionListener
import java.util.Locale

class HomeSectionAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    val viewType: Int
    var sectionType: String
    val actionClickListener: Any
    /**
     * Holds the second constructor argument of the active mode: the postClickListener fragment in
     * opinion mode, the TextSetting list in photo block mode. The photo block bind casts it back
     * to a list, so it must keep that type.
     */
    var extra: Any
    val glide: RequestManager

    /**
     * Opinion mode: items must be PostItem, are compared with OpinionDiffCallback, and keep the
     * given sectionType.
     */
    constructor(
        sectionType: String,
        actionClickListener: TopNewsFragment,
        postClickListener: TopNewsFragment,
        glide: RequestManager,
    ) : super(OpinionDiffCallback) {
        this.viewType = FEATURED_TYPE
        this.sectionType = sectionType
        this.actionClickListener = actionClickListener
        this.extra = postClickListener
        this.glide = glide
    }

    /**
     * Photo block mode: items must be Post and are compared with DiffCallback.postCallback. The
     * settings list is stored by reference, so later edits to it show on the next bind.
     */
    constructor(
        actionClickListener: PostActionListener,
        glide: RequestManager,
        textSettingsList: MutableList<TextSetting>,
    ) : super(DiffCallback.postCallback) {
        this.viewType = DEFAULT_TYPE
        this.actionClickListener = actionClickListener
        this.glide = glide
        this.extra = textSettingsList
        this.sectionType = ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            FEATURED_TYPE -> {
                OpinionHolder(
                    this,
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.item_tablet_opinion,
                        parent, false
                    )
                )
            }

            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_eds_photo_block,
                    parent, false
                )
                // Id of the child view looked up last, reported when it is missing
                var missingId = R.id.category
                val category = ViewFinder.findChildViewById(view, R.id.category) as TextView?
                if (category != null) {
                    missingId = R.id.description
                    val description = ViewFinder.findChildViewById(view, R.id.description) as TextView?
                    if (description != null) {
                        missingId = R.id.iv_image
                        val image = ViewFinder.findChildViewById(view, R.id.iv_image) as ImageView?
                        if (image != null) {
                            missingId = R.id.ly_content
                            val lyContent = ViewFinder.findChildViewById(view, R.id.ly_content) as LinearLayout?
                            if (lyContent != null) {
                                missingId = R.id.scrim
                                val scrim = ViewFinder.findChildViewById<View>(view, R.id.scrim)
                                if (scrim != null) {
                                    missingId = R.id.title
                                    val title = ViewFinder.findChildViewById(view, R.id.title) as TextView?
                                    if (title != null) {
                                        // Only when all six children are found is the root cast to
                                        // ConstraintLayout and wrapped in a binding. A root of
                                        // another type fails this cast.
                                        val binding = SevenViewBinding(
                                            view as ConstraintLayout,
                                            lyContent, image, title, category, description, scrim
                                        )
                                        return PhotoBlockHolder(this, binding)
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when a lookup returned null. For example, if category and
                // description exist but iv_image does not, missingId is R.id.iv_image, and the
                // message names that resource.
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.viewType) {
            FEATURED_TYPE -> {
                val opinionHolder = holder as OpinionHolder
                // Rows in this mode must be PostItem, or this cast throws ClassCastException.
                val item = getItem(position) as PostItem
                val bookmarkIcon = opinionHolder.bookmarkIcon
                val commentIcon = opinionHolder.commentIcon
                val titleView = opinionHolder.titleView
                val commentCountView = opinionHolder.commentCountView
                val post = item.post
                val adapter = opinionHolder.adapter
                // The avatar comes from the first author. With a null or empty author list the
                // model is null, so Glide shows the error drawable because no fallback is set.
                adapter.glide
                    .load(post.authorList?.firstOrNull()?.avatarUrl)
                    .error(R.drawable.ic_avatar_user_default)
                    .into(opinionHolder.avatarView)
                titleView.text = HtmlUtils.fromHtml(post.title).toString()
                // With no first author the name is null and the text view is left empty.
                opinionHolder.authorView.text =
                    post.authorList?.firstOrNull()?.name?.uppercase(Locale.getDefault())
                opinionHolder.itemView.setOnClickListener(ClickDispatcher(17, adapter, post))
                AppUtils.setTitleColor(titleView, item.postCount.myRead)

                // counts below zero are shown as zero
                val postCount = item.postCount
                val likeCount = postCount.likeCount
                opinionHolder.likeCountView.text =
                    AppUtils.formatCount(if (likeCount < 0) 0L else likeCount.toLong())
                val commentCount = postCount.commentCount
                commentCountView.text =
                    AppUtils.formatCount(if (commentCount >= 0) commentCount.toLong() else 0L)
                // Only myLike == 1 shows the liked icon; any other value shows the plain one.
                opinionHolder.likeIcon.setImageResource(
                    if (postCount.myLike == 1) R.drawable.ic_home_page_liked else R.drawable.ic_home_page_like
                )

                // comments disabled: dim the comment icon and count
                if (post.enableComment) {
                    commentIcon.alpha = 1.0f
                    // 255 is fully opaque, and 97 of 255 is about 38%, which matches the 0.38
                    // alpha used for the icon.
                    commentCountView.setTextColor(commentCountView.textColors.withAlpha(255))
                } else {
                    commentIcon.alpha = 0.38f
                    commentCountView.setTextColor(commentCountView.textColors.withAlpha(97))
                }
                // The icon is set in both branches, so a recycled row never keeps the previous
                // post's bookmark state.
                if (item.postCount.isBookmarked) {
                    bookmarkIcon.setImageResource(R.drawable.ic_home_page_bookmarked)
                } else {
                    bookmarkIcon.setImageResource(R.drawable.ic_home_page_bookmark)
                }
                opinionHolder.likeButton.setOnClickListener(PostShareClickListener(adapter, post, item))
                opinionHolder.commentButton.setOnClickListener(PostBookmarkClickListener(adapter, post, item))
                opinionHolder.bookmarkButton.setOnClickListener(BookmarkClickListener(adapter, post, item))
            }

            else -> {
                // Settings are matched to rows by position. A row past the end of the list gets a
                // default TextSetting().
                val textSettingList = extra as List<TextSetting>
                val textSetting = if (position in textSettingList.indices)
                    textSettingList[position] else TextSetting()
                val photoBlockHolder = holder as PhotoBlockHolder
                // Rows in this mode must be Post instances. The post is also stored on the holder.
                val post = getItem(position) as Post
                photoBlockHolder.post = post
                // The epoch_logo placeholder shows until the medium thumbnail loads.
                val requestBuilder = photoBlockHolder.listener.glide
                    .load(post.thumbNailMedium)
                    .placeholder(R.drawable.epoch_logo)
                val binding = photoBlockHolder.binding
                // The views are taken from the binding's fields and cast to the types this method
                // uses.
                val imageView = binding.c as ImageView
                val categoryView = binding.e as TextView
                val descriptionView = binding.f as TextView
                val titleView = binding.d as TextView
                requestBuilder.into(imageView)
                categoryView.text = post.primaryTerm.name
                titleView.text = post.postTitle
                descriptionView.text = post.excerpt

                // Only the exact string "white" gives white text. Any other value gives black.
                val textColor = if (textSetting.color == "white") Color.WHITE else Color.BLACK
                categoryView.setTextColor(textColor)
                titleView.setTextColor(textColor)
                descriptionView.setTextColor(textColor)

                val textPosition = textSetting.position
                // Any position starting with "bottom" uses the bottom scrim and, further down, a
                // vertical bias of 1. Every other position is treated as top.
                val isBottom = textPosition.startsWith("bottom")
                (binding.g as View).setBackgroundResource(if (isBottom) R.drawable.scrim_bottom else R.drawable.scrim_top)
                // Values not listed here center the text. For example, "bottom-center" still gets
                // the bottom scrim but centered text.
                val gravity = when (textPosition) {
                    "top-right" -> Gravity.END
                    "top-left" -> Gravity.START
                    "bottom-left" -> Gravity.START
                    "bottom-right" -> Gravity.END
                    else -> Gravity.CENTER_HORIZONTAL
                }
                categoryView.gravity = gravity
                titleView.gravity = gravity
                descriptionView.gravity = gravity

                // copy the holder's base constraints, then pin the content to the top or bottom
                val constraintSet = ConstraintSetBuilder()
                val baseConstraintSet = photoBlockHolder.photoBlockBinder
                // The new set's constraint map is obtained through LibraryAccess and emptied, then
                // filled only with clones of the holder's base constraints.
                val constraints = LibraryAccess.get<HashMap<Int, ConstraintSetBuilder.Constraint>>(constraintSet, "mConstraints")
                constraints.clear()
                for (viewId in baseConstraintSet.knownIds) {
                    // Ids that have no constraint in the base set are skipped.
                    val constraint = baseConstraintSet.getConstraint(viewId) ?: continue
                    constraints[viewId] = constraint.clone()
                }
                constraintSet.clear(3, 3)
                constraintSet.clear(4, 4)
                // A bias of 1.0 pushes ly_content to the bottom of its vertical constraints, and
                // 0.0 pushes it to the top.
                constraintSet.getConstraint(R.id.ly_content).layout.verticalBias = if (isBottom) 1.0f else 0.0f
                val root = binding.a as ConstraintLayout
                constraintSet.applyTo(root)
                // Clearing the stored set leaves the parameters that applyTo just wrote in place,
                // and requestLayout asks for a new pass that uses them.
                root.setConstraintSet(null)
                root.requestLayout()

                val titleParent = titleView.parent as? View
                if (titleParent != null) {
                    val descriptionParent = descriptionView.parent as? View
                    if (descriptionParent != null) {
                        val contentLayout = binding.b as LinearLayout
                        // Both texts are reset to three lines and both parents are made visible on
                        // every bind, so each post starts from the same state.
                        // ContentLayoutListener is then registered to run after the content
                        // layout's next layout pass.
                        titleView.maxLines = 3
                        descriptionView.maxLines = 3
                        titleParent.visibility = View.VISIBLE
                        descriptionParent.visibility = View.VISIBLE
                        contentLayout.viewTreeObserver.addOnGlobalLayoutListener(
                            ContentLayoutListener(contentLayout, titleParent, photoBlockHolder, descriptionParent)
                        )
                    }
                }
            }
        }
    }

    /**
     * These values only select the mode inside this adapter. getItemViewType is not overridden, so
     * RecyclerView still sees a single view type.
     */
    companion object {
        private const val FEATURED_TYPE = 0
        private const val DEFAULT_TYPE = 1
    }
}

/** The tablet opinion row of HomeSectionAdapter: the author's avatar and name, the title and the like, comment and bookmark actions. */
class OpinionHolder(
    val adapter: HomeSectionAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every view is looked up once, at construction. Because the properties are non-null, a
     * missing id fails here with a null check rather than later during bind.
     */
    val avatarView: ImageView = itemView.findViewById(R.id.iv_avatar)
    val authorView: TextView = itemView.findViewById(R.id.tv_author_name)
    val titleView: TextView = itemView.findViewById(R.id.tv_title)
    val likeButton: View = itemView.findViewById(R.id.news_liked_layout)
    val likeIcon: ImageView = itemView.findViewById(R.id.news_like)
    val likeCountView: TextView = itemView.findViewById(R.id.news_liked_count)
    val commentButton: View = itemView.findViewById(R.id.news_read_layout)
    val commentIcon: ImageView = itemView.findViewById(R.id.news_comment)
    val commentCountView: TextView = itemView.findViewById(R.id.news_comment_count)
    val bookmarkButton: View = itemView.findViewById(R.id.news_bookmark_layout)
    val bookmarkIcon: ImageView = itemView.findViewById(R.id.news_bookmark)
}
