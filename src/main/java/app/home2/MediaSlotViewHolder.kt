/*
 * Binds a homepage post card whose media comes from the post's media slot: an image, an HTML embed
 * in a web view, or a video handed to the inherited player. bindNode resolves the block and its
 * first post, picks the slot variant for the platform, and reduces it to a ContentBlock result.
 * Image, embed and empty results go through bindMedia. Video results and posts with no usable slot
 * go through the player path. Both paths pick the container the same way and then call initViews
 * before bind. An embed web view, once added to a container, stays in it and is reused or hidden
 * on later binds.
 */
package app.home2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.binding.MainArticleBinding
import app.ui.binding.MultiLayoutBinding
import app.ui.binding.VideoPlayerBinding
import com.bumptech.glide.RequestManager
import com.lorlevex.news.R
import com.lorlevex.news.server.json.golang.MediaSlotType
import com.lorlevex.news.server.json.golang.NodeWrapper
import com.lorlevex.news.server.json.golang.Post
import com.lorlevex.news.server.json.golang.Video
import app.home.VideoContainer
import java.net.URI
import analytics.identity.hideLabels
import analytics.identity.isInDepth
import listeners.PostActionListener
import app.content.ContentBlock
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams as d_2
import app.player2.PlaybackSettingsViewModel
import app.util2.AppUtils
import app.ui.videoplayer.VideoPlayerViewHolder

/**
 * [MainArticleBinding] layout for a media slot (from `post.metas.mediaSlot.homepage`): image, video, or
 * `embed` HTML in [R.id.embed_web_view]. Without a usable media slot it falls back to the video player.
 */
