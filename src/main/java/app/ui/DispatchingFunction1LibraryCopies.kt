// Kinds 1-6, 9, 10, 11, 15-18, 21-24 and the else kind of DispatchingFunction1: second copies of
// androidx.lifecycle Transformations (kinds 1, 2), Compose foundation and UI code (border and
// background drawing 4, 5; gesture, drag and job-completion bookkeeping 3, 6, 9, 10; offset
// placement 21-23; view attach and visibility/impression tracking 11, 24, else) and Braze user
// and in-app message code (15-18) that the libraries on the class path hold; kinds 19, 20, 25-28:
// another version's onboarding, video-player and magazine account code that needs classes this
// app doesn't hold (onboard.NotificationTermItem, app.player.VideoPlayerViewModel,
// MediaItemLoadTask, app.account.AccountInfo, magazine.MagazineClickListener) or members it doesn't
// (RegistrationAnalytics.trackAttribution, MagazineDetailFragment.errorToast). No app code creates
// these kinds (the app creates kinds 0, 12 and 13). Kept outside the build for good (README).
package app.ui

import android.content.Context
import app.analytics.RegistrationAnalytics
import onboard.OnboardViewModel
import android.net.Uri
import com.mparticle.MParticle
import com.lorlevex.news.R
import magazine.MagazineDetailFragment
import app.collections.ItemVector
import app.dispose.DisposableAction
import app.eventbatch.ChartEvent
import app.eventbatch.FailureEvent
import app.eventbatch.ScreenEvent
import app.geometry.Offsets
import app.interaction.DragDelta
import app.interaction.DragState
import app.interaction.Orientation
import app.interaction.PendingGesture
import app.interaction.ScrollDispatcher
import app.interaction.VisibilityTracker
import app.nodes.GestureNode
import app.offset.AbsoluteOffsetNode
import app.offset.OffsetNode
import app.offset.OffsetPxNode
import app.offset.ViewAttacher
import app.placement.LayoutItem
import app.placement.Placement
import app.tracking.ImpressionDetector
import app.tracking.ImpressionHelper
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.braze.BrazeUser
import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.actions.brazeactions.steps.StepData
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import android.app.Application
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import app.account.AccountInfo
import app.analytics.MediaItemLoadTask
import app.player.VideoPlayerViewModel
import app.signup.LinkSpan
import magazine.MagazineClickListener
import onboard.NotificationTermAdapter
import onboard.NotificationTermItem
import onboard.OnboardNotificationFragment
import com.lorlevex.news.server.json.NotificationTerm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each kind is one function body: first and second are the values captured when the function
 * object is built, and p1 is the single argument it is invoked with. Every branch yields Unit
 * except three: kind 24 returns a disposer, and kinds 15-18 return whatever their Braze call
 * returns.
 */
