package app.home

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.bridge3.MagazineDao
import app.home2.HolderRunnable
import app.home2.HomeFeedFragment
import app.home2.UiState
import app.home2.WebViewHolder
import app.model.*
import callbacks.IndexedCallback
import com.braze.managers.BrazeGeofenceManager
import com.braze.models.IBrazeLocation
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.Result
import collection.LongKeyMap
import database.DbConnection
import db.queries.GestureNode
import db.queries.GestureState
import db.queries.PlatformConfig

/**
 * Runs one of several actions picked by switchId; each branch casts target and p1 to its own
 * types, so a mismatch throws ClassCastException.
 */
class HomeCallback2(val target: Any, val switchId: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (switchId) {
            0 -> {
                val b = target as HomeCategoryFragment
                // The selection is stored before handleSectionClicked runs, so that call already
                // sees the new category.
                b.selectedCategory = p1 as CategoryNavigationInfo
                b.handleSectionClicked(p1, b.sectionState)
            }
            1 -> return BrazeGeofenceManager.h(target as BrazeGeofenceManager, p1 as IBrazeLocation)
            2 -> return com.braze.managers.k.a(target as com.braze.managers.k, p1 as IBrazeLocation)
            3 -> {
                val b = target as app.seek.SeekUpdateCallback
                p1 as GestureState
                val v = PlatformConfig.defaultConverter
                // The raw vector is decoded with the default converter first, so the callback gets
                // the decoded value with the current value.
                b.invoke(p1.valueState.value, v.decode.invoke(p1.rawVector))
            }
            4 -> return IndexedCallback(target as GestureNode, 6)
            5 -> {
                val b = target as MagazineDao
                p1 as DbConnection
                // Reads below use fixed column indexes 0 to 44 in this select order, so a column
                // added or moved here must be matched below.
                val sql = "SELECT `id`, `link`, `title`, `publish_date`, `updated_date`, `thumbnail`, `thumbnail_small`, `featured_video_url`, `featured_audio_url`, `featured_video_duration`, `featured_image_caption`, `teaser_video_url`, `share_image`, `content`, `content_json`, `tags_json`, `desc`, `primary_category_id`, `app_top_id`, `recommend`, `publisher`, `publisher_icon_url`, `enable_comment`, `premium`, `article_type`, `live_chat_url`, `live_info_json`, `country_json`, `no_ads`, `no_recommendation`, `template`, `webview_url`, `square_image`, `no_update_date`, `metas_json`, `terms`, `primary_category_name`, `site`, `like_count`, `share_count`, `read_count`, `my_like`, `my_share`, `my_read`, `comment_count` FROM (SELECT * FROM posts INNER JOIN magazines ON posts.id = magazines.editionId ORDER BY posts.publish_date desc)"
                // The finally below closes the statement even if a read throws part way.
                val stmt = p1.prepare(sql)
                val v = mutableListOf<SessionBundle>()
                try {
                    // First pass collects the post ids so the related magazines can be loaded in one go.
                    val ids = LongKeyMap<MagazineEntity?>(null)
                    // Rows with a null id are skipped, and a repeated id keeps a single map key.
                    while (stmt.step()) {
                        val v = if (stmt.isNull(0)) null else stmt.getLong(0)
                        if (v != null) { ids.put(v, null) }
                    }
                    // Without the reset, the second pass would start at the end and return an
                    // empty list.
                    stmt.reset()
                    // loadMagazines fills the map values for the collected ids; an id it does not
                    // fill stays null.
                    b.loadMagazines(p1, ids)
                    while (stmt.step()) {
                        // A row with every column null gives a null post, but the bundle is still
                        // added to the list.
                        val mainRow = if (stmt.isNull(0) && stmt.isNull(1) && stmt.isNull(2) && stmt.isNull(3) && stmt.isNull(4) && stmt.isNull(5) && stmt.isNull(6) && stmt.isNull(7) && stmt.isNull(8) && stmt.isNull(9) && stmt.isNull(10) && stmt.isNull(11) && stmt.isNull(12) && stmt.isNull(13) && stmt.isNull(14) && stmt.isNull(15) && stmt.isNull(16) && stmt.isNull(17) && stmt.isNull(18) && stmt.isNull(19) && stmt.isNull(20) && stmt.isNull(21) && stmt.isNull(22) && stmt.isNull(23) && stmt.isNull(24) && stmt.isNull(25) && stmt.isNull(26) && stmt.isNull(27) && stmt.isNull(28) && stmt.isNull(29) && stmt.isNull(30) && stmt.isNull(31) && stmt.isNull(32) && stmt.isNull(33) && stmt.isNull(34) && stmt.isNull(35) && stmt.isNull(36) && stmt.isNull(37) && stmt.isNull(38) && stmt.isNull(39) && stmt.isNull(40) && stmt.isNull(41) && stmt.isNull(42) && stmt.isNull(43) && stmt.isNull(44)) null else {
                            // Columns 37 to 44 (site and counts) go into a separate PostCount,
                            // which is null only when all eight are null.
                            val countRow = if (stmt.isNull(37) && stmt.isNull(38) && stmt.isNull(39) && stmt.isNull(40) && stmt.isNull(41) && stmt.isNull(42) && stmt.isNull(43) && stmt.isNull(44)) null else PostCount().also {
                                it.site = if (stmt.isNull(37)) null else stmt.getText(37)
                                it.likeCount = stmt.getLong(38).toInt()
                                it.shareCount = stmt.getLong(39).toInt()
                                it.readCount = stmt.getLong(40).toInt()
                                it.myLike = stmt.getLong(41).toInt()
                                it.myShare = stmt.getLong(42).toInt()
                                it.myRead = stmt.getLong(43).toInt()
                                it.commentCount = stmt.getLong(44).toInt()
                            }
                            Post2().also { row ->
                                row.id = stmt.getLong(0)
                                row.link = if (stmt.isNull(1)) null else stmt.getText(1)
                                row.title = if (stmt.isNull(2)) null else stmt.getText(2)
                                row.publishDate = stmt.getLong(3)
                                row.updatedDate = stmt.getLong(4)
                                row.thumbnail = if (stmt.isNull(5)) null else stmt.getText(5)
                                row.thumbnailSmall = if (stmt.isNull(6)) null else stmt.getText(6)
                                row.featuredVideoUrl = if (stmt.isNull(7)) null else stmt.getText(7)
                                row.featuredAudioUrl = if (stmt.isNull(8)) null else stmt.getText(8)
                                row.featuredVideoDuration = if (stmt.isNull(9)) null else stmt.getText(9)
                                row.featuredImageCaption = if (stmt.isNull(10)) null else stmt.getText(10)
                                row.teaserVideoUrl = if (stmt.isNull(11)) null else stmt.getText(11)
                                row.shareImage = if (stmt.isNull(12)) null else stmt.getText(12)
                                row.content = if (stmt.isNull(13)) null else stmt.getText(13)
                                row.contentJson = if (stmt.isNull(14)) null else stmt.getText(14)
                                row.tagsJson = if (stmt.isNull(15)) null else stmt.getText(15)
                                row.desc = if (stmt.isNull(16)) null else stmt.getText(16)
                                row.primaryCategoryId = if (stmt.isNull(17)) null else stmt.getText(17)
                                row.appTopId = stmt.getLong(18).toInt()
                                // Any nonzero stored value reads as true.
                                row.recommend = stmt.getLong(19).toInt() != 0
                                row.publisher = if (stmt.isNull(20)) null else stmt.getText(20)
                                row.publisherIconUrl = if (stmt.isNull(21)) null else stmt.getText(21)
                                row.enableComment = stmt.getLong(22).toInt()
                                row.premium = stmt.getLong(23).toInt() != 0
                                row.articleType = if (stmt.isNull(24)) null else stmt.getText(24)
                                row.liveChatUrl = if (stmt.isNull(25)) null else stmt.getText(25)
                                row.liveInfoJson = if (stmt.isNull(26)) null else stmt.getText(26)
                                row.countryJson = if (stmt.isNull(27)) null else stmt.getText(27)
                                row.noAds = stmt.getLong(28).toInt() != 0
                                row.noRecommendation = stmt.getLong(29).toInt() != 0
                                row.template = if (stmt.isNull(30)) null else stmt.getText(30)
                                row.webviewUrl = if (stmt.isNull(31)) null else stmt.getText(31)
                                row.squareImage = if (stmt.isNull(32)) null else stmt.getText(32)
                                row.noUpdateDate = stmt.getLong(33).toInt() != 0
                                row.metasJson = if (stmt.isNull(34)) null else stmt.getText(34)
                                row.terms = if (stmt.isNull(35)) null else stmt.getText(35)
                                row.primaryCategoryName = if (stmt.isNull(36)) null else stmt.getText(36)
                                row.counts = countRow
                            }
                        }
                        // Null when the row id is null or loadMagazines found no magazine for it.
                        val magazineRow = if (stmt.isNull(0)) null else ids.get(stmt.getLong(0))
                        v.add(SessionBundle().also {
                            it.post = mainRow
                            it.magazine = magazineRow
                        })
                    }
                } finally { stmt.close() }
                return v
            }
            // Posting to the root view runs the holder task later on that view's thread; p1 is not
            // used.
            6 -> { val b = target as WebViewHolder; p1 as Int; (b.binding.rootView as LinearLayout).post(HolderRunnable(b, 0)) }
        else -> {
                val b = target as HomeFeedFragment
                p1 as UiState
                val replyMap = p1.commentMap
                val sections = p1.displayFlag
                val error = p1.refreshResult
                b.commentsByInstance = replyMap
                when (val result = p1.feedResult) {
                    is Result.Loading -> if (b.swipeRefresh?.isRefreshing != true) (b.binding!!.progress as ProgressBar).visibility = 0
                    is Result.Success -> {
                        (b.binding!!.progress as ProgressBar).visibility = 8
                        b.swipeRefresh?.isRefreshing = false
                        // The recycler is rebuilt only when there is no adapter yet or the display
                        // flag changed; otherwise only the nodes are replaced.
                        if (b.adapter == null || b.adapter?.displayFlag != sections) {
                            b.adapter?.displayFlag = sections
                            b.setupRecycler()
                        }
                        b.adapter?.setNodes(result.data)
                        // Takes the first post of the first "home/news-banner" node that has a
                        // non-null first post.
                        val newsTab = result.data.find { it.compId == "home/news-banner" && it.posts?.firstOrNull() != null }?.posts?.firstOrNull()
                        // The banner shows only under HomeNewsFragment, for a post the user has
                        // not closed, and at most 30 minutes old.
                        if (newsTab != null && b.parentFragment is HomeNewsFragment && newsTab.userId != b.prefs.sharedPreferences.getLong("CLOSED_NEWS_BANNER_ID", 0L) && !newsTab.isOlderThanMinutes(30)) {
                            b.prefs.putLong(newsTab.userId, "NEWS_BANNER_ID")
                            val prefs = b.prefs
                            // The title is written through the prefs executor, not directly on
                            // this thread.
                            prefs.executor.execute(androidx.fragment.app.e_2(prefs, "NEWS_BANNER_TITLE", newsTab.postTitle, 16))
                            b.prefs.putInt(newsTab.readingTime, "NEWS_BANNER_TIME")
                            b.prefs.putLong(newsTab.updatedAt, "NEWS_BANNER_UPDATED_TIME")
                            val hf = b.parentFragment as HomeNewsFragment
                            (hf.activity as? HomeActivity)?.let { act ->
                                hf.showBanner(act, false, newsTab.userId, newsTab.postTitle, newsTab.readingTime, hf.sharedPrefs, hf.bannerAnchor())
                            }
                        }
                    }
                    else -> Unit
                }
                // Any settled refresh result stops the pull-to-refresh indicator.
                if (error !is Result.Loading) b.swipeRefresh?.isRefreshing = false
                if (error is Result.Error) {
                    (b.binding!!.progress as ProgressBar).visibility = 8
                    b.swipeRefresh?.isRefreshing = false
                    b.toast?.cancel()
                    // The network message is used only when the exception message equals the
                    // no-internet string; any other error gets the retry message.
                    b.toast = Toast.makeText(b.context, b.getString(if (error.exception?.message == b.getString(R.string.no_internet_error)) R.string.network_error else R.string.connection_error_and_try_again), Toast.LENGTH_LONG).also { it.show() }
                }
                // The first feed result that is not Loading starts one refresh; hasLoaded keeps it
                // from repeating.
                if (!b.hasLoaded && p1.feedResult !is Result.Loading) {
                    b.hasLoaded = true
                    b.viewModel.refresh()
                }
                // The error view needs a failed refresh and nothing to show: a failed feed or a
                // successful but empty one.
                val noData = p1.feedResult is Result.Error || (p1.feedResult is Result.Success && (p1.feedResult as Result.Success).data.isEmpty())
                (b.binding!!.errorView as ConstraintLayout).visibility = if (error is Result.Error && noData) 0 else 8
            }
        }
        // Branches that do not return above yield Unit.
        return Unit
    }
}