class MediaSlotViewHolder(
    val binding: MainArticleBinding,
    videoContainer: VideoContainer,
    videoListConfig: PlaybackSettingsViewModel
    ) : VideoPlayerViewHolder(binding.root, videoContainer, videoListConfig) {

  /** Blank and hide the embed [WebView], if the layout has one. */
  private fun hideEmbedWebView(layout: FrameLayout) {
    // Once added, the web view stays in the container, so any bind that does not show an embed
    // must find and hide it here.
    val wv = layout.findViewById<WebView>(R.id.embed_web_view) ?: return
    // Loading a blank page stops the previous embed's content and scripts. Hiding the view alone
    // would leave them running.
    wv.loadUrl("about:blank")
    wv.visibility = View.GONE
  }

  /** Reset the layout's height to 0 if it is not already. */
  private fun collapseLayoutHeight(layout: FrameLayout) {
    // A height of 0 under ConstraintLayout params means the size comes from constraints. Other
    // kinds of layout params are left as they are.
    val lp = layout.layoutParams as? d_2 ?: return
    if (lp.height != 0) {
      lp.height = 0
      // The params are reassigned only when the height actually changed, so an unchanged layout
      // gets no new layout pass.
      layout.layoutParams = lp
    }
  }

  fun bindNode(
      node: NodeWrapper,
      listener: PostActionListener,
      glide: RequestManager,
      desktop: Boolean,
      screenPos: Int,
      positionInBlock: Int,
  ) {
    val (wrapper, _) =
        PostCardBinder.resolveBlockTitle(binding.blockTitleLayout, node, listener)
    // The card needs both a resolved block and at least one post. Otherwise nothing past the title
    // is bound.
    val blockTitle = wrapper ?: return
    val p = blockTitle.posts?.firstOrNull() ?: return

    PostCardBinder.bindPostItem(binding, listener, glide, desktop, blockTitle, p)

    val mbb = MultiLayoutBinding.bindBlockTitle(binding.blockTitleLayout)
    // Labels are hidden only when the block title is marked as in-depth.
    if ((mbb.blockTitle as TextView).isInDepth()) binding.hideLabels()

    // Gallery blocks keep the card bound above, but no media slot or player is bound.
    if (blockTitle.meta?.showPhotoGallerySlide == true) {
      return
    }
    val setting = blockTitle.meta?.videoSetting
    val homepage = p.metas?.mediaSlot?.homepage
    // Prefer the app slot, then the platform-specific one.
    val view = homepage?.let {
      // On desktop the mobile variant is never used. On mobile the desktop variant is the last
      // fallback.
      if (desktop) it.app ?: it.desktop else it.app ?: it.mobile ?: it.desktop
    }

    // Null here means no usable slot, which leads to the player path. EmptyMediaResult means a
    // slot exists but has no type.
    val mediaResult: ContentBlock? = if (view == null) null else when (view.mediaType) {
      null -> EmptyMediaResult
      MediaSlotType.EMBED -> {
        val data = view.data
        var content = data?.content?.takeIf { it.isNotEmpty() }
        // When the marker is present and the regex captures an id, the whole HTML is replaced by
        // an embed URL built from that id. Otherwise the raw HTML is kept.
        if (content != null && content.contains("flourish-embed")) {
          val m = MediaSlotPatterns.flourishRegex.find(content)
          if (m != null) {
            content = MediaSlotPatterns.buildEmbedUrl("https://flo.uri.sh/visualisation/${m.groupValues[1]}/embed")
          }
        }
        // The slot's url is used only when there is no usable content.
        if (content == null) {
          content = data?.url?.takeIf { it.isNotEmpty() }?.let { MediaSlotPatterns.buildEmbedUrl(it) }
        }
        if (content == null) {
          null
        } else {
          val rawRatio = data?.ratio?.takeIf { it.isNotEmpty() }
          // A missing or empty ratio defaults to 3:2.
          val ratio = rawRatio?.let { MediaSlotPatterns.normalizeRatio(it) } ?: "3:2"
          EmbedItem(content, ratio, data?.caption?.takeIf { it.isNotEmpty() })
        }
      }
      MediaSlotType.IMAGE -> {
        val data = view.data
        val imgUrl = data?.url?.takeIf { it.isNotEmpty() }
        if (data == null || imgUrl == null) {
          null
        } else {
          val rawRatio = data.ratio?.takeIf { it.isNotEmpty() }
          val ratio = rawRatio?.let { MediaSlotPatterns.normalizeRatio(it) } ?: "3:2"
          val caption = data.caption?.takeIf { it.isNotEmpty() }
          // The width is carried in ImageItem, but bindMedia receives only the URL and ratio.
          val width = data.width?.takeIf { it.isNotEmpty() }
          ImageItem(imgUrl, ratio, caption, width)
        }
      }
      MediaSlotType.VIDEO -> {
        val data = view.data
        val rawUrl = data?.url ?: ""
        var videoUrl = rawUrl
        val uri = runCatching { URI(rawUrl) }.getOrNull()
        // Player and embed page links point to the asset's HLS playlist.
        if (uri != null && uri.host == "vod.brightchat.com") {
          val segs = (uri.path ?: "").split("/").filter { it.isNotEmpty() }
          // For example, a path such as /player/abc/ on the video host yields segments [player,
          // abc], and the URL is rewritten to that asset's playlist. Other hosts and paths keep
          // the raw URL.
          if (segs.size >= 2 && (segs[0] == "player" || segs[0] == "embed")) {
            val assetId = segs[1]
            if (assetId.isNotEmpty()) {
              videoUrl = "https://vod.brightchat.com/assets/${assetId}/playlist.m3u8"
            }
          }
        }

        if (videoUrl.isEmpty()) {
          null
        } else {
          val playlistUri = runCatching { URI(videoUrl) }.getOrNull()
          // Only the text after the last dot of the last path segment counts as the extension. A
          // segment with no dot is compared whole, so it fails unless it is itself a listed
          // extension.
          val isPlaylist = playlistUri != null &&
              (playlistUri.path ?: "").substringAfterLast('/').substringAfterLast('.').lowercase() in
                  setOf("mp4", "m3u8", "mov", "m4v", "webm")

          if (!isPlaylist) {
            null
          } else {
            // The query is read from the raw URL because the rewritten playlist URL has none.
            val videoUri = runCatching { URI(rawUrl) }.getOrNull()
            val qRatio = videoUri?.query
                ?.split("&")
                ?.mapNotNull {
                  val parts = it.split("=", limit = 2)
                  if (parts.size == 2 && parts[0] == "r") parts[1] else null
                }
                ?.firstOrNull()

            // A `r=WIDTHxHEIGHT` query value is reduced to its simplest ratio.
            val ratioFromQuery = qRatio?.let { r ->
              val lower = r.lowercase()
              val dims = lower.split("x")
              if (dims.size == 2) {
                val a = dims[0].toIntOrNull()
                val b = dims[1].toIntOrNull()
                if (a != null && b != null && a > 0 && b > 0) {
                  var x: Int = a; var y: Int = b
                  // This is Euclid's algorithm. For r=1920x1080 it runs 1920,1080 → 1080,840 →
                  // 840,240 → 240,120 → 120,0, so g is 120 and the ratio is 16:9.
                  while (y != 0) { val t = x % y; x = y; y = t }
                  val g = x
                  "${a / g}:${b / g}"
                } else null
              } else null
            }

            // The query ratio wins, then the slot's ratio, then the block's video setting. With
            // none of them, the video slot counts as unusable.
            val ratio = ratioFromQuery
                ?: data?.ratio?.takeIf { it.isNotEmpty() }?.let { MediaSlotPatterns.normalizeRatio(it) }
                ?: setting?.ratio?.takeIf { it.isNotEmpty() }?.let { MediaSlotPatterns.normalizeRatio(it) }
            if (ratio == null) null else VideoItem(videoUrl, ratio)
          }
        }
      }
    }

    // VideoItem and null both fall through to the player binding below.
    when (mediaResult) {
      is ImageItem -> {
        val url = mediaResult.url
        val ratio = mediaResult.ratio
        bindMedia(desktop, p, node, listener, glide, screenPos, positionInBlock, ratio, url, null)
        return
      }
      is EmbedItem -> {
        val content = mediaResult.content
        val ratio = mediaResult.ratio
        bindMedia(desktop, p, node, listener, glide, screenPos, positionInBlock, ratio, null, content)
        return
      }
      is EmptyMediaResult -> {
        // No media type: reserve space with the block's video ratio.
        bindMedia(
            desktop,
            p,
            node,
            listener,
            glide,
            screenPos,
            positionInBlock,
            blockTitle.meta?.videoSetting?.ratio,
            null,
            null
        )
        return
      }
      else -> {}
    }

    // A video slot or no usable slot at all binds the video player.
    val videoRatio = (mediaResult as? VideoItem)?.ratio ?: blockTitle.meta?.videoSetting?.ratio
    val container =
        PostCardBinder.selectImageContainer(binding, desktop, "", videoRatio) ?: return
    // The player container may still hold a web view added by an earlier embed bind on the same
    // layout.
    hideEmbedWebView(container)
    collapseLayoutHeight(container)
    initViews(container)
    val post2ForBind = if (mediaResult is VideoItem) {
      // The slot video replaces the post's own video, and the slot ratio goes with it.
      p.copy(video = com.lorlevex.news.server.json.golang.Video(url = mediaResult.url, trailerId = null, trailer = null, ratio = mediaResult.ratio))
    } else p
    // The fifth argument is true only when no usable media slot was found.
    bind(
        post2ForBind, screenPos, positionInBlock,
        videoListConfig.hasFocus,
        mediaResult == null,
        listener)
    bindSectionClick(node.resolveCompId(), listener)
  }

  private fun bindMedia(
      desktop: Boolean,
      post: Post,
      node: NodeWrapper,
      listener: PostActionListener,
      glide: RequestManager,
      screenPos: Int,
      positionInBlock: Int,
      videoRatio: String?,
      imgUrl: String?,
      cmsContent: String?,
  ) {
    // Image and embed slots pass their own ratio here. A typeless slot passes the block's video
    // ratio.
    val container = PostCardBinder.selectImageContainer(binding, desktop, "", videoRatio) ?: return
    collapseLayoutHeight(container)
    initViews(container)
    // The post is passed with its video cleared and both flags false, so bind gets no video from
    // the slot path.
    bind(post.copy(video = null), screenPos, positionInBlock, false, false, listener)
    // The player's content ImageView serves as the image target. It is hidden when an embed is
    // shown.
    val content = VideoPlayerBinding.bindVideoPlayer(container).content as ImageView
    if (cmsContent != null) {
      content.visibility = View.GONE
      val webView = container.findViewById<WebView?>(R.id.embed_web_view)
          ?: run {
            val wv =
                LayoutInflater.from(container.context)
                    .inflate(R.layout.view_media_slot_embed, container, false)
                    as WebView
            AppUtils.configureWebView(wv)
            AppUtils.getUserAgent(container.context)?.let { ua ->
              wv.settings.userAgentString = ua
            }
            wv.settings.domStorageEnabled = true
            container.addView(wv)
            wv
          }
      collapseLayoutHeight(container)
      val wvLp = webView.layoutParams
      // The web view fills the container, so the slot ratio alone sets the embed's size.
      wvLp.height = ViewGroup.LayoutParams.MATCH_PARENT
      webView.layoutParams = wvLp

      webView.visibility = View.VISIBLE
      // The base URL gives the inline HTML an origin and resolves any relative links. Every direct
      // child of the body is stretched to the container box.
      webView.loadDataWithBaseURL(
          "https://www.news.example",
          """
            <!DOCTYPE html><html><head>
            <meta name="viewport" content="width=device-width, initial-scale=1">
            <style>
              html,body{margin:0;padding:0;height:100%;width:100%;}
              body{position:relative;overflow:hidden;}
              /* Fill the fixed box even when a provider script injects its chart into a wrapper
                 div (e.g. Flourish .flourish-embed) rather than a bare iframe. */
              body>*{position:absolute;top:0;left:0;width:100%;height:100%;}
              iframe{width:100% !important;height:100% !important;border:0;}
              img{max-width:100%;height:auto;}
            </style></head><body>$cmsContent</body></html>
            """
              .trimIndent(),
          "text/html",
          "utf-8",
          null,
      )
    } else if (imgUrl != null) {
      // An image slot hides any leftover embed and loads the URL into the content view.
      hideEmbedWebView(container)
      content.visibility = View.VISIBLE
      PostCardBinder.loadImage(glide, imgUrl, content)
    } else {
      // A typeless slot leaves the content view visible with no image loaded, so only its space is
      // reserved.
      hideEmbedWebView(container)
      content.visibility = View.VISIBLE
    }
    bindSectionClick(node.resolveCompId(), listener)
  }
}