private fun libraryCopies(kind: Int, first: Any?, second: Any?, p1: Any?): Any? = when (kind) {
            1 -> {
                val liveData = first as MediatorLiveData<Any?>
                val notInitialized = second as Ref.BooleanRef
                val oldValue = liveData.value
                // The value is pushed on the first call whatever it is, and later only when it
                // differs by equals from the current value. With current "a", p1 "a" is skipped
                // and "b" is set. With current null, a null p1 is skipped once the first call is
                // past.
                if (notInitialized.element || (oldValue == null && p1 != null) || (oldValue != null && oldValue != p1)) {
                    // The flag is cleared before setValue, so the unconditional push happens only
                    // on the first call.
                    notInitialized.element = false
                    liveData.setValue(p1)
                }
                Unit
            }
            2 -> {
                // Each source value is mapped through transform and set with no equality check, so
                // equal results still reach every observer again.
                val liveData = first as MediatorLiveData<Any?>
                val transform = second as (Any?) -> Any?
                liveData.setValue(transform(p1))
                Unit
            }
            3 -> {
                // On completion, with or without a failure cause, the chart event drops this
                // pending failure event.
                val event = first as ChartEvent
                val failureEvent = second as FailureEvent
                p1 as Throwable?
                event.remove(failureEvent)
                Unit
            }
            4 -> {
                val page = first as Path
                val articleItem = second as Brush
                val builder = p1 as ContentDrawScope
                // Drawing the content before the path paints the brush-filled path on top of it;
                // swapping the two calls would put the path underneath.
                builder.drawContent()
                builder.drawPath(page, articleItem)
                Unit
            }
            5 -> {
                // Same order as kind 4, but the path comes from a generic outline.
                val baseInitParams = first as Outline.Generic
                val articleItem = second as Brush
                val builder = p1 as ContentDrawScope
                builder.drawContent()
                builder.drawPath(baseInitParams.path, articleItem)
                Unit
            }
            6 -> {
                // Like kind 3, the finished screen event is removed from the chart event whether
                // or not a cause came with the completion.
                val screenParams = first as ChartEvent
                val screenVideoItem = second as ScreenEvent
                p1 as Throwable?
                screenParams.remove(screenVideoItem)
                Unit
            }
            9 -> {
                // When the gesture's job ends, the pending gesture is taken out of the node's list
                // so it is not handled again.
                val rootPageParams = first as GestureNode
                val baseTrackItem = second as PendingGesture
                p1 as Throwable?
                (rootPageParams.pendingGestures as ItemVector<Any?>).remove(baseTrackItem)
                Unit
            }
            10 -> {
                val comparator = first as ScrollDispatcher
                val state = second as DragState
                val drag = p1 as DragDelta
                // The sign turns negative when the drag is reversed. Offsets.select picks the
                // component by the state's orientation, with selector 1 when horizontal and 2
                // otherwise. That component is then scaled by the sign and dispatched under id 1.
                val signum = (if (drag.reverse) -1 else 1).toFloat()
                val setOffsetXBy = drag.offset
                val valuePx = if (state.orientation == Orientation.Horizontal) {
                    Offsets.select(1, setOffsetXBy)
                } else {
                    Offsets.select(2, setOffsetXBy)
                }
                val id = 1
                val offset = Offsets.scale(valuePx, signum)
                comparator.dispatch(id, offset)
                Unit
            }
            11 -> {
                val visibilityTrackerImpl = first as VisibilityTracker
                val onDataEvent = second as (Float) -> Any?
                p1 as Long
                // The accumulated time is read and reset before the callback runs, so each report
                // carries only the time gathered since the last one. For example, 1.5 is reported
                // once and the next report starts again from 0.
                val cumulativeTime = visibilityTrackerImpl.cumulativeTime
                visibilityTrackerImpl.cumulativeTime = 0.0f
                onDataEvent(cumulativeTime)
                Unit
            }
            15 -> (p1 as BrazeUser).incrementCustomUserAttribute(first as String, second as Int)
            16 -> (p1 as BrazeUser).setCustomAttributeArray(first as String, second as Array<String?>)
            // The attribute key is the step's first argument turned to text. A null second value
            // makes the !! throw a NullPointerException before Braze is called.
            17 -> (p1 as BrazeUser).setCustomAttribute((first as StepData).firstArg.toString(), second!!)
            18 -> BrazeInAppMessageManager.s(first as BrazeInAppMessageManager, second as String, p1 as IInAppMessage)
            21 -> {
                val holder = first as OffsetNode
                val canvas = second as LayoutItem
                val scope = p1 as Placement
                // rtlAware picks placeRelative, which mirrors x in right-to-left layouts, over
                // place. Both offsets are rounded to whole pixels by roundToPx first.
                if (holder.rtlAware) {
                    Placement.placeRelative(scope, canvas, scope.roundToPx(holder.x), scope.roundToPx(holder.y))
                } else {
                    Placement.place(scope, canvas, scope.roundToPx(holder.x), scope.roundToPx(holder.y))
                }
                Unit
            }
            22 -> {
                val holder = first as OffsetPxNode
                val canvas = second as LayoutItem
                val scope = p1 as Placement
                // The packed value keeps the first coordinate in its high 32 bits and the second
                // in its low 32 bits. For example, (10 shl 32) or 20 unpacks to 10 and 20.
                val size = holder.offset.invoke(scope).packedValue
                if (holder.rtlAware) {
                    val width = (size ushr 32).toInt()
                    val height = (4294967295L and size).toInt()
                    Placement.placeRelativeWithLayer(scope, canvas, width, height)
                } else {
                    val width = (size ushr 32).toInt()
                    val height = (4294967295L and size).toInt()
                    Placement.placeWithLayer(scope, canvas, width, height, null, 12)
                }
                Unit
            }
            23 -> {
                // Same rtlAware choice between placeRelative and place as kind 21.
                val holder = first as AbsoluteOffsetNode
                val canvas = second as LayoutItem
                val scope = p1 as Placement
                if (holder.rtlAware) {
                    Placement.placeRelative(scope, canvas, scope.roundToPx(holder.x), scope.roundToPx(holder.y))
                } else {
                    Placement.place(scope, canvas, scope.roundToPx(holder.x), scope.roundToPx(holder.y))
                }
                Unit
            }
            24 -> {
                val attacher = first as ViewAttacher
                val view = second as View
                // The view is attached at once. The returned DisposableAction of kind 1 holds the
                // same attacher and view for the caller to run when the effect is disposed.
                attacher.attach(view)
                DisposableAction(1, attacher, view)
            }
            19 -> {
                val fragment = first as OnboardNotificationFragment
                val adapter = second as NotificationTermAdapter
                val terms = p1 as List<NotificationTerm>
                // The terms are stored first. An empty list hides the terms group (8 is GONE) and
                // leaves the loading group as it is. A non-empty list shows the terms (0 is
                // VISIBLE), hides the loading group and submits one item per term.
                fragment.notificationTerms = terms
                if (terms.isEmpty()) {
                    val binding = fragment.binding
                    (binding!!.termsGroup as Group).setVisibility(8)
                } else {
                    val binding = fragment.binding
                    (binding!!.termsGroup as Group).setVisibility(0)
                    val binding2 = fragment.binding
                    (binding2!!.loadingGroup as Group).setVisibility(8)
                    val mapTo = terms.mapTo(ArrayList<NotificationTermItem>(terms.size)) { NotificationTermItem(it) }
                    adapter.submitList(mapTo.toMutableList())
                }
                Unit
            }
            25 -> {
                val playerVideoView = first as VideoPlayerViewModel
                val context = second as Application
                val mediaItem = p1 as MediaItem?
                playerVideoView.progressTimer?.cancel()
                playerVideoView.progressTimer = null
                if (mediaItem != null) {
                    playerVideoView.viewModelScope.launch(
                        Dispatchers.IO,
                        block = MediaItemLoadTask(context, mediaItem, playerVideoView),
                    )
                } else {
                    (playerVideoView.playbackData as MediatorLiveData<Any?>).setValue(null)
                }
                Unit
            }
            26 -> {
                val textView = first as TextView
                val fragment = second as MagazineDetailFragment
                val state = p1 as AccountInfo
                // When logged in, the text depends on verificationStatus: 1 gives the verified
                // description and any other value the unverified one. When logged out, the sign-in
                // word is made a link inside the sentence.
                if (state.isLoggedIn) {
                    if (state.verificationStatus == 1) {
                        textView.setText(R.string.manage_newsletters_description)
                    } else {
                        textView.setText(R.string.manage_newsletters_description_unverified)
                    }
                } else {
                    val strText = fragment.getString(R.string.manage_newsletters_description_no_login)
                    val signIn = fragment.getString(R.string.action_sign_in_short)
                    // The span covers the first occurrence of the sign-in label, from its index to
                    // index plus its length. For "Sign in to manage" with label "Sign in", that is
                    // 0 to 7, so the no-login text must contain the label. LinkMovementMethod
                    // makes the span clickable.
                    val indexOfSignIn = strText.indexOf(signIn, 0)
                    val spannable = android.text.SpannableString(strText)
                    spannable.setSpan(
                        LinkSpan(fragment, 3),
                        indexOfSignIn,
                        signIn.length + indexOfSignIn,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    textView.setText(spannable)
                    textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance())
                }
                Unit
            }
            28 -> {
                val magazineHomeFragment = first as MagazineHomeFragment
                val toolbar = second as Toolbar
                val magazineList = p1 as AccountInfo?
                if (magazineList == null) {
                    // A null account info leaves the toolbar and the list as they were.
                    return Unit
                }
                magazineHomeFragment.accountInfo = magazineList
                val mActivity = magazineHomeFragment.activity
                val parentFragment =
                    mActivity?.supportFragmentManager?.findFragmentById(R.id.fragment_container_outside)
                // The toolbar with its back arrow is shown only while this fragment is the one
                // held in the outside container; otherwise it is hidden.
                if (parentFragment == magazineHomeFragment) {
                    toolbar.setVisibility(0)
                    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                    toolbar.setNavigationOnClickListener(MagazineClickListener(magazineHomeFragment, 0))
                } else {
                    toolbar.setVisibility(8)
                }
                val accountManagementAdapter = magazineHomeFragment.accountManagementAdapter
                accountManagementAdapter.submitList(magazineHomeFragment.buildAccountItems(magazineList))
                Unit
            }
            20 -> {
                val uri = first as Uri
                second as OnboardViewModel
                val p = p1 as MParticle
                val installReferrer = p.getInstallReferrer()
                // Each UTM parameter falls back to a deep_link_sub parameter when absent: source
                // to sub8, medium to sub9 and campaign to sub10. mParticle's install referrer is
                // passed as bundleId.
                val utmSource = uri.getQueryParameter("utm_source") ?: uri.getQueryParameter("deep_link_sub8")
                val utmMedium = uri.getQueryParameter("utm_medium") ?: uri.getQueryParameter("deep_link_sub9")
                val utmCampaign = uri.getQueryParameter("utm_campaign") ?: uri.getQueryParameter("deep_link_sub10")
                RegistrationAnalytics.trackAttribution(
                    sub1 = utmSource,
                    sub2 = utmMedium,
                    sub3 = utmCampaign,
                    bundleId = installReferrer,
                )
                com.lansano.otpublishers.headless.UI.TVUI.datautils.d_2.B(uri)
                Unit
            }
            27 -> {
                val magazineDetailFragment = first as MagazineDetailFragment
                val mContext = second as Context
                val error = p1 as String?
                if (error != null && error.length > 0) {
                    magazineDetailFragment.errorToast?.cancel()
                    val toast = android.widget.Toast.makeText(
                        mContext,
                        magazineDetailFragment.getString(
                            if (error != magazineDetailFragment.getString(R.string.no_internet_error)) {
                                R.string.connection_error_and_try_again
                            } else {
                                R.string.network_error
                            },
                        ),
                        android.widget.Toast.LENGTH_LONG,
                    )
                    magazineDetailFragment.errorToast = toast
                    toast?.show()
                }
                Unit
            }
            else -> {
                val detector = first as ImpressionDetector
                val helper = second as ImpressionHelper
                // The pending handle is cancelled and cleared, and Unit is handed to the helper's
                // waiter through S before it is cleared. A repeat call finds both fields null and
                // does nothing.
                detector.pendingHandle?.cancel()
                detector.pendingHandle = null
                helper.waiter?.S(Unit)
                helper.waiter = null
                Unit
            }
        }
