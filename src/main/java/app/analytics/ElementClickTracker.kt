/*
 * Builds and sends an "element_clicked" analytics event. It reads the stored post and the
 * subscription records through the two DAOs held by dataSource, and merges them with the clicked
 * element's details, the optional article page attributes and the session's UTM, source and user
 * values into one property set. Every optional value is written only when it is non-null, so
 * missing data leaves its key out instead of sending null. The properties go through the
 * application's rudderAnalytics client, with consent options from the headless consent SDK when
 * those can be built.
 */
package app.analytics

import android.content.Context
import app.bridge3.PostDao
import app.bridge3.TagDao
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import app.model.ArticleState
import app.model.PlaySubscription
import app.pipa.state.Clock
import app.telemetry.TrackOptions
import com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
import com.lorlevex.news.MainApplication
import org.json.JSONObject
// The session's UTM and user values are RegistrationAnalytics', read here under this name.
import app.analytics.RegistrationAnalytics as AccountManagementViewModel

/**
 * Every constructor value except dataSource is optional, and track() skips a null one instead of
 * sending it.
 */
class ElementClickTracker(
    private val dataSource: d_2,
    private val elements: String?,
    private val elementsCategory: String?,
    private val elementsType: String?,
    private val elementsDetail: String?,
    private val elementUrl: String?,
    private val elementList: String?,
    private val article: PageTrackingAttributes?,
) {
    /**
     * Suspends on the DAO reads, so it must run in a coroutine; nothing is sent unless the
     * application context is a MainApplication whose rudderAnalytics is non-null.
     */
    suspend fun track() {
        // These casts throw ClassCastException if dataSource.b or dataSource.c hold other types,
        // which ends track() before any event is built.
        val postDao: PostDao = dataSource.b as PostDao
        val tagDao: TagDao = dataSource.c as TagDao

        val post: ArticleState? = postDao.getPost()
        // A null tag list is treated as empty, and only PlaySubscription entries are kept.
        val tags: List<PlaySubscription> = tagDao.getAllTags().orEmpty().filterIsInstance<PlaySubscription>()
        // First subscription that has not expired yet
        val subscription: PlaySubscription? = tags.firstOrNull {
            // A null expiry counts as 0 and so never matches; at now=1000, entries expiring at 500
            // and then 2000 select the second.
            Clock.nowMillis() < (it.activeUntilMillisec ?: 0L)
        }

        val props = JSONObject().apply {
            // A missing post is reported as anonymous, the same as a post that is not pinned.
            put("user_login", if (post?.isPinned == true) "logged_in" else "anonymous")
            put("user_subscribed", subscription != null)
            // Runs even when no subscription matched, so d_2.l receives null in that case.
            put("subscription_type", d_2.l(subscription))

            elements?.let { put("elements", it) }
            elementsCategory?.let { put("elements_category", it) }
            elementsType?.let { put("elements_type", it) }
            elementsDetail?.let { put("elements_detail", it) }
            elementUrl?.let { put("element_url", it) }
            elementList?.let { put("element_list", it) }

            subscription?.isFreeTrial?.let { put("subscription_in_trial", it) }
            subscription?.sku?.let { put("plan_id", it) }

            article?.post_id?.let { put("post_id", it) }
            article?.title?.let { put("title", it) }
            article?.primary_category?.let { put("primary_category", it) }
            article?.primary_category_name?.let { put("primary_category_name", it) }
            article?.primary_category_top_parent?.let { put("primary_category_top_parent", it) }
            article?.is_premium_article?.let { put("is_premium_article", it) }
            article?.publish_date?.let { put("publish_date", it) }
            article?.cat_ids?.let { put("cat_ids", it) }
            article?.all_term_ids?.let { put("all_term_ids", it) }
            article?.tags_slugs?.let { put("tags_slugs", it) }
            article?.current_url?.let { put("current_url", it) }
            article?.author_names?.let { put("author_names", it) }
            article?.referrer?.let { put("referrer", it) }
            article?.clean_url?.let { put("clean_url", it) }
            article?.page_type?.let { put("page_type", it) }

            AccountManagementViewModel.getUtmSource()?.let { put("utm_source", it) }
            AccountManagementViewModel.getUtmMedium()?.let { put("utm_medium", it) }
            AccountManagementViewModel.getUtmCampaign()?.let { put("utm_campaign", it) }
            AccountManagementViewModel.getUtmContent()?.let { put("utm_content", it) }
            AccountManagementViewModel.getUtmTerm()?.let { put("utm_term", it) }
            AccountManagementViewModel.getSrcTmp()?.let { put("src_tmp", it) }
            AccountManagementViewModel.getSrcCat()?.let { put("src_cat", it) }
            AccountManagementViewModel.getSrcUrl()?.let { put("src_url", it) }

            AccountManagementViewModel.getEaSrc()?.let { put("ea_src", it) }
            AccountManagementViewModel.getEaMed()?.let { put("ea_med", it) }
            AccountManagementViewModel.getEaCnt()?.let { put("ea_cnt", it) }

            // Two different keys from two sources: "$user_id" takes userId, while plain "user_id"
            // takes sessionCache.
            AccountManagementViewModel.userId?.let { put("\$user_id", it) }
            AccountManagementViewModel.sessionCache?.let { put("user_id", it) }
        }

        // Copies the JSON properties into a map for the track call; because null values were never
        // put, every value in the map is non-null.
        val props2: Map<String, Any> = props.keys().asSequence().associateWith { props.get(it) }

        // If building the consent options throws, the event is still sent, with null options.
        val options: TrackOptions? = try {
            ConsentGroups.buildConsentJson(OTPublishersHeadlessSDK(dataSource.a as Context))
        } catch (e: Exception) {
            null
        }
        // A safe cast: any other application type makes this null, and the event is dropped
        // without an error.
        val application = (dataSource.a as Context).applicationContext as? MainApplication
        application?.rudderAnalytics?.track("element_clicked", props2, options)
    }
}
