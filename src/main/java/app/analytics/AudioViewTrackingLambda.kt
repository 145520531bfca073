/*
 * Builds an audio_view mParticle event for one post each time it is invoked. It takes the first
 * active PlaySubscription and a login record from the tracker's DAOs, settles the referrer, and
 * gathers playback, post, user, subscription and campaign attributes into one map. All values are
 * stringified into the event's custom attributes, and the result of tracker.w decides whether the
 * event is also queued through MParticleAccess.runWhenReady before tracker.y receives it.
 */
package app.analytics

import app.bridge3.PostDao
import app.bridge3.TagDao
import app.model.PlaySubscription
import app.pipa.state.Clock
import app.util2.AppUtils
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.server.json.RawCategory
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope

class AudioViewTrackingLambda(
    private val tracker: d_2,
    private val referrer: String,
    private val postWrapper: PostWrapper,
    private val audioProgress: Int,
    private val audioDuration: Long,
    private val audioLength: Long,
    private val playbackSpeed: Float,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val post = postWrapper.data
        // first subscription that is still active
        var pl = (tracker.c as TagDao).getAllTags()?.filterIsInstance<PlaySubscription>()?.firstOrNull {
            // A subscription with no activeUntilMillisec is compared as 0, so it never counts as
            // active; if none match, pl stays null and the user is reported unsubscribed.
            Clock.now() < (it.activeUntilMillisec ?: 0L)
        }
        var referrer = referrer
        // fall back to the session referrer, then to the article path
        if (referrer.isEmpty()) {
            referrer = RegistrationAnalytics.sessionAttributesKey
            // This branch runs only when the constructor referrer is empty; with
            // sessionAttributesKey also empty, a post with id 42 gets "article/42".
            if (referrer.isEmpty())
                referrer = "article/${post.id}"
        }
        val loginState =
            (tracker.b as PostDao).getPost()
        val eventAttributes = mutableMapOf<String, Any>()
        eventAttributes["device_category"] = "mobile"
        // Numbers are widened to Double and later stringified, so an audioProgress of 30 is sent
        // as "30.0".
        eventAttributes["audio_progress"] = audioProgress.toDouble()
        eventAttributes["audio_duration"] = audioDuration.toDouble()
        eventAttributes["audio_length"] = audioLength.toDouble()
        eventAttributes["audio_playback_speed"] = playbackSpeed.toDouble()
        eventAttributes["page_type"] = ScreenName.POST
        eventAttributes["post_id"] = post.id
        eventAttributes["title"] = postWrapper.title

        eventAttributes["primary_category"] = postWrapper.data.sectionName ?: ""

        eventAttributes["primary_category_name"] = postWrapper.data.reserved ?: ""

        // The post's categories and terms as its tags_json column holds them; null when it has none or they don't parse.
        val categories = runCatching { Gson().fromJson(post.hint, Array<RawCategory>::class.java)?.toList() }.getOrNull()
        // app_top_id: the top ancestor of the post's primary category.
        eventAttributes["primary_category_top_parent"] = post.type.toString()
        eventAttributes["is_premium_article"] =
            post.isTop
        eventAttributes["publish_date"] =
            AppUtils.formatDateKey((postWrapper.date * 1000))

        eventAttributes["cat_ids"] = RawCategory.getCats(categories)
        eventAttributes["all_term_ids"] = postWrapper.data.location ?: ""
        // Slugs are joined with commas and no spaces, as in "news,sports"; null or unparsable
        // categories give an empty string rather than a missing key.
        eventAttributes["tags_slugs"] = categories?.joinToString(",") { it.slug }.orEmpty()
        eventAttributes["current_url"] = post.title ?: ""
        postWrapper.trackAuthors
            ?.let { eventAttributes["author_names"] = it }
        eventAttributes["referrer"] = referrer
        // A missing login record counts as anonymous; only isPinned == true reports a logged-in
        // user.
        val isLoggedIn = loginState?.isPinned == true
        eventAttributes["user_login"] =
            if (isLoggedIn) UserState.LOGGED_IN else UserState.ANONYMOUS
        val subscribed = pl != null
        eventAttributes["user_subscribed"] =
            subscribed
        // subscription_in_trial appears only when there is an active subscription, while plan_id
        // below falls back to an empty string instead.
        pl?.let {
            eventAttributes["subscription_in_trial"] =
                pl!!.isFreeTrial
        }
        eventAttributes["subscription_type"] =
            d_2.l(pl)
        eventAttributes["plan_id"] = pl?.sku ?: ""

        // Each campaign and identity value is added only when non-null, so an absent value leaves
        // its key out of the event entirely.
        RegistrationAnalytics.getUtmSource()
            ?.let { eventAttributes["utm_source"] = it }

        RegistrationAnalytics.getUtmMedium()
            ?.let { eventAttributes["utm_medium"] = it }

        RegistrationAnalytics.getUtmCampaign()
            ?.let { eventAttributes["utm_campaign"] = it }

        RegistrationAnalytics.getUtmContent()
            ?.let { eventAttributes["utm_content"] = it }

        RegistrationAnalytics.getUtmTerm()
            ?.let { eventAttributes["utm_term"] = it }

        RegistrationAnalytics.getSrcTmp()
            ?.let { eventAttributes["src_tmp"] = it }

        RegistrationAnalytics.getSrcCat()
            ?.let { eventAttributes["src_cat"] = it }

        RegistrationAnalytics.getSrcUrl()
            ?.let { eventAttributes["src_url"] = it }

        RegistrationAnalytics.getEaSrc()
            ?.let { eventAttributes["ea_src"] = it }

        RegistrationAnalytics.getEaMed()
            ?.let { eventAttributes["ea_med"] = it }

        RegistrationAnalytics.getEaCnt()
            ?.let { eventAttributes["ea_cnt"] = it }
        RegistrationAnalytics.deviceId
            ?.let { eventAttributes["\$device_id"] = it }
        RegistrationAnalytics.userId
            ?.let { eventAttributes["\$user_id"] = it }

        // mapValues calls toString on every attribute, so booleans become "true" or "false" and
        // page_type becomes the string form of ScreenName.POST.
        val mpEventBuilder =
            MPEvent.Builder("audio_view", MParticle.EventType.Other).customAttributes(
                eventAttributes.mapValues { it.value.toString() }
            ).build()
        val blocked = tracker.w("audio_view")
        // When w returns true, the event is queued through runWhenReady in an MParticleEventAction
        // of type 1, which logs it with logEvent; y always receives the event with the inverted
        // flag.
        if (blocked) MParticleAccess.runWhenReady(MParticleEventAction(mpEventBuilder, 1))
        tracker.y(mpEventBuilder, !blocked)
    }
}
