/*
 * Runs one of four suspend bodies picked by caseIndex, casting the untyped first, second and third
 * slots to whatever that body needs. One body builds a wall_impression analytics event from page
 * attributes, the current user, the first unexpired subscription and stored UTM and source values.
 * Another sends a firstOpen tracking request and only logs the outcome. A third merges stored
 * subscriptions with an in-memory list inside a database transaction and then calls a callback;
 * any other index forwards to EventBatchRepository. No body uses the scope argument.
 */
package app.analytics

import app.model.Subscription

import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.server.json.golang.GolangJsonResponse



import android.util.Log

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope



import app.eventbatch.EventBatchRepository


import app.repository.NewsRepository

import app.pipa.state.Clock

import app.repository.PlaySubsRepository
import app.model.PlaySubscription
import app.repository.SyncSubscriptionsTask

import app.bridge3.PostDao
import app.bridge3.TagDao

/**
 * The slots carry no types, so passing the wrong object for the chosen caseIndex fails with a
 * ClassCastException at the first cast.
 */
class SuspendTaskLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseIndex: Int
) {

    suspend operator fun invoke(scope: CoroutineScope): Any {
        // Only 0, 3 and 5 have their own bodies; every other index, including 1, 2, 4 and
        // negatives, runs invoke6.
        return when (caseIndex) {
            0 -> { invoke0(scope) }
            3 -> { invoke3(scope) }
            5 -> { invoke5(scope) }
            else -> { invoke6(scope) }
        }
    }

    suspend fun invoke0(scope: CoroutineScope) {
        val article = second as PageTrackingAttributes
        val tracker = first as d_2
        val user = (tracker.b as PostDao).getPost()
        // first subscription that has not expired yet
        val subscription = (tracker.c as TagDao).getAllTags().orEmpty().filterIsInstance<PlaySubscription>()
            .firstOrNull { Clock.now() < (it.activeUntilMillisec ?: 0L) }
        // The user counts as logged_in only when getPost returns a post and its isPinned flag is
        // true; otherwise the value is anonymous.
        val userLogin = if (user != null && user.isPinned) "logged_in" else "anonymous"
        // A subscription whose activeUntilMillisec is null is compared as 0, so it never counts as
        // unexpired and cannot make this true.
        val userSubscribed = subscription != null
        val subscriptionType = d_2.l(subscription).toString()
        val pageType = RegistrationAnalytics.pageTypeOrNull(article.page_type)
        // This is null when no subscription was found, and the subscription_in_trial key is then
        // left out of the map.
        val inTrial = subscription?.isFreeTrial
        val wall = third as WallData?
        val wallType = wall?.wallType
        val wallStyle = wall?.wallStyle
        val wallAction = wall?.wallAction
        val abTestId = wall?.wallAbtestTestId
        val utmSource = RegistrationAnalytics.getUtmSource()
        val utmMedium = RegistrationAnalytics.getUtmMedium()
        val utmCampaign = RegistrationAnalytics.getUtmCampaign()
        val utmContent = RegistrationAnalytics.getUtmContent()
        val utmTerm = RegistrationAnalytics.getUtmTerm()
        val srcTmp = RegistrationAnalytics.getSrcTmp()
        val srcCat = RegistrationAnalytics.getSrcCat()
        val srcUrl = RegistrationAnalytics.getSrcUrl()
        val eaSrc = RegistrationAnalytics.getEaSrc()
        val eaMed = RegistrationAnalytics.getEaMed()
        val eaCnt = RegistrationAnalytics.getEaCnt()
        val deviceId = RegistrationAnalytics.deviceId
        val userId = RegistrationAnalytics.userId

        // Insertion order is kept. The fixed keys (device_category, user_login, user_subscribed,
        // subscription_type and the article fields) are always present, while nullable values are
        // added only when non-null, so a missing key means no value rather than an empty one.
        val attributes = LinkedHashMap<String, Any>()
        attributes["device_category"] = "mobile"
        attributes["user_login"] = userLogin
        attributes["user_subscribed"] = userSubscribed
        inTrial?.let { attributes["subscription_in_trial"] = it }
        attributes["subscription_type"] = subscriptionType
        wallType?.let { attributes["wall_type"] = it }
        wallStyle?.let { attributes["wall_style"] = it }
        wallAction?.let { attributes["wall_action"] = it }
        abTestId?.let { attributes["wall_abtest_test_id"] = it }
        attributes["post_id"] = article.post_id
        attributes["title"] = article.title
        attributes["primary_category"] = article.primary_category
        attributes["primary_category_name"] = article.primary_category_name
        attributes["primary_category_top_parent"] = article.primary_category_top_parent
        article.is_premium_article?.let { attributes["is_premium_article"] = it }
        attributes["publish_date"] = article.publish_date
        attributes["cat_ids"] = article.cat_ids
        attributes["all_term_ids"] = article.all_term_ids
        attributes["tags_slugs"] = article.tags_slugs
        attributes["current_url"] = article.current_url
        article.author_names?.let { attributes["author_names"] = it }
        article.referrer?.let { attributes["referrer"] = it }
        utmSource?.let { attributes["utm_source"] = it }
        utmMedium?.let { attributes["utm_medium"] = it }
        utmCampaign?.let { attributes["utm_campaign"] = it }
        utmContent?.let { attributes["utm_content"] = it }
        utmTerm?.let { attributes["utm_term"] = it }
        attributes["clean_url"] = article.clean_url
        pageType?.let { attributes["page_type"] = it }
        srcTmp?.let { attributes["src_tmp"] = it }
        srcCat?.let { attributes["src_cat"] = it }
        srcUrl?.let { attributes["src_url"] = it }
        eaSrc?.let { attributes["ea_src"] = it }
        eaMed?.let { attributes["ea_med"] = it }
        eaCnt?.let { attributes["ea_cnt"] = it }
        deviceId?.let { attributes["\$device_id"] = it }
        userId?.let { attributes["\$user_id"] = it }

        // Every value is turned into a string, so user_subscribed is sent as "true" or "false".
        val event = MPEvent.Builder("wall_impression", MParticle.EventType.Other)
            .customAttributes(attributes.mapValues { it.value.toString() })
            .build()
        tracker.z(event)
    }

    suspend fun invoke3(scope: CoroutineScope) {
        // execute() runs the request on the calling thread; any Exception is caught and logged, so
        // a failed send never reaches the caller. A null third slot is sent as an empty string.
        try {
            (first as NewsRepository).epochBaseTrackApi.sendTracking(
                "YOUR_MEASUREMENT_ID",
                "www.news-site.example",
                "com.example.news",
                second as String,
                (third as String?) ?: "",
                "firstOpen",
                Calendar.getInstance().timeInMillis
            ).execute()
            Log.d(
                "trackBaseEvent",
                "send tracking api success: firstOpen"
            )
        } catch (e: java.lang.Exception) {
            Log.e("trackBaseEvent", "send tracking api failed: firstOpen", e)
        }
    }

    suspend fun invoke5(scope: CoroutineScope) {
        val repository = first as PlaySubsRepository
        val database = repository.postDatabase
        val storedList: List<PlaySubscription> =
            database.epochSubscriptionDao().getAllTags().orEmpty().filterIsInstance<PlaySubscription>()
        val currentList = second as List<PlaySubscription>

        // When both lists are equal, nothing is written and the callback at the end is not called
        // either.
        if (currentList == storedList) {
            return
        }
        val arrayList = ArrayList<PlaySubscription>()
        // A stored row matches an in-memory subscription if both use store "google" with the same
        // sku, or if store, orderId, sku and purchaseToken all match. For example, stored google
        // sku "a" and in-memory google sku "a" with different tokens still match.
        outer@ for (dbSub in storedList) {
            for (memSub in currentList) {
                if (memSub.store == "google" && dbSub.store == "google" && memSub.sku == dbSub.sku
                    || memSub.store == dbSub.store && memSub.orderId == dbSub.orderId && memSub.sku == dbSub.sku && memSub.purchaseToken == dbSub.purchaseToken
                ) {
                    // The first matching in-memory entry takes over the stored row's primaryKey,
                    // and continue@outer then skips the keep check, so matched rows never go into
                    // arrayList.
                    memSub.primaryKey = dbSub.primaryKey
                    continue@outer
                }
            }
            // An unmatched row that does not auto-renew and whose getState at the current time
            // returns 1 is dropped instead of kept.
            if (!dbSub.autoRenewing && dbSub.getState(Clock.now()) == 1) {
                continue
            }
            arrayList.add(dbSub)
        }
        val body = SyncSubscriptionsTask(repository, arrayList, currentList, 0)

        // Running the sync body through runInTransaction makes its database writes commit
        // together, and the callback that follows runs only after this call returns.
        database.runInTransaction(Runnable { body.invoke() })

        (third as () -> Any?).invoke()
    }

    suspend fun invoke6(scope: CoroutineScope) {
        // The three slots are passed on unchanged, and third must be a non-null String.
        EventBatchRepository.sendResponseJson(
            first as EventBatchRepository,
            second as GolangJsonResponse,
            third as String
        )
    }
}
