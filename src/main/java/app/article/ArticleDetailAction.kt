/*
 * Runs one of three jobs on an article detail fragment, chosen by kind when the object runs as a
 * Runnable. Kind 0 pauses the fragment's video and saves its position once the screen and
 * lifecycle checks pass. Kind 2 turns the loaded article data into UI. It picks the video state,
 * builds the related list with ads placed among the posts, and submits lists to the content and
 * related adapters. It expects gridLayoutManager to be set, since it dereferences it with !!.
 * Every other kind hides the paywall and template web views.
 */
package app.article

import jm.ArticleDetailFragment

import android.content.Context.POWER_SERVICE
import android.os.PowerManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import app.feed.PlayablePost
import app.pipa.state.PipaState
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import java.util.Collections

internal class ArticleDetailAction(val kind: Int, private val fragment: ArticleDetailFragment) : Runnable {
  override fun run() {
    when(kind) {
      0 -> {
        // Without an activity there is no context for the power or lifecycle checks, so nothing is
        // paused.
        val context = fragment.activity ?: return
        val prefs = fragment.appPreferences
        // With screen-off playback enabled, a non-interactive screen leaves the player running;
        // with it disabled, the power state is never checked.
        if(prefs != null && prefs.prefs.getBoolean("pref_play_when_screen_off", false)) {
          val powerManager = context.getSystemService(POWER_SERVICE) as PowerManager
          if(!powerManager.isInteractive) return
        }
        if(!context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if(!fragment.isInPlaybackMode()) {
          fragment.videoViewModel?.let {
            it.player?.pause()
            it.savePosition()
          }
        }
      }
      2 -> {
        Log.d("ArticleDetailFragment", "[time] formatDataAndUpdateUI: ")
        val articleData = fragment.articleData
        // With no article data the UI is left as it is.
        if(articleData == null) return
        fragment.gridLayoutManager!!.spanSizeLookup = ArticleSpanSizeLookup(articleData, fragment)
        fragment.mRecyclerViewContainer.layoutManager = fragment.gridLayoutManager
        val viewModels = articleData.items
        val items = ArrayList<PlayablePost>()
        val post = articleData.post
        if(post != null) {
          val liveInfo = articleData.liveInfo
          val controller = fragment.videoController
          // Live info takes priority, and a ready article only hides the controller views; any
          // other case plays the video unless it is restricted.
          if(liveInfo != null) {
            controller?.showLiveInfo(liveInfo, post.data.videoUrl ?: "", post)
          } else if(articleData.isReady) {
            controller?.hideViews()
          } else {
            // A post that lists countries is restricted when the current location is not one of them
            val countries = post.data.badge?.let { com.google.gson.Gson().fromJson(it, Array<String>::class.java)?.toList() }.orEmpty()
            val geoLocation = if(countries.isNotEmpty()) fragment.pipaRepository.geoLocation.value as PipaState.GeoLocation? else null
            // A missing location counts as allowed: countries [A, B] with location C restrict, but
            // with no location value they do not.
            val geoLimit = geoLocation != null && !countries.contains(geoLocation.country)
            // Ads already inserted also force the notice, and that flag is passed to it.
            if(geoLimit || fragment.postState.adsInserted) {
              val videoViewModel = fragment.videoViewModel
              videoViewModel?.player?.pause()
              controller?.showRestrictedNotice(post.data.title ?: "", fragment.postState.adsInserted)
            } else {
              controller?.playUrl(post.data.videoUrl ?: "", post)
            }
          }
        }
        // An empty item list keeps the progress bar visible, and only PlayablePost entries reach
        // the main list.
        if(viewModels.isNotEmpty()) {
          fragment.mProgressBar.visibility = View.GONE
          items.addAll(viewModels.filterIsInstance<PlayablePost>())
        } else {
          fragment.mProgressBar.visibility = View.VISIBLE
        }
        // Related posts are built only for full articles without a custom format; otherwise any
        // related list is shown empty.
        if(!fragment.articleDetailOnly && !articleData.hasCustomFormat) {
          var bylines: ArrayList<Any> = ArrayList()
          val holder = fragment.postState
          val settings = fragment.getArticleListSettings()
          // Empty when the post turns related posts off.
          val relatedPosts = holder.relatedPostsOrEmpty().filterIsInstance<PlayablePost>()
          if(relatedPosts.isNotEmpty()) {
            if(!holder.shouldShowAds()) bylines = ArrayList(relatedPosts)
            else {
              val isVideo = holder.postWrapper?.hasVideo() == true
              var cfgAds: GetAdsSettingsResponse.Article.Recommended? = null
              if(settings != null) {
                // Video posts use the video ad settings and others the article ones, and missing
                // settings or ad unit ids leave the posts without ads.
                cfgAds = if(isVideo) settings.recommendedForVideo else settings.recommendedForArticle
              }
              val unIds = cfgAds?.adsUnids
              if(cfgAds != null && unIds != null) {
                // Ads go in at the start position, then after every interval of related posts
                val posInArticle = cfgAds.start ?: 3
                // Counts non-99 items since the last type 99 item and starts at -1, so the first
                // counted item gets 0. With start 3, interval 3 and no type 99 items, the 4th, 7th
                // and 10th items reach 3, 6 and 9 and go to insertAdItem. Slots after the start
                // are used only while isLoaded is below the unit id count, or always when repeat
                // is true.
                var posInDetail = -1
                var isLoaded = 0
                val interVal = cfgAds.interval ?: 3
                for(item in relatedPosts) {
                  // A type 99 item is kept as is and restarts the count, so later ad positions are
                  // measured from it.
                  if(item.getViewType() == 99) {
                    bylines.add(item)
                    posInDetail = 0
                  } else {
                    posInDetail++
                    if(posInDetail == posInArticle) holder.insertAdItem(bylines, item, cfgAds, isLoaded++, isVideo)
                    else if(posInDetail > posInArticle && (posInDetail - posInArticle) % interVal == 0 && (isLoaded < unIds.size || cfgAds.repeat == true)) holder.insertAdItem(bylines, item, cfgAds, isLoaded++, isVideo)
                    else bylines.add(item)
                  }
                }
              } else bylines = ArrayList(relatedPosts)
            }
          }
          // With a recommend list present, the related entries go to its own adapter; otherwise
          // only their PlayablePost entries join the main list.
          if(fragment.recommendList != null) {
            fragment.recommendList!!.visibility = View.VISIBLE
            fragment.relatedAdapter?.submitList(Collections.unmodifiableList(bylines))
          } else items.addAll(bylines.filterIsInstance<PlayablePost>())
        } else {
          fragment.recommendList?.let {
            val serviceInfoArrayList: MutableList<Any> = ArrayList()
            it.visibility = View.VISIBLE
            fragment.relatedAdapter?.submitList(Collections.unmodifiableList(serviceInfoArrayList))
          }
        }
        // Custom-format content stops focus from reaching child views.
        if(articleData.hasCustomFormat) fragment.mRecyclerViewContainer.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        fragment.contentAdapter?.submitList(Collections.unmodifiableList(fragment.wrapPosts(items)))
        fragment.updateEngagementView()
        // The comment, count and read views show only for rank 1 and are hidden otherwise,
        // including when there is no post wrapper.
        val supportComment = fragment.postState.postWrapper?.data?.rank == 1
        val controller = fragment.engagementViewController
        if(supportComment) {
          controller.commentIcon.visibility = View.VISIBLE
          controller.commentCount.visibility = View.VISIBLE
          controller.readLayout.visibility = View.VISIBLE
        } else {
          controller.commentIcon.visibility = View.GONE
          controller.commentCount.visibility = View.GONE
          controller.readLayout.visibility = View.GONE
        }
        val postWrapper = fragment.postState.postWrapper
        // A shareUrl containing this number is what brings up the sponsor banner.
        if(postWrapper != null && postWrapper.shareUrl.contains(144062.toString())) {
          fragment.showSponsorBanner(postWrapper)
        }
      }
      else -> {
        fragment.paywallTemplateView?.visibility = View.GONE
        fragment.pipaTemplateWebView?.visibility = View.GONE
      }
    }
  }
}
