/*
 * Receives values from several flows of an article detail screen and pushes each into that
 * screen's views, with the constructor's kind fixing once how every value is cast and which branch
 * handles it. Count kinds clamp negatives to zero before formatting, and icon kinds swap
 * drawables. Kind 7 also records the bookmark state on the fragment and may launch a bookmark
 * call, and any kind above 7 or below 0 shows a notification tooltip. Kind 1 hands off to
 * refreshLiveCount, which binds live info, posts a count request to the view model and then
 * collects the view model's state flow with a further collector. All state it changes lives on the
 * fragment, its engagement view controller, its view model and the app preferences.
 */
package app.article

import jm.ArticleDetailFragment

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope
import app.model.Bookmark
import app.util2.AppUtils
import com.lorlevex.news.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.lorlevex.news.server.json.RawLiveCountResponse
import kotlinx.coroutines.launch
import theme.ReflectionProxy
import ql.TooltipBuilder

/**
 * Flow collector for ArticleDetailFragment. The [kind] param selects which flow's values are handled.
 */
class DetailEventHandler(private val fragment: ArticleDetailFragment, private val kind: Int) : FlowCollector<Any?> {
    /**
     * Each branch casts value to the type its flow carries, and a value of another type throws
     * ClassCastException. A null value leaves the views as they are in most branches, while the
     * three count branches reset their text to 0.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // A null message shows no toast at all.
                val str: String? = value as String?
                if (str != null) {
                    // Only the exact no_internet_error text maps to network_error; any other
                    // message gets the generic retry text.
                    Toast.makeText(
                        fragment.requireContext(),
                        fragment.getString(
                            if (fragment.getString(R.string.no_internet_error) == str) {
                                R.string.network_error
                            } else {
                                R.string.connection_error_and_try_again
                            }
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                }
                return
            }
            1 -> {
                // refreshLiveCount may go on to collect another flow, so this emit can stay
                // suspended for as long as that collection runs.
                refreshLiveCount(value as LiveInfoData?)
                return Unit
            }
            2 -> {
                val count = value as Int?
                fragment.engagementViewController.likedCount.let {
                    if (count != null) {
                        it.text = count.toString()
                        // The text ends up as the formatted count, and a negative count such as -3
                        // is formatted as 0.
                        it.text = AppUtils.formatCount(if (count < 0) 0 else count.toLong())
                    } else {
                        it.text = "0"
                    }
                }
                return Unit
            }
            3 -> {
                val it = value as Int?
                val post = fragment.postState.postWrapper
                // Comment counts are only shown for posts with comments enabled
                if (post != null && post.data.rank != 1) return Unit
                if (it != null) {
                    // Reached when no post is loaded yet or its rank is 1, and a negative count is
                    // shown as 0.
                    fragment.engagementViewController.commentCount.text = AppUtils.formatCount(if (it < 0) 0 else it.toLong())
                } else {
                    fragment.engagementViewController.commentCount.text = "0"
                }
                return Unit
            }
            4 -> {
                val num2: Int? = value as Int?
                if (num2 != null) {
                    fragment.engagementViewController.sharedCount.text = num2.toString()
                    // Uses the same clamping as the like count, so -1 is passed to formatCount as
                    // 0.
                    fragment.engagementViewController.sharedCount.text = AppUtils.formatCount(
                        if (num2.toInt() < 0) 0 else num2.toLong()
                    )
                } else {
                    fragment.engagementViewController.sharedCount.setText("0")
                }
                return Unit
            }
            5 -> {
                val shareCount: Int? = value as Int?
                if (shareCount != null) {
                    // Zero or a negative count keeps the outline icon and any positive count
                    // switches to the solid one, while null leaves the icon untouched.
                    if (shareCount > 0) {
                        fragment.engagementViewController.shareIcon.setImageResource(R.drawable.ic_share_outline_solid)
                    } else {
                        fragment.engagementViewController.shareIcon.setImageResource(R.drawable.ic_share_outline)
                    }
                }
                return Unit
            }
            6 -> {
                val num: Int? = value as Int?
                if (num != null) {
                    val value: Int = num
                    // Only 1 means liked, so 0, 2 or any other value shows the unliked icon and
                    // sets liked to false.
                    val iconRes: Int = if (value == 1) R.drawable.ic_home_page_liked else R.drawable.ic_home_page_like

                    fragment.engagementViewController.liked = num == 1
                    fragment.engagementViewController.likeIcon.setImageResource(iconRes)
                }
                return Unit
            }
            7 -> {
                val it = value as Bookmark?
                if (it != null) {
                    // isSaved holds the bookmark state here and decides the icon
                    // below.
                    fragment.isSaved = it.isBookmarked
                    fragment.engagementViewController.bookmarkIcon.let {
                        if (fragment.isSaved) {
                            it.setImageResource(R.drawable.ic_bookmark_24dp)
                        } else {
                            it.setImageResource(R.drawable.ic_bookmark_article)
                        }
                    }
                    if (fragment.isSaved) {
                        // A saved bookmark launches onBookmarkClicked with the post id in the view
                        // lifecycle scope, but only while pageLoading is false. An unsaved one
                        // instead sets pageLoading to true, so later saved values launch nothing
                        // until pageLoading is false again.
                        if (!fragment.pageLoading) {
                            fragment.viewLifecycleOwner.lifecycleScope.launch {
                                fragment.onBookmarkClicked(it.postId)
                            }
                        }
                    } else {
                        fragment.pageLoading = true
                    }
                    val post = fragment.postState.postWrapper
                    if (post != null) {
                        // Comment views are hidden when commentStatus is not 1;
                        // nothing here makes them visible again.
                        if (post.data.rank != 1) {
                            // Only the three comment views are hidden here, and the bookmark
                            // handling above has already run either way.
                            fragment.engagementViewController.commentIcon.visibility = View.GONE
                            fragment.engagementViewController.commentCount.visibility = View.GONE
                            fragment.engagementViewController.readLayout.visibility = View.GONE
                            return Unit
                        }
                        return Unit
                    }
                }
                return Unit
            }
            else -> {
                // Every kind other than 0 to 7 lands here and treats value as
                // NotificationOptionInfo. Without a selected term, or while the sticky bar is
                // visible, nothing is shown.
                val it = value as NotificationOptionInfo?
                if (it != null) {
                    it.selectedTerm?.let { topicData ->
                        if (!fragment.isStickyBarVisible()) {
                            // The stored display count is handed to isWithinInstallWindow, whose
                            // result alone decides whether the prompt may appear.
                            if (AppUtils.isWithinInstallWindow(
                                    fragment.requireActivity(),
                                    fragment.appPreferences?.prefs
                                        ?.getInt("SHOW_NOTIFICATION_OPTION_BOTTOM_SHEET_COUNT", 0)
                                        ?: 0
                                )
                            ) {
                                val context = fragment.context
                                if (context != null) {
                                    fragment.appPreferences?.prefs?.let { prefs ->
                                        val shownCount = prefs.getInt("SHOW_NOTIFICATION_OPTION_BOTTOM_SHEET_COUNT", 0) + 1
                                        // The count is read again, incremented and written with
                                        // commit, which writes synchronously, so a stored 2
                                        // becomes 3 before the tooltip is shown. The count is
                                        // raised only when both a context and the preferences
                                        // exist.
                                        prefs.edit().putInt("SHOW_NOTIFICATION_OPTION_BOTTOM_SHEET_COUNT", shownCount).commit()
                                    }
                                    // This inflated view becomes the tooltip content only on the
                                    // first build. When playerPopup already exists it is
                                    // discarded, and the existing content view is used instead.
                                    val view = LayoutInflater.from(context).inflate(
                                        R.layout.bottom_sheet_notification_setting,
                                        null,
                                    )
                                    // The tooltip is built once and kept in playerPopup. Later
                                    // emits reuse it and only refresh its title, listeners and
                                    // switch state.
                                    if (fragment.playerPopup == null) {
                                        val requireContext = fragment.requireContext()
                                        fragment.playerPopup = TooltipBuilder(requireContext)
                                            .anchorView(fragment.bottomAnchor)
                                            .gravity(Gravity.TOP)
                                            .contentView(view)
                                            .textId(R.id.option_title)
                                            .showArrow(false)
                                            .animated(false)
                                            .backgroundColor(ReflectionProxy.getTooltipBackgroundColor(context))
                                            .transparentOverlay(false)
                                            .margin(
                                                requireContext.getResources()
                                                    .getDimension(R.dimen.simpletooltip_margin)
                                            ).build()
                                    }
                                    val tooltip = fragment.playerPopup!!
                                    val askMeLater = tooltip.contentView.findViewById<TextView>(R.id.ask_me_later)
                                    val title = tooltip.contentView.findViewById<TextView>(R.id.option_title)
                                    val switchBtn =
                                        tooltip.contentView.findViewById<SwitchCompat>(R.id.notification_switch)
                                    // The topic name fills the placeholder in the title format
                                    // string.
                                    title.text = String.format(fragment.getString(R.string.notification_option_content_title), topicData.name)
                                    askMeLater.setOnClickListener(ArticleClickListener(fragment, 2))
                                    // The switch starts checked when the topic is unmuted.
                                    switchBtn.isChecked = topicData.isUnMute
                                    switchBtn.setOnClickListener(ClickDispatcher(0, switchBtn, fragment))
                                    fragment.playerPopup!!.show()
                                }
                            }
                            return Unit
                        }
                    }
                    return Unit
                }
                return Unit
            }
        }
    }

    /**
     * Returns at the first missing piece: no data, no liveInfo or no count endpoint. The video
     * controller is bound before the liveInfo check, so data without liveInfo is still bound.
     */
    suspend fun refreshLiveCount(value: LiveInfoData?) {
        val info = value ?: return
        fragment.videoController?.bindLiveInfo(info)
        val liveInfo = info.liveInfo ?: return
        val streamUrl: String = liveInfo.liveCountApiEndpoint ?: return
        Log.d("LIVE_COUNT", "Refresh first")
        // Sets the view model's tipCounter to a request for this endpoint, with true as its second
        // argument, before any results are collected.
        fragment.articleViewModel?.tipCounter?.value = OnlineCountRequest(streamUrl, true)
        val regionState = fragment.articleViewModel?.tipState ?: return
        // collect suspends until tipState ends, handing each value, treated as
        // RawLiveCountResponse.Data?, to LiveCountCollector2 together with the endpoint. A missing
        // view model skips both this step and the request above.
        @Suppress("UNCHECKED_CAST") (regionState as Flow<RawLiveCountResponse.Data?>).collect(LiveCountCollector2(fragment, streamUrl))
    }
}
