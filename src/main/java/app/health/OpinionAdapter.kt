/*
 * Binds a list of opinion posts into RecyclerView rows. Each row shows the first author's avatar,
 * name and title, the post title, an engagement bar and dividers. showEngagement picks one view
 * type for every row: type 1 inflates the full-engagement layout and yields a HeaderViewHolder,
 * and type 0 inflates the plain block and yields a FooterViewHolder. onCreateViewHolder checks
 * that each required child exists and throws, naming the first one missing. onBindViewHolder sends
 * both holder kinds through bindPostItem, which reads the adapter's items, gridLayout, listener
 * and sectionType to fill the row and to choose which dividers show.
 */
package app.health

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DividedSectionBinding
import app.ui.binding.MultiLayoutBinding
import app.core2.AnalyticsDelegate as TaggedDispatcher
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.lorlevex.news.R
import com.lorlevex.news.eds.EETDivider
import com.lorlevex.news.server.json.golang.Post
import engagement.EngagementBarBinding
import app.helpers.CommonUtils
import listeners.PostActionListener
import notifications.NotificationClickHandler
import androidx.viewbinding.ViewBindings as ViewFinder
import kotlin.math.ceil

/**
 * items is read directly, not copied. gridLayout and showEngagement are vals, so every row of one
 * adapter uses the same layout and divider mode.
 */
