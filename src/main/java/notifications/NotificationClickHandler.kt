/*
 * Routes a click to one of many listeners, picked by the integer type given at construction. data
 * and target are untyped, and each branch casts them to the classes its type expects, so a null or
 * mismatched pair throws at click time. Most branches send a Post with a section or component id
 * to onSectionPostClicked. Others send an Author's termId to onIdChanged or a link to
 * onLinkClicked, or open a screen. Type 0 handles notification items: it toggles selection, or
 * marks the item read and starts a background task before navigating.
 */
package notifications

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.NotificationEntity
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawLiveStream
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.author.isDortaDexPost
import com.lorlevex.news.server.json.golang.Author
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.Term
import com.lansano.otpublishers.headless.UI.TVUI.adapter.ArticleListRowAdapter
import app.article.ArticleCardViewHolder
import jm.ArticleDetailFragment
import app.article.ArticleDetailViewHolder
import app.article.ArticleItemListener
import app.article.ItemType
import app.feed.PlayablePost
import app.feed.ThrottledClickListener
import app.author.ui.TermFeedAdapter
import app.health.ButtonViewHolder
import app.health.EdsComponentAdapter
import app.health.NewsletterAdapter
import app.health.OpinionAdapter
import app.health.PostListAdapter
import app.health.PostListAdapter2
import app.health.PostViewHolder2
import app.health.SectionAdapter
import app.home.feed.FeedAdapter
import app.home2.CategoryGroupAdapter
import app.home2.HomeSectionAdapter
import app.home2.HomeSectionAdapter2
import app.home2.NewsListAdapter
import app.home2.VideoCarouselAdapter
import app.repository.StartupTask
import listeners.PostActionListener
import kotlinx.coroutines.launch

