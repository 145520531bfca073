/*
 * Runs one of five coroutine bodies, chosen by stage. Stage 0 builds an analytics event with
 * AccountManagementFragment.buildEvent, and stage 1 builds a "push_updated" mParticle event from
 * subscription, login and notification settings. Stage 2 starts two coroutines for a
 * ConsentFlowHandler, stage 3 starts an article fragment's refresh and observer coroutines, and
 * stage 4 stores a log entry and posts it. Every constructor fixes the stage and fills the shared
 * first to fifth slots, whose meaning differs per stage; create rebuilds an instance from them for
 * each run, and stages 2 and 3 also keep create's value in first as their launch scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.analytics

import app.repository.AccountManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationManagerCompat
import app.article.ArticleAutoRefresh
import jm.ArticleDetailFragment
import app.article.ArticleObserverCoroutine
import article.LoadGate
import db.queries.ConnectionAction
import com.mparticle.MPEvent
import com.mparticle.MParticle
import com.lorlevex.news.features.home.HomeActivity
import content.ContentItem
import database.DatabaseRunner
import com.lansano.otpublishers.headless.Internal.authenticatedconsent.ConsentFlowHandler
import maps.MapController
import app.model.LogEntry
import app.model.PlaySubscription
import repository.AccountRepository
import repository.SubscriptionRepository
import settings.SettingsLambda
import settings.SettingsOption
import app.model.ArticleState
import coroutines.CoroutineLauncher
import tasks.LaunchScope
import app.pipa.state.Clock
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import pages.AppUtils as UtilsFour
import events.AppUtils as UtilsThree

// Several suspend lambdas merged into one class; stage selects the body that runs.
class TrackingSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Stage 0 uses third and fourth as the first and tenth buildEvent arguments and fifth as the
     * last one.
     */
    constructor(
        analyticsSession: com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2,
        appUtils: UtilsFour,
        currentUrl: String,
        cleanUrl: String,
        label: String,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.stage = 0
        first = analyticsSession
        second = appUtils
        third = currentUrl
        fourth = cleanUrl
        fifth = label
    }

    /**
     * Stage 1 stores terms in third and the action utils in fourth, the reverse of the parameter
     * order; create passes them back in the same swapped positions.
     */
    constructor(
        analyticsSession: com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2,
        appUtils: UtilsFour,
        utils: UtilsThree,
        terms: String,
        article: ArticleState?,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.stage = 1
        first = analyticsSession
        second = appUtils
        fourth = utils
        third = terms
        fifth = article
    }

    /**
     * Shared by stages 2 and 3. The caller supplies the stage, and first stays null until create
     * stores its value there.
     */
    constructor(
        arg0: Any?,
        arg1: Any?,
        arg2: Any?,
        arg3: Any?,
        continuation: Continuation<Any?>?,
        stage: Int
    ) : super(2, continuation) {
        this.stage = stage
        second = arg0
        third = arg1
        fourth = arg2
        fifth = arg3
    }

    /**
     * Stage 4 puts url, terms and user login in third to fifth, and the account manager and load
     * gate in first and second.
     */
    constructor(
        url: String?,
        terms: String?,
        userLogin: String?,
        accountManager: AccountManager,
        loadGate: LoadGate,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.stage = 4
        third = url
        fourth = terms
        fifth = userLogin
        first = accountManager
        second = loadGate
    }


    /**
     * Copied into each created instance; create rebuilds any stage other than 0 to 3 through the
     * stage 4 constructor.
     */
    val stage: Int
    // Captured session, or the coroutine scope in stages 2 and 3
    var first: Any? = null
    /**
     * Per-stage slots; each constructor shows which value lands in which slot.
     */
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // Casts restore each stage's parameter types, so a slot holding the wrong type fails here
        // with ClassCastException.
        return when {
            stage == 0 -> TrackingSuspendLambda(
                this.first as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2,
                second as UtilsFour,
                this.third as String,
                fourth as String,
                this.fifth as String,
                completion as Continuation<Any?>
            )
            stage == 1 -> TrackingSuspendLambda(
                this.first as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2,
                second as UtilsFour,
                this.fourth as UtilsThree,
                this.third as String,
                fifth as ArticleState?,
                completion as Continuation<Any?>
            )
            // Stages 2 and 3 keep their stage number and take create's value as first, the scope
            // their launches use.
            stage == 2 || stage == 3 -> {
                TrackingSuspendLambda(
                    second,
                    third,
                    fourth,
                    fifth,
                    completion as Continuation<Any?>,
                    stage
                ).also { spawn ->
                    spawn.first = value
                }
            }
            else -> TrackingSuspendLambda(
                this.third as String?,
                this.fourth as String?,
                this.fifth as String?,
                this.first as AccountManager,
                second as LoadGate,
                completion as Continuation<Any?>
            )
        }
    }

    /**
     * p1 becomes create's value and p2 must be the completion continuation; the new instance runs
     * invokeSuspend at once with a successful Unit result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as TrackingSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when {
            stage == 0 -> {
                result.getOrThrow()
                val sess = first as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
                // A null login state gives "anonymous", the same as a logged-out account.
                val loginState = (sess.b as AccountRepository).current()
                val accountState = with(loginState) {
                    if (this != null && this.isLoggedIn) "logged_in" else "anonymous"
                }
                // The flag is true only when sess.k() returns non-null, and that same call's
                // result feeds d_2.l for the subscription type.
                val loggedIn = sess.k() != null
                val pageType = second as UtilsFour
                val subscriptionType = com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2.l(sess.k())
                // Passes the built event to sess.z. subscriptionType is turned into text with
                // String.valueOf, and the three nulls before fifth are passed as null arguments.
                sess.z(
                    AccountManagementFragment.buildEvent(
                        third as String,
                        null,
                        accountState,
                        loggedIn,
                        RegistrationAnalytics.utmSource(),
                        RegistrationAnalytics.utmMedium(),
                        RegistrationAnalytics.utmCampaign(),
                        RegistrationAnalytics.utmContent(),
                        RegistrationAnalytics.utmTerm(),
                        fourth as String,
                        pageType,
                        RegistrationAnalytics.srcTemplate(),
                        RegistrationAnalytics.srcCategory(),
                        RegistrationAnalytics.srcUrl(),
                        RegistrationAnalytics.eaSource(),
                        RegistrationAnalytics.eaMedium(),
                        RegistrationAnalytics.eaContent(),
                        RegistrationAnalytics.deviceId,
                        RegistrationAnalytics.userId,
                        java.lang.String.valueOf(subscriptionType),
                        null, null, null,
                        fifth as String
                    )
                )
                Unit
            }
            stage == 1 -> {
                result.getOrThrow()
                val f1 = first as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
                // First subscription that has not expired yet
                var sub: PlaySubscription? = null
                // A missing expiresAt counts as 0, so that row is skipped unless Clock.now() is
                // negative; the first row expiring after now wins.
                val iter = ((f1.c as SubscriptionRepository).all() as Iterable<*>).iterator()
                while (iter.hasNext()) {
                    val row = iter.next() as PlaySubscription
                    val endDate = row.expiresAt ?: 0L
                    if (!(Clock.now() >= endDate)) {
                        sub = row
                        break
                    }
                }
                val loginState = (f1.b as AccountRepository).current()
                // The UserState value itself goes into the attribute map, not its string form.
                val loginStr: UserState = with(loginState) {
                    val isAnon = this == null || !this.isLoggedIn
                    if (isAnon) UserState.ANONYMOUS else UserState.LOGGED_IN
                }
                // With no subscription or no planId, plan_id is the empty string, which is not
                // null and so survives the filter below.
                val r7 = sub?.planId ?: ""
                val r8 = fifth as ArticleState?
                val notifOn = NotificationManagerCompat
                    .from(f1.a as Context)
                    .areNotificationsEnabled()
                // Null without a subscription. For example, with no active plan the event carries
                // plan_id "" and user_subscribed false but no subscription_in_trial attribute.
                val trialFlag = if (sub != null) sub.inTrial else null
                // Optional attributes are left out when they have no value
                val res16 = linkedMapOf<String, Any?>(
                    "device_category" to "mobile",
                    "action" to (fourth as UtilsThree),
                    "style" to r8,
                    "push_enabled" to notifOn,
                    "terms" to (third as String),
                    "user_login" to loginStr,
                    "user_subscribed" to (sub != null),
                    "subscription_in_trial" to trialFlag,
                    "subscription_type" to com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2.l(sub),
                    "plan_id" to r7,
                    "utm_source" to RegistrationAnalytics.utmSource(),
                    "utm_medium" to RegistrationAnalytics.utmMedium(),
                    "utm_campaign" to RegistrationAnalytics.utmCampaign(),
                    "utm_content" to RegistrationAnalytics.utmContent(),
                    "utm_term" to RegistrationAnalytics.utmTerm(),
                    "page_type" to (second as UtilsFour),
                    "src_tmp" to RegistrationAnalytics.srcTemplate(),
                    "src_cat" to RegistrationAnalytics.srcCategory(),
                    "src_url" to RegistrationAnalytics.srcUrl(),
                    "ea_src" to RegistrationAnalytics.eaSource(),
                    "ea_med" to RegistrationAnalytics.eaMedium(),
                    "ea_cnt" to RegistrationAnalytics.eaContent(),
                    "\$device_id" to RegistrationAnalytics.deviceId,
                    "\$user_id" to RegistrationAnalytics.userId
                ).filterValues { it != null }
                // The event is typed Other and handed to f1.z with only the non-null attributes.
                f1.z(
                    MPEvent.Builder("push_updated", MParticle.EventType.Other)
                        .customAttributes(res16)
                        .build()
                )
                Unit
            }
            stage == 2 -> {
                result.getOrThrow()
                // The scope is the value create stored in first.
                val scope = first as LaunchScope
                val handler = second as ConsentFlowHandler
                // First launches a coroutine built from the handler, map controller and content
                // item, then a SettingsLambda with the optional settings option. This branch has
                // no trailing Unit, so the second launch's return value is what stage 2 returns.
                CoroutineLauncher.launch(
                    scope, null, null,
                    androidx.lifecycle.l(handler, third as MapController, fourth as ContentItem, null, 13),
                    3
                )
                CoroutineLauncher.launch(scope, null, null, SettingsLambda(handler, fifth as SettingsOption?, null, 23), 3)
            }
            stage == 3 -> {
                val scope = first as LaunchScope
                result.getOrThrow()
                // Launches ten ArticleAutoRefresh coroutines for the fragment, numbered 2 through
                // 10 and then 1, in that order of calls.
                val fragment = second as ArticleDetailFragment
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 2), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 3), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 4), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 5), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 6), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 7), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 8), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 9), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 10), 3)
                CoroutineLauncher.launch(scope, null, null, ArticleAutoRefresh(fragment, null, 1), 3)
                // The observer coroutine is launched last, with the AtomicInteger, activity and
                // view taken from the third to fifth slots.
                CoroutineLauncher.launch(
                    scope, null, null,
                    ArticleObserverCoroutine(
                        fragment,
                        third as AtomicInteger,
                        fourth as HomeActivity,
                        fifth as View,
                        null,
                        0
                    ),
                    3
                )
                Unit
            }
            else -> {
                // accountName holds the terms value, the stage 4 constructor's second parameter.
                val accountName = fourth as String?
                result.getOrThrow()
                // TextUtils.isEmpty is true for null or zero length, so a missing url or terms
                // stores nothing and returns Unit.
                val url = third as String?
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(accountName)) {
                    Unit
                } else {
                    // The entry takes the url, terms, user login and the current time in epoch
                    // milliseconds.
                    val entry = LogEntry()
                    entry.url = url
                    entry.terms = accountName
                    entry.userLogin = fifth as String?
                    entry.timestamp = Date().time
                    val repo = (first as AccountManager).logRepository
                    // The id is the numeric result of DatabaseRunner.execute on the log
                    // repository's database, converted to Long. It is assigned before the post, so
                    // the posted entry already carries it.
                    entry.id = (DatabaseRunner.execute(
                        repo.database,
                        false,
                        true,
                        ConnectionAction(22, repo, entry)
                    ) as Number).toLong()
                    (second as LoadGate).post(entry)
                    Unit
                }
            }
        }
}
