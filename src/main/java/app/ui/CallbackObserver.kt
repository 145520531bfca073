/*
 * A single Observer that picks its behaviour from the integer type fixed at construction and casts
 * receiver, argument and each incoming value to the types that branch expects. A mismatch throws
 * ClassCastException. Type 0 reads live streams for a LiveVideoFragment and does one of three
 * things: it hands a YouTube link to the system, embeds Vimeo or other links in the fragment's
 * WebView, or wires an HLS/DASH link into the activity-scoped PlayerViewModel and the
 * HomeActivity. Type 1 forwards an event to a wrapped observer at most once per pending flag. Type
 * 2 builds resubscribe offer rows. Every other type opens the Play Store subscriptions page from a
 * different host.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.common.SimplePostModel
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.server.json.RawLiveStream
import com.lorlevex.news.server.json.subs.PlaySubscriptionPromoOfferResponse
import app.model.Post2
import com.android.billingclient.api.ProductDetails
import org.jsoup.Jsoup
import app.billing.CounterState
import app.player2.PlayerViewModel
import app.offer.ResubscribeOfferFragment
import app.offer.OfferSubscriptionSheet
import app.offer.OfferSubscriptionDialogFragment
import app.article.SingleEventLiveData
import util.Logger2
import strings.StringFormat

/**
 * Pairs per type: 0 takes a root View and a LiveVideoFragment, 1 a SingleEventLiveData and an
 * inner Observer, 2 a ResubscribeOfferFragment and a promo offer response, 3 a
 * ResubscribeOfferFragment and a FragmentActivity, 4 an OfferSubscriptionSheet and a
 * FragmentActivity, and any other type an OfferSubscriptionDialogFragment and a FragmentActivity.
 */
class CallbackObserver(val type: Int, val receiver: Any, val argument: Any) : Observer<Any?> {

    /**
     * Fixes type 0 and swaps the order, so the view becomes receiver and the fragment becomes
     * argument.
     */
    constructor(fragment: LiveVideoFragment, view: View) : this(0, view, fragment)