class NotificationClickHandler(
    private val type: Int,
    private val data: Any?,
    private val target: Any?,
) : ThrottledClickListener() {

    /**
     * Holder-based form: the holder becomes target and the PlayablePost becomes data, which
     * matches the casts in types 2 and 3.
     */
    constructor(controller: RecyclerView.ViewHolder?, data: PlayablePost?, type: Int) : this(type, data, controller)

    /**
     * Runs when the ThrottledClickListener base passes a click on. Every branch reads only the
     * fields fixed at construction.
     */
    override fun onThrottledClick(view: View?) {
        when (type) {
            2 -> {
                val holder = target as ArticleCardViewHolder
                val position = holder.absoluteAdapterPosition
                val listener: ArticleItemListener? = holder.adapter2.itemListener
                // RecyclerView.NO_POSITION is returned while the holder is unbound or its
                // position is pending. Clicks in that state are dropped.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    // data must be a PlayablePost here, and the position reported is the holder's
                    // absolute adapter position.
                    listener.onItemClick(view, data as PlayablePost, position)
                }
            }

            // Types 22 and 28 both read a NewsListAdapter. Here source must be a String, while in
            // 28 it must be a NodeWrapper whose resolved component id is sent instead.
            22 -> {
                val adapter = data as NewsListAdapter
                adapter.listener.onSectionPostClicked(
                    adapter.source as String,
                    target as Post
                )
            }

            // Types 21, 25, 26 and any unlisted type take this same path, so an unknown type still
            // needs a HomeSectionAdapter in data and a Post in target.
            25 -> {
                val adapter1 = data as HomeSectionAdapter
                adapter1.listener.onSectionPostClicked(
                    adapter1.section as String,
                    target as Post
                )
            }

            19 -> {
                // FeedAdapter's listener is cast to PostActionListener before the call, so it must
                // implement that interface.
                val adapter2 = data as FeedAdapter
                (adapter2.listener as PostActionListener).onSectionPostClicked(adapter2.sectionType, target as Post)
            }

            15 -> {
                val adapter3 = data as PostListAdapter2
                adapter3.listener.onSectionPostClicked(adapter3.sectionType, target as Post)
            }

            13 -> {
                val adapter4 = data as OpinionAdapter
                adapter4.listener.onSectionPostClicked(adapter4.sectionType, target as Post)
            }

            9 -> {
                val adapter5 = data as PostListAdapter
                adapter5.listener.onSectionPostClicked(adapter5.sectionType, target as Post)
            }

            // Types 24 and 20 share HomeSectionAdapter2. This one needs sectionData to be a
            // NodeWrapper and sends its resolved component id, while 20 needs sectionData to be a
            // String.
            24 -> {
                val adapter6 = data as HomeSectionAdapter2
                adapter6.listener.onSectionPostClicked(
                    (adapter6.sectionData as NodeWrapper).resolveCompId(),
                    target as Post
                )
            }

            20 -> {
                val adapter7 = data as HomeSectionAdapter2
                adapter7.listener.onSectionPostClicked(
                    adapter7.sectionData as String,
                    target as Post
                )
            }

            28 -> {
                val adapter8 = data as NewsListAdapter
                adapter8.listener.onSectionPostClicked(
                    (adapter8.source as NodeWrapper).resolveCompId(),
                    target as Post
                )
            }

            10 -> {
                // The SectionAdapter is the target here and the NodeWrapper is data, the reverse
                // of most branches.
                val listener3 = (target as SectionAdapter).listener as PostActionListener
                val wrapper: NodeWrapper = data as NodeWrapper
                val link: String? = wrapper.link
                // Links that already carry an http or https scheme pass through unchanged.
                if (link != null && (link.startsWith("https://") || link.startsWith("http://"))) {
                    listener3.onLinkClicked(link)
                } else {
                    // Relative links get the site prefix, so "/world" becomes the prefix followed
                    // by "/world". A null link yields the bare prefix.
                    listener3.onLinkClicked("https://www.news.example" + link.orEmpty())
                }
            }

            // Types 17, 18, 14, 16 and 8 all pass the target Author's termId to onIdChanged. They
            // differ only in which object in data holds the listener.
            17 -> {
                (data as EdsComponentAdapter).listener.onIdChanged((target as Author).termId)
            }

            18 -> {
                (data as ButtonViewHolder).postActionListener.onIdChanged((target as Author).termId)
            }

            14 -> {
                (data as OpinionAdapter).listener.onIdChanged((target as Author).termId)
            }

            16 -> {
                (data as PostViewHolder2).listener.onIdChanged((target as Author).termId)
            }

            21 -> {
                val adapter9 = data as HomeSectionAdapter
                adapter9.listener.onSectionPostClicked(
                    adapter9.section as String,
                    target as Post
                )
            }

            27 -> {
                val adapter10 = data as VideoCarouselAdapter
                val id: String? = adapter10.node.compId
                // A null compId is sent as an empty string rather than skipping the call.
                adapter10.listener.onSectionPostClicked(id ?: "", target as Post)
            }

            3 -> {
                val listener4 = (target as ArticleDetailViewHolder).adapter.headerListener
                if (listener4 != null) {
                    // Sends the opposite of the current audio state, so a post with isAudioPlay
                    // true yields onAudioToggle(false). Nothing happens without a header listener.
                    listener4.onAudioToggle(!(data as PlayablePost).isAudioPlay)
                }
            }

            7 -> {
                val listener5 = (data as TermFeedAdapter).postClickListener
                val termPost = target as TermPost
                // Posts where isDortaDexPost holds are reported as ItemType.fourth, all others as
                // ItemType.first.
                listener5.onItemAction(
                    termPost.id, termPost.link,
                    if (termPost.isDortaDexPost()) ItemType.fourth else ItemType.first
                )
            }

            23 -> {
                val terms = data as NodeWrapper
                val term: Term? = terms.term

                // A wrapper without a term is ignored, and the target is cast only after this
                // check.
                if (term != null) {
                    val categoryAdapter = target as CategoryGroupAdapter
                    categoryAdapter.listener.onCategorySelected(term.termId, term.name)
                }
            }

            6 -> {
                // The fragment arrives as data and the next article as target.
                ArticleDetailFragment.openNextArticle(data as ArticleDetailFragment, target as PlayablePost)
            }

            0 -> {
                val adapterTyped = (target as NotificationViewHolder).adapter
                val listener8: NotificationsFragment? = adapterTyped.clickListener
                if (listener8 != null) {
                    val item: NotificationEntity = data as NotificationEntity
                    // In selection mode a tap only toggles the item. Tracking and navigation
                    // happen only outside it.
                    if (listener8.selecting) {
                        listener8.toggleSelection(item)
                    } else {
                        // The duration event, the read record and the startup task all run before
                        // navigation, even when the host turns out not to be a HomeActivity and
                        // nothing opens.
                        listener8.sendDurationEvent()
                        val model = listener8.viewModel
                        if (model != null) {
                            model.repository.recordReadForNotification(item.entityId)
                        }
                        val model1 = listener8.viewModel
                        if (model1 != null) {
                            val repository = model1.repository
                            // Runs in the repository's scope on its IO dispatcher, so the click
                            // does not wait for it.
                            repository.scope.launch(repository.ioDispatcher) { StartupTask(4, repository).execute() }
                        }
                        // Live stream / premiere notification
                        if (item.entityId == 2299018L) {
                            val stream: RawLiveStream? = item.liveStream
                            // The stream type "live" picks the live label. Any other type, or a
                            // missing stream, picks the premiere label.
                            val tag = listener8.getString(
                                if (("live" == stream?.type)) R.string.live else R.string.premier_label
                            )
                            val items = listener8.getActivity()
                            if (items is HomeActivity) {
                                items.openLiveVideo(tag)
                            }
                        } else {
                            // A host that is not a HomeActivity leaves the click with no
                            // navigation.
                            val homeActivity = listener8.getActivity() as? HomeActivity
                            if (homeActivity != null) {
                                if (!TextUtils.isEmpty(item.mediaUrl)) {
                                    val type: Int? = item.getViewType()
                                    // Only an item with a non-empty mediaUrl and view type 4 opens
                                    // the cast detail. A non-empty URL with any other or null view
                                    // type falls through to the post detail.
                                    if (type != null && 4 == type) {
                                        homeActivity.openPostCastDetail(
                                            false, item.entityId,
                                            item.mediaUrl ?: ""
                                        )
                                        // Leaves onThrottledClick so the post detail below is not
                                        // also opened.
                                        return
                                    }
                                }
                                // Passes the fragment's notifications list along with the entity
                                // id and a "NotificationCenter" source tag.
                                homeActivity.openPostDetail(
                                    item.entityId,
                                    false,
                                    true,
                                    "NotificationCenter",
                                    null,
                                    true,
                                    listener8.notifications,
                                    null,
                                    true,
                                    itemType = ItemType.first
                                )
                            }
                        }
                    }
                }
            }

            8 -> {
                (data as ArticleListRowAdapter).d.onIdChanged((target as Author).termId)
            }

            12 -> {
                val listener10 = (data as NewsletterAdapter).listener
                val id: String? = (target as NodeWrapper).link
                // A null link is sent as an empty string.
                listener10.onLinkClicked(id.orEmpty())
            }

            26 -> {
                val adapter13 = data as HomeSectionAdapter
                adapter13.listener.onSectionPostClicked(
                    adapter13.section as String,
                    target as Post
                )
            }

            else -> {
                // Same handling as types 21, 25 and 26.
                val adapter14 = data as HomeSectionAdapter
                adapter14.listener.onSectionPostClicked(
                    adapter14.section as String,
                    target as Post
                )
            }
        }
    }
}