class OpinionAdapter (
    val sectionType: String,
    val items: List<Post>,
    val listener: PostActionListener,
    val gridLayout: Boolean,
    val showEngagement: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Position is ignored: with showEngagement every row is type 1, otherwise every row is type 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (showEngagement) 1 else 0
    }

    /**
     * Both holder kinds expose the same binding fields and go through the same bindPostItem call;
     * a holder of any other type gets nothing bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val post = items.get(position)
        if (holder is FooterViewHolder) {
            val adapter = holder.adapter
            val binding = holder.binding
            bindPostItem(
                adapter = adapter,
                post = post,
                root = binding.root,
                section = binding.section,
                engagementBar = binding.engagementBar,
                rightDivider = binding.rightDivider,
                leftDivider = binding.leftDivider,
                position = position
            )
        } else if (holder is HeaderViewHolder) {
            val adapter = holder.adapter
            val binding = holder.binding
            bindPostItem(
                adapter = adapter,
                post = post,
                root = binding.root,
                section = binding.section,
                engagementBar = binding.engagementBar,
                rightDivider = binding.rightDivider,
                leftDivider = binding.leftDivider,
                position = position
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Id reported when a required child view is missing
        var missingId = R.id.item_article_detail_layout
        // Each nested check looks up one required child. The first failure records its id and
        // falls through to the exception below, so later children are not checked.
        if (viewType == 1) {
            val view = CommonUtils.inflateView(
                parent,
                R.layout.item_eds_opinion_full_engagement_block,
                parent,
                false
            )
            // The avatar image, barrier and the two container layouts are only checked for
            // presence; the binding keeps the dividers, engagement bar and detail layout.
            if ((ViewFinder.findChildViewById(view, R.id.avatar_image) as ShapeableImageView?) != null) {
                if ((ViewFinder.findChildViewById(view, R.id.barrier) as Barrier?) != null) {
                    val dividerOpinion = ViewFinder.findChildViewById(view, R.id.divider_opinion) as EETDivider?
                    if (dividerOpinion != null) {
                        val dividerVertical = ViewFinder.findChildViewById(view, R.id.divider_vertical) as EETDivider?
                        if (dividerVertical != null) {
                            val engagementBarView = ViewFinder.findChildViewById<View>(view, R.id.engagement_bar)
                            if (engagementBarView != null) {
                                // The engagement bar is bound as soon as it is found, before the
                                // remaining checks. If a later check fails, that binding is
                                // dropped along with the exception.
                                val engagementBar = EngagementBarBinding.bind(engagementBarView)
                                if ((ViewFinder.findChildViewById(view, R.id.engagement_bar_container) as ConstraintLayout?) != null) {
                                    if ((ViewFinder.findChildViewById(view, R.id.item_article_detail) as ConstraintLayout?) != null) {
                                        val detailView = ViewFinder.findChildViewById<View>(view, R.id.item_article_detail_layout)
                                        if (detailView != null) {
                                            val itemArticleDetailLayout = MultiLayoutBinding.bindArticleItem(detailView)
                                            val binding = DividedSectionBinding(
                                                view as ConstraintLayout,
                                                dividerOpinion,
                                                dividerVertical,
                                                engagementBar,
                                                itemArticleDetailLayout
                                            )
                                            // Only the full-engagement layout, which additionally
                                            // requires the barrier, produces a HeaderViewHolder.
                                            return HeaderViewHolder(adapter = this, binding = binding)
                                        }
                                    } else {
                                        missingId = R.id.item_article_detail
                                    }
                                } else {
                                    missingId = R.id.engagement_bar_container
                                }
                            } else {
                                missingId = R.id.engagement_bar
                            }
                        } else {
                            missingId = R.id.divider_vertical
                        }
                    } else {
                        missingId = R.id.divider_opinion
                    }
                } else {
                    missingId = R.id.barrier
                }
            } else {
                missingId = R.id.avatar_image
            }
            // The message carries the resource name rather than the raw integer id, so the missing
            // view can be identified in the layout.
            val resourceName = view.getResources().getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Reached for view type 0. The checks are the same as above, except that no barrier is
        // required.
        val view = CommonUtils.inflateView(
            parent,
            R.layout.item_eds_opinion_block,
            parent,
            false
        )
        if ((ViewFinder.findChildViewById(view, R.id.avatar_image) as ShapeableImageView?) != null) {
            val dividerOpinion = ViewFinder.findChildViewById(view, R.id.divider_opinion) as EETDivider?
            if (dividerOpinion != null) {
                val dividerVertical = ViewFinder.findChildViewById(view, R.id.divider_vertical) as EETDivider?
                if (dividerVertical != null) {
                    val engagementBarView = ViewFinder.findChildViewById<View>(view, R.id.engagement_bar)
                    if (engagementBarView != null) {
                        val engagementBar = EngagementBarBinding.bind(engagementBarView)
                        if ((ViewFinder.findChildViewById(view, R.id.engagement_bar_container) as ConstraintLayout?) != null) {
                            if ((ViewFinder.findChildViewById(view, R.id.item_article_detail) as ConstraintLayout?) != null) {
                                val detailView = ViewFinder.findChildViewById<View>(view, R.id.item_article_detail_layout)
                                if (detailView != null) {
                                    val itemArticleDetailLayout = MultiLayoutBinding.bindArticleItem(detailView)
                                    val binding = DividedSectionBinding(
                                        view as ConstraintLayout,
                                        dividerOpinion,
                                        dividerVertical,
                                        engagementBar,
                                        itemArticleDetailLayout
                                    )
                                    return FooterViewHolder(adapter = this, binding = binding)
                                }
                            } else {
                                missingId = R.id.item_article_detail
                            }
                        } else {
                            missingId = R.id.engagement_bar_container
                        }
                    } else {
                        missingId = R.id.engagement_bar
                    }
                } else {
                    missingId = R.id.divider_vertical
                }
            } else {
                missingId = R.id.divider_opinion
            }
        } else {
            missingId = R.id.avatar_image
        }
        val resourceName = view.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object {
        @JvmStatic
        fun bindPostItem(
            adapter: OpinionAdapter,
            post: Post,
            root: View,
            section: MultiLayoutBinding,
            engagementBar: EngagementBarBinding,
            rightDivider: View,
            leftDivider: View,
            position: Int
        ) {
            // The section binding's rootView is used as the TextView for the author's title.
            val opinionAuthor = section.rootView as TextView
            val items = adapter.items
            val gridLayout = adapter.gridLayout

            // Tapping the row reaches the handler with code 13 and the post. The listener is
            // replaced on every bind, so recycled rows never keep an earlier post.
            root.setOnClickListener(NotificationClickHandler(13, adapter, post))

            val opinionAuthors = post.authors
            // Only the first author is shown; the post must have at least one author, or get(0)
            // throws.
            val opinionAuthor1 = opinionAuthors.get(0)

            val avatar = opinionAuthor1.avatar
            // Clearing when there is no avatar stops a recycled row from still showing the
            // previous post's image.
            if (avatar != null) {
                Glide.with(root.getContext()).load(avatar)
                    .into(root.findViewById<ImageView>(R.id.avatar_image))
            } else {
                Glide.with(root.getContext()).clear(root.findViewById<ImageView>(R.id.avatar_image))
            }

            // The name and title views are shown only when their text is non-empty; otherwise
            // their text is cleared.
            val opinionItemAuthor = section.blockTitle as TextView
            if (opinionAuthor1.name.length > 0) {
                opinionItemAuthor.setText(opinionAuthor1.name)
                opinionItemAuthor.setVisibility(View.VISIBLE)
                // The name click passes code 14 together with the author object rather than the
                // post.
                opinionItemAuthor.setOnClickListener(NotificationClickHandler(14, adapter, opinionAuthor1))
            } else {
                opinionItemAuthor.setText("")
                // Removing the listener keeps a recycled row from acting on an earlier author.
                opinionItemAuthor.setOnClickListener(null)
            }

            if (opinionAuthor1.title.length > 0) {
                opinionAuthor.setText(opinionAuthor1.title)
                opinionAuthor.setVisibility(View.VISIBLE)
            } else {
                opinionAuthor.setText("")
            }

            val opinionItemTitle = section.menuList as TextView
            opinionItemTitle.setText(post.postTitle)

            // The number of columns per grid row, read from resources on each bind. It must be
            // nonzero, because positions are taken modulo it and the item count is divided by it.
            val groupColumn = root.getContext().getResources().getInteger(
                R.integer.health_opinion_grid_group_column
            )

            if (gridLayout) {
                // A fixed two lines in grid mode keeps neighbouring cells the same height; list
                // mode only caps the title at three lines.
                opinionItemTitle.setLines(2)
                // With groupColumn 2, odd positions are the right-hand cell and hide their right
                // divider, while 0, 2 and 4 keep it. With groupColumn 3, only the middle column
                // (1, 4, 7) hides it.
                if (position % groupColumn == 1) {
                    rightDivider.setVisibility(View.GONE)
                } else {
                    rightDivider.setVisibility(View.VISIBLE)
                }
            } else {
                opinionItemTitle.setMaxLines(3)
                rightDivider.setVisibility(View.GONE)
            }

            (section.divider as TextView).setVisibility(View.GONE)

            // The engagement bar is bound for every row with the adapter's listener and
            // sectionType, whatever the layout mode.
            val engagementBarDispatcher = TaggedDispatcher(engagementBar)
            engagementBarDispatcher.bindPost(post, adapter.listener, adapter.sectionType)

            if (gridLayout) {
                // The threshold is the first position of the last grid row. For 5 items and
                // groupColumn 2, ceil(2.5) is 3 rows and (3-1)*2 is 4, so only position 4 hides
                // its left divider. For 4 items there are 2 rows, so positions 2 and 3 hide it.
                if (position >= (ceil(items.size.toDouble() / groupColumn).toInt() - 1) * groupColumn) {
                    leftDivider.setVisibility(View.GONE)
                } else {
                    leftDivider.setVisibility(View.VISIBLE)
                }
            } else {
                // In list mode only the last item drops the divider. INVISIBLE keeps its space, so
                // the last row's height matches the others.
                if (position == items.size - 1) {
                    leftDivider.setVisibility(View.INVISIBLE)
                } else {
                    leftDivider.setVisibility(View.VISIBLE)
                }
            }
        }
    }
}