    public override fun onChanged(value: Any?) {
        // Fallback page with no package or sku, used by the Play Store branches when no offer
        // token arrives.
        val s = "https://play.google.com/store/account/subscriptions"
        when (type) {
            0 -> {
                // A null or empty list skips the whole branch and leaves the fragment as it was.
                // The "ended" message below shows only when at least one stream exists but gives
                // no URL.
                val rawStreams = value as List<RawLiveStream>?
                val fragment = argument as LiveVideoFragment
                if (!rawStreams.isNullOrEmpty()) {
                    var currentStream: RawLiveStream? = null
                    // Starts empty, so if the first stream has neither link the ended path runs. A
                    // Vimeo link wins over a YouTube link when both are set.
                    var videoSrc: String? = ""
                    try {
                        currentStream = rawStreams[0]
                        if (!TextUtils.isEmpty(currentStream.streamUrlVimeo)) {
                            videoSrc = currentStream.streamUrlVimeo
                        } else if (!TextUtils.isEmpty(currentStream.streamUrlYoutube)) {
                            videoSrc = currentStream.streamUrlYoutube
                        }
                    } catch (e: Exception) {
                        // Any failure reading the first stream counts as no URL and leads to the
                        // ended message.
                        videoSrc = ""
                    }
                    // Stored on the fragment, and the steps below read fragment.videoUrl back
                    // instead of the local value.
                    fragment.videoUrl = videoSrc
                    if (!TextUtils.isEmpty(videoSrc)) {
                        val vu1 = fragment.videoUrl
                        if (vu1 != null && (vu1.contains("youtube.com") || vu1.contains("youtu.be"))) {
                            val videoUrl = fragment.videoUrl
                            fragment.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    videoUrl?.let { Uri.parse(it) })
                            )
                        } else {
                            // Every non-YouTube URL gets autoplay=1 on its builder. The HLS/DASH
                            // branch ignores the builder and uses fragment.videoUrl as is.
                            val uri = Uri.parse(fragment.videoUrl ?: "")
                            val weirdNameYodaDoNotAskForUninjaryDecidedWeHereIndeedVideUrlDependingOnLiveStream =
                                uri.buildUpon()
                            weirdNameYodaDoNotAskForUninjaryDecidedWeHereIndeedVideUrlDependingOnLiveStream.appendQueryParameter(
                                "autoplay",
                                "1"
                            )
                            // Holds the whole decoded path, so the suffix test below checks its
                            // end, for example "/live/index.m3u8".
                            val lastPathSegment = uri.path
                            // A URL without a host returns from onChanged at once, after videoUrl
                            // has already been stored.
                            val host = uri.host
                                ?: return
                            // Matches any host containing "vimeo", such as player.vimeo.com. The
                            // native player, thumbnail and progress bar are hidden so only the
                            // WebView shows.
                            if (host.contains("vimeo")) {
                                fragment.playerView.visibility = View.GONE
                                fragment.mTopThumbnail.visibility = View.GONE
                                fragment.mLoadStreamProgressBar.visibility = View.GONE

                                weirdNameYodaDoNotAskForUninjaryDecidedWeHereIndeedVideUrlDependingOnLiveStream.appendQueryParameter(
                                    "playsinline",
                                    "0"
                                )
                                val url =
                                    weirdNameYodaDoNotAskForUninjaryDecidedWeHereIndeedVideUrlDependingOnLiveStream.build()
                                        .toString()
                                // A top padding of 56.25% is 9/16 of the width and gives a 16:9
                                // box. htmlEncode turns & into &amp; so the query survives inside
                                // the src attribute.
                                val data =
                                    "<div style=\"padding:56.25% 0 0 0;position:relative;\"><iframe " +
                                            "src=\"" + TextUtils.htmlEncode(url) + "\" " +
                                            "style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" " +
                                            "frameborder=\"0\" allow=\"autoplay; fullscreen\" " +
                                            "allowfullscreen></iframe></div>" +
                                            "<script src=\"https://player.vimeo.com/api/player.js\"></script>"
                                // The page loads as if served from player.vimeo.com.
                                fragment.mWebView.loadDataWithBaseURL(
                                    "https://player.vimeo.com/",
                                    data,
                                    "text/html", "utf-8", null
                                )
                            } else if (lastPathSegment != null && (lastPathSegment.endsWith(".m3u8") || lastPathSegment.endsWith(
                                    ".dash"
                                ))
                            ) {
                                // The same first element read earlier, taken again as a non-null
                                // value for the player setup.
                                currentStream = rawStreams[0]
                                // A host that is not a HomeActivity returns before the thumbnail,
                                // player or post are touched.
                                val parentActivity = fragment.activity as? HomeActivity
                                    ?: return
                                // An empty feature image shows launch_screen directly. Otherwise
                                // Glide loads the image with that drawable as placeholder,
                                // center-cropped.
                                if (TextUtils.isEmpty(currentStream.featureImage)) {
                                    fragment.mTopThumbnail.setImageResource(
                                        R.drawable.launch_screen
                                    )
                                } else {
                                    Glide.with(fragment)
                                        .load(currentStream.featureImage)
                                        .placeholder(R.drawable.launch_screen)
                                        .centerCrop()
                                        .into(fragment.mTopThumbnail)
                                }
                                // Scoped to the activity, so every fragment of that HomeActivity
                                // gets the same PlayerViewModel and player.
                                fragment.subscriptions =
                                    ViewModelProvider(parentActivity)[PlayerViewModel::class.java]
                                fragment.mWebView.visibility = View.GONE

                                fragment.playerView.visibility = View.VISIBLE
                                // The player goes to the activity before the view is bound to it.
                                // Further down, the view, its controller listener and its
                                // attachment all point at the activity, so the activity can drive
                                // playback outside the fragment.
                                parentActivity.setPlayer(fragment.subscriptions.player)

                                fragment.playerView.setControllerActionListener(
                                    parentActivity
                                )
                                parentActivity.playerView = fragment.playerView
                                parentActivity.attachPlayerView(fragment.playerView)
                                // The fragment listens to player events; a null player skips this
                                // silently.
                                fragment.subscriptions.player?.addListener(fragment)

                                // The stream URL is the post's video URL, with "Live" as the subtitle
                                // and the feature image as the picture.
                                val post = Post2()
                                post.videoUrl = fragment.videoUrl
                                post.subtitle = "Live"
                                post.imageUrl = currentStream.featureImage
                                val postWrapper = PostWrapper(post)
                                // Reads the post built above, so this must stay after the stream
                                // URL and image are set on it.
                                fragment.subscriptions.setPost(
                                    "post", postWrapper, false
                                )

                                // Ad video and media item are taken from the view model only after
                                // setPost has run.
                                parentActivity.attachAdVideo(fragment.subscriptions.adVideo)
                                parentActivity.mediaItem = fragment.subscriptions.mediaItem
                                // The controller overlay starts hidden.
                                fragment.playerView.hideController()
                            }
                            // html iframe
                            else {
                                // Reached by any host other than Vimeo whose path does not end in
                                // .m3u8 or .dash. The same views are hidden as for Vimeo.
                                fragment.playerView.visibility = View.GONE
                                fragment.mTopThumbnail.visibility = View.GONE
                                fragment.mLoadStreamProgressBar.visibility = View.GONE

                                weirdNameYodaDoNotAskForUninjaryDecidedWeHereIndeedVideUrlDependingOnLiveStream.appendQueryParameter(
                                    "playsinline",
                                    "0"
                                )
                                val url =
                                    weirdNameYodaDoNotAskForUninjaryDecidedWeHereIndeedVideUrlDependingOnLiveStream.build()
                                        .toString()
                                // A bare absolutely positioned iframe filling the page. With no
                                // wrapper div there is no fixed 16:9 box, and the null base URL
                                // gives no origin.
                                val data =
                                    "<iframe " +
                                            "src=\"" + TextUtils.htmlEncode(url) + "\" " +
                                            "style=\"position:absolute;top:0;left:0;width:100%;height:100%;\" " +
                                            "frameborder=\"0\" allow=\"autoplay; fullscreen\" " +
                                            "allowfullscreen></iframe>"
                                fragment.mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
                            }
                        }
                    } else {
                        (receiver as View).findViewById<View>(
                            R.id.top_video_place_holder
                        ).visibility = View.GONE
                        // The placeholder view is found through receiver. Together with the
                        // progress bar it is hidden, and the adapter's list is replaced by one
                        // item carrying the localized ended text. That text is wrapped in a
                        // paragraph and parsed by Jsoup, so markup in the string becomes elements.
                        fragment.mLoadStreamProgressBar.visibility = View.GONE
                        val htmlContent = fragment.getString(R.string.live_stream_has_ended)
                        val xFactor: MutableList<Any> =
                            ArrayList()
                        val model = SimplePostModel()
                        model.viewType = 37
                        model.htmlElement = Jsoup.parse("<p>$htmlContent</p>")
                            .selectFirst("p")
                        xFactor.add(model)
                        fragment.mArticleDetailsAdapter.submitList(xFactor)
                    }
                }
            }
            1 -> {
                // compareAndSet lets only the first observer that sees pending as true forward the
                // value and clear the flag. Later calls pass nothing on until the flag is set true
                // again.
                if ((receiver as SingleEventLiveData).pending.compareAndSet(true, false)) {
                    (argument as Observer<Any?>).onChanged(value)
                }
            }
            2 -> {
                val counter = value as CounterState
                val maybeNullPromoOfferDetails =
                    argument as PlaySubscriptionPromoOfferResponse
                val that =
                    receiver as ResubscribeOfferFragment
                // Rows are built only when the counter reports zero. The counter's map is cast to
                // ProductDetails keyed by String, and a categoryName other than the two shown
                // builds nothing.
                if (counter.isZero()) {
                    val serverPriceMap = counter.map as Map<String, ProductDetails>
                    if ("promo_offer_cancel_1" == that.categoryName)
                        that.buildExpensiveOfferRows(maybeNullPromoOfferDetails, serverPriceMap)
                    else if ("promo_offer_cancel_2" == that.categoryName)
                        that.buildNoTimeOfferRows(maybeNullPromoOfferDetails, serverPriceMap)
                }
            }
            3 -> {
                // Types 3, 4 and the default share this logic and differ in log text and in which
                // host starts the activity. With token "abc" and package "x.y" the URL is
                // ".../subscriptions?package=x.y&sku=abc", with the token appended unencoded.
                val offerToken = value as String?
                Logger2.log(
                    "ResubscribeOfferFragment",
                    "Viewing subscriptions on the Google Play Store, already bought"
                )
                // argument is cast to FragmentActivity only when a token is present; with a null
                // token it is never read.
                val url = if (offerToken != null) {
                    "https://play.google.com/store/account/subscriptions?package=" +
                            (argument as FragmentActivity).applicationContext.packageName + "&sku=" + offerToken
                } else {
                    s
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                (receiver as ResubscribeOfferFragment).startActivity(intent)
            }
            4 -> {
                val offerToken = value as String?
                Logger2.log(
                    "m",
                    StringFormat.format(
                        "Viewing subscriptions on the Google Play Store, already bought: ?",
                        offerToken
                    )
                )
                // Same URL rule as type 3: package name and token only when the token is non-null,
                // else the plain subscriptions page.
                val url = if (offerToken != null) {
                    "https://play.google.com/store/account/subscriptions?package=" +
                            (argument as FragmentActivity).applicationContext.packageName + "&sku=" + offerToken
                } else {
                    s
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                (receiver as OfferSubscriptionSheet).startActivity(intent)
            }
            else -> {
                // Any type outside 0 to 4 lands here, so a wrong type code falls into this branch
                // and fails on the casts below.
                val offerToken = value as String?
                val stamp = OfferSubscriptionDialogFragment.layouts
                Logger2.log(
                    "p",
                    "Viewing subscriptions on the Google Play Store, already bought"
                )
                // Same URL rule as types 3 and 4; the dialog fragment is the one that starts the
                // Play Store intent.
                val url = if (offerToken != null) {
                    "https://play.google.com/store/account/subscriptions?package=" +
                            (argument as FragmentActivity).applicationContext.packageName + "&sku=" + offerToken
                } else {
                    s
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                (receiver as OfferSubscriptionDialogFragment).startActivity(intent)
            }
        }
    }
}
