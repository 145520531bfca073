/*
 * Runs one of three coroutine bodies, chosen by stage. Stage 0 builds a consent-wall analytics
 * event from subscription and login state. Stage 1 requests the CMP preferences or vendors
 * endpoint for an environment. Stage 2 loads a media item's download record into a view model.
 * Each constructor fixes the stage and stores its captured values in the shared receiver, context,
 * firstArg and secondArg slots, whose meaning changes per stage; create copies those slots into a
 * new instance for each run, and only stage 2 also keeps create's value, in receiver.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.analytics

import android.app.Application
import androidx.media3.common.MediaItem
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import app.download.DownloadInfo
import app.download.DownloadViewModel
import app.model.PlaySubscription
import app.player.PlayerUtils
import repository.AccountRepository
import repository.SubscriptionRepository
import app.pipa.state.Clock
import walls.ViewFinder
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Several suspend lambdas merged into one class; stage selects the body that runs.
class ConsentWallSuspendLambda : SuspendLambda, Function2<Any?, Any?, Any?> {

    /**
     * Stage 0 puts the session in receiver and the view finder in context; the two strings become
     * the first and tenth buildEvent arguments.
     */
    constructor(
        session: com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2,
        finder: ViewFinder,
        first: String,
        second: String,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.stage = 0
        this.receiver = session
        context = finder
        firstArg = first
        secondArg = second
    }

    /**
     * Stage 1 swaps the slots relative to stage 0: the handler goes in receiver and the SDK in
     * context. firstArg is passed to v with "PC" to pick the endpoint, and secondArg holds the
     * environment name.
     */
    constructor(
        sdk: OTPublishersHeadlessSDK,
        handler: com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2,
        first: String,
        second: String,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.stage = 1
        firstArg = first
        secondArg = second
        this.receiver = handler
        context = sdk
    }

    /**
     * Stage 2 never assigns receiver, so it stays null until create fills it with the value given
     * for that run.
     */
    constructor(
        application: Application,
        item: MediaItem,
        viewModel: DownloadViewModel,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        this.stage = 2
        context = application
        firstArg = item
        secondArg = viewModel
    }


    /**
     * Copied by create through the matching constructor, so a created instance runs the same body
     * as the instance it came from.
     */
    val stage: Int
    // Captured session or consent handler, or the coroutine scope in stage 2
    var receiver: Any? = null
    /**
     * Holds the view finder in stage 0, the SDK in stage 1 and the Application in stage 2.
     */
    val context: Any?
    val firstArg: Any?
    val secondArg: Any?

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> = when {
        // Each branch casts the stored slots back to the constructor's parameter types, so a slot
        // holding the wrong type fails here with ClassCastException.
        stage == 0 -> ConsentWallSuspendLambda(
            this.receiver as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2,
            context as ViewFinder,
            firstArg as String,
            secondArg as String,
            completion as Continuation<Any?>
        )
        stage == 1 -> ConsentWallSuspendLambda(
            context as OTPublishersHeadlessSDK,
            this.receiver as com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2,
            firstArg as String,
            secondArg as String,
            completion as Continuation<Any?>
        )
        else -> {
            // Only this branch uses value, storing it in the new instance's receiver after
            // construction.
            ConsentWallSuspendLambda(
                context as Application,
                firstArg as MediaItem,
                secondArg as DownloadViewModel,
                completion as Continuation<Any?>
            ).also { spawn ->
                spawn.receiver = value
            }
        }
    }

    /**
     * p1 becomes create's value and p2 must be the completion continuation; the fresh instance,
     * not this one, runs invokeSuspend with a successful Unit result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1, p2 as Continuation<*>) as ConsentWallSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when {
            stage == 0 -> {
                // Rethrows a failed result before any work is done.
                result.getOrThrow()
                val sess = this.receiver as com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2
                // First subscription that has not expired yet
                var r: Any? = null
                val iter = ((sess.c as SubscriptionRepository).all() as Iterable<*>).iterator()
                do {
                    if (!iter.hasNext()) {
                        break
                    }
                    val row = iter.next() as PlaySubscription
                    // A missing expiry becomes 0, so such a row counts as expired whenever
                    // Clock.now() is at least 0. With now at 1000, an expiry of 1500 is picked and
                    // an expiry of 900 is skipped.
                    val endDate = row.expiresAt ?: 0L
                    if (!(Clock.now() >= endDate)) { r = row; break }
                } while (true)
                val sub = r as PlaySubscription?
                val loginState = (sess.b as AccountRepository).current()
                // A null login state is treated the same as a logged-out account and gives
                // ANONYMOUS.
                val accountStatus = with(loginState) {
                    val anon = this == null || !this.isLoggedIn
                    if (anon) UserState.ANONYMOUS else UserState.LOGGED_IN
                }
                // Only whether an unexpired subscription exists is reported, not which one.
                val subscribed = sub != null
                // The event combines the two captured strings, the login status text, the
                // subscription flag and the shared RegistrationAnalytics values. It also carries
                // the fixed PAGE, POPUP and INLINE values and the view finder, and is then passed
                // to sess.z.
                sess.z(
                    AccountManagementFragment.buildEvent(
                        firstArg as String,
                        "",
                        accountStatus.toString(),
                        subscribed,
                        RegistrationAnalytics.utmSource(),
                        RegistrationAnalytics.utmMedium(),
                        RegistrationAnalytics.utmCampaign(),
                        RegistrationAnalytics.utmContent(),
                        RegistrationAnalytics.utmTerm(),
                        secondArg as String,
                        ScreenName.PAGE,
                        RegistrationAnalytics.srcTemplate(),
                        RegistrationAnalytics.srcCategory(),
                        RegistrationAnalytics.srcUrl(),
                        RegistrationAnalytics.eaSource(),
                        RegistrationAnalytics.eaMedium(),
                        RegistrationAnalytics.eaContent(),
                        RegistrationAnalytics.deviceId,
                        RegistrationAnalytics.userId,
                        null,
                        WallType.POPUP,
                        context as ViewFinder,
                        WallStyle.INLINE,
                        null
                    )
                )
                Unit
            }
            stage == 1 -> {
                // These casts run before result.getOrThrow, so a wrong slot type throws before a
                // failed result would be rethrown.
                val otSdk = context as OTPublishersHeadlessSDK
                val env = secondArg as String
                val cfg = (this.receiver as com.lansano.otpublishers.headless.Internal.authenticatedconsent.b_2).b
                result.getOrThrow()
                // Dev and QA environments are served from the .dev host
                if ((firstArg as String).v("PC")) {
                    // An empty environment name skips both v checks and keeps the unmodified URL.
                    val url = if (env.length != 0 && (env.v("dev") || env.v("qa")))
                        "https://mobile-data.onetrust.io/cfw/cmp/v1/preferences".M(".io", ".dev")
                    else
                        "https://mobile-data.onetrust.io/cfw/cmp/v1/preferences"
                    // The value returned by e here, or by i in the other branch, is what
                    // invokeSuspend returns for stage 1.
                    com.lansano.otpublishers.headless.cmp.api.o_2(cfg).e(url, otSdk)
                } else {
                    val url = if (env.length != 0 && (env.v("dev") || env.v("qa")))
                        "https://mobile-data.onetrust.io/cfw/cmp/v1/vendors".M(".io", ".dev")
                    else
                        "https://mobile-data.onetrust.io/cfw/cmp/v1/vendors"
                    com.lansano.otpublishers.headless.cmp.api.o_2(cfg).i(url, otSdk)
                }
            }
            else -> {
                // The casts run outside runCatching, but any exception from the lookup inside it
                // is caught and discarded, so a failed lookup still ends with Unit.
                result.getOrThrow()
                val app = context as Application
                val item = firstArg as MediaItem
                val vm = secondArg as DownloadViewModel
                runCatching {
                    val manager = PlayerUtils.downloadManager(app).downloadIndex
                    // The download is looked up by the item's mediaId. If a record exists,
                    // applyDownload receives it with true; otherwise the state LiveData's i
                    // receives a default-constructed DownloadInfo.
                    val dl = manager.getDownload(item.mediaId)
                    if (dl != null) DownloadViewModel.applyDownload(vm, dl, true)
                    else (vm.downloadState.value as androidx.lifecycle.MediatorLiveData).i(DownloadInfo())
                    Unit
                }
                Unit
            }
        }
}
