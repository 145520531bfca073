// Kinds 1-3, 5-11, 16, 21, 22, 24, 25 and 28, the else kinds of a, run, perform and invoke, and
// the single-kind callbacks onIterationFinished, applyInsets, handle, onComplete and then of
// DispatchHandler: second copies of media3 session-controller and analytics-collector code,
// mParticle kit-manager code, Firebase messaging and inject code and Braze in-app message code
// that the libraries on the class path hold; no app code creates these kinds (the app creates
// kinds 0, 18 and 19 only). Kept outside the build for good (README). The hub implemented one
// interface per callback, so the moved callbacks stand here, verbatim, with those interfaces.
package app.ui

import android.net.Uri
import android.text.TextUtils
import jm.ArticleDetailFragment
import app.article.RuleUploadLambda
import app.background.SubscriptionEventNames
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.lorlevex.news.pipa.json.RuleResponse
import util.Logger2
import kotlinx.coroutines.launch
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.RemoteException
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.FlagSet
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.messaging.u_2
import com.mparticle.internal.KitManager
import com.mparticle.internal.KitsLoadedCallback
import com.mparticle.internal.d_2
import com.mparticle.m0_2
import app.media.Checks
import app.media.IterationFinishedListener
import app.session.ControllerAction
import app.session.CustomSessionCommand
import app.session.MediaItemChange
import app.session.RemoteSessionCall
import app.session.SessionBinder
import app.session.SessionBundlingExclusions
import app.session.SessionCommandSet
import app.session.SessionController
import app.session.SessionControllerEvent
import app.session.SessionPlayerInfo
import app.session.SessionUtils
import app.view.WindowInsetsListener
import d4.g2_2

/**
 * Stores a numeric kind and two captured objects, and implements several callback interfaces so
 * that one instance can serve as any of them. Each callback casts first and second to the types
 * its kind expects and forwards them, so a kind paired with the wrong payload fails with
 * ClassCastException. The run method turns one controller request into one binder call that
 * carries the caller's sequence number. The perform method applies incoming player info or command
 * sets to a connected controller, and invoke delivers analytics and player-listener events. The
 * top-level function builds rule tags for a resumed article fragment and launches an upload.
 */
private class DispatchHandlerLibraryCopies(
    @JvmField public val type: Int,
    @JvmField public val first: Any,
    @JvmField public val second: Any,
) :
    ListenerSet.Event<Any>,
    IterationFinishedListener,
    WindowInsetsListener,
    Deferred.DeferredHandler<Any>,
    OnCompleteListener<Any>,
    m0_2,
    RemoteSessionCall,
    ControllerAction {

    /**
     * Fixes the kind at 25, so run treats first as the controller and second as the command and
     * sends it with sendCustomCommand.
     */
    public constructor(
        controller: SessionController,
        command: CustomSessionCommand,
    ) : this(25, controller, command) {
        Bundle.EMPTY
    }

    /**
     * Only kind 16 takes the KitManager path. Every other kind, including kinds made for other
     * callbacks, takes the KitsLoadedCallback path and throws at the cast when second is not that
     * type.
     */
    public override fun a() {
        when (type) {
            16 -> d_2.a(first as d_2, second as KitManager)
            else -> d_2.b(first as d_2, second as KitsLoadedCallback)
        }
    }

    @Throws(RemoteException::class)
    public override fun run(binder: SessionBinder, sequence: Int) {
        when (type) {
            21 -> {
                val controller: SessionController = first as SessionController
                val mediaMetadata: MediaMetadata = second as MediaMetadata
                // The metadata crosses the binder in bundled form through toBundle.
                binder.setPlaylistMetadata(controller.controllerStub, sequence, mediaMetadata.toBundle())
            }
            22 -> {
                val controller: SessionController = first as SessionController
                val playbackParameters: PlaybackParameters = second as PlaybackParameters
                val controllerStub = controller.controllerStub
                // Speed and pitch go under keys made by intToStringMaxRadix, which writes a number
                // in base 36, so 0 and 1 become "0" and "1". The receiving side must read these
                // same keys.
                val bundle: Bundle = Bundle()
                bundle.putFloat(
                    androidx.media3.common.util.Util.intToStringMaxRadix(0),
                    playbackParameters.speed,
                )
                bundle.putFloat(
                    androidx.media3.common.util.Util.intToStringMaxRadix(1),
                    playbackParameters.pitch,
                )
                binder.setPlaybackParameters(controllerStub, sequence, bundle)
            }
            24 -> {
                val controller: SessionController = first as SessionController
                val trackSelectionParameters: TrackSelectionParameters = second as
                    TrackSelectionParameters
                binder.setTrackSelectionParameters(controller.controllerStub, sequence, trackSelectionParameters.toBundle())
            }
            25 -> {
                val controller: SessionController = first as SessionController
                val command: CustomSessionCommand = second as CustomSessionCommand
                // This custom command is always sent with an empty extras bundle, so no arguments
                // travel with it.
                val bundle: Bundle = Bundle.EMPTY
                binder.sendCustomCommand(
                    controller.controllerStub,
                    sequence,
                    command.toBundle(),
                    bundle,
                )
            }
            else -> {
                // For kind 25's neighbours not listed above, second must be a MediaItem. Its
                // bundle keeps the local configuration, and the boolean argument here is always
                // true.
                val controller: SessionController = first as SessionController
                val mediaItem: MediaItem = second as MediaItem
                binder.setMediaItemWithResetPosition(controller.controllerStub, sequence, mediaItem.toBundleIncludeLocalConfiguration(), true)
            }
        }
    }

    /**
     * Ignores type: the captured collector and player, together with the listener and flag set
     * given, go to DefaultAnalyticsCollector.A.
     */
    public override fun onIterationFinished(listener: Any, flags: FlagSet) {
        DefaultAnalyticsCollector.A(
            first as DefaultAnalyticsCollector,
            second as Player,
            listener as AnalyticsListener,
            flags,
        )
    }

    /**
     * Kind 28 applies incoming player info, and any other kind applies new command sets. Both
     * branches do nothing when the controller is not connected.
     */
    public override fun perform(controller: SessionController) {
        when (type) {
            28 -> {
                var playerInfo: SessionPlayerInfo = first as SessionPlayerInfo
                var bundlingExclusions: SessionBundlingExclusions = second as SessionBundlingExclusions
                if (controller.isConnected()) {
                    val pendingPlayerInfo = controller.pendingPlayerInfo
                    // An update parked earlier is merged with the incoming one only when both
                    // pending fields are non-null, so the next step sees their combined effect.
                    // The merge is limited by the intersected player commands.
                    if (pendingPlayerInfo != null) {
                        val pendingBundlingExclusions = controller.pendingBundlingExclusions
                        if (pendingBundlingExclusions != null) {
                            val pair = SessionUtils.mergePlayerInfo(
                                pendingPlayerInfo,
                                pendingBundlingExclusions,
                                playerInfo,
                                bundlingExclusions,
                                controller.intersectedPlayerCommands,
                            )
                            playerInfo = pair.first
                            bundlingExclusions = pair.second
                        }
                    }
                    // The pending fields are cleared first and set again just below while masking
                    // is outstanding, so at most one combined update stays parked.
                    controller.pendingPlayerInfo = null
                    controller.pendingBundlingExclusions = null
                    // While masking sequences remain, the update is held instead of applied, and
                    // no listener is told of it yet.
                    if (!controller.pendingMaskingSequences.isEmpty()) {
                        controller.pendingPlayerInfo = playerInfo
                        controller.pendingBundlingExclusions = bundlingExclusions
                    } else {
                        val oldPlayerInfo: SessionPlayerInfo = controller.playerInfo
                        // Merges against the current info with no exclusions on the old side and
                        // keeps only the merged info from the pair.
                        val newPlayerInfo: SessionPlayerInfo = SessionUtils.mergePlayerInfo(
                            oldPlayerInfo,
                            SessionBundlingExclusions.NONE,
                            playerInfo,
                            bundlingExclusions,
                            controller.intersectedPlayerCommands,
                        ).first
                        controller.playerInfo = newPlayerInfo
                        // Each reason is passed only when its aspect changed and is null
                        // otherwise. For example, if the old and new current media items are
                        // equal, the transition reason is null even when the new info carries one.
                        // The discontinuity test compares the incoming, unmerged position infos
                        // with the old ones.
                        val discontinuityReason: Int? =
                            if (oldPlayerInfo.oldPositionInfo == playerInfo.oldPositionInfo &&
                                oldPlayerInfo.newPositionInfo == playerInfo.newPositionInfo
                            ) null else newPlayerInfo.discontinuityReason
                        val mediaItemTransitionReason: Int? =
                            if (oldPlayerInfo.currentMediaItem() != newPlayerInfo.currentMediaItem()) {
                                newPlayerInfo.mediaItemTransitionReason
                            } else null
                        val timelineChangeReason: Int? =
                            if (oldPlayerInfo.timeline != newPlayerInfo.timeline) newPlayerInfo.timelineChangeReason else null
                        // This reason is reported when either the play-when-ready flag or its
                        // reason differs.
                        val playWhenReadyChangeReason: Int? =
                            if (oldPlayerInfo.playWhenReadyChangeReason != newPlayerInfo.playWhenReadyChangeReason ||
                                oldPlayerInfo.playWhenReady != newPlayerInfo.playWhenReady
                            ) newPlayerInfo.playWhenReadyChangeReason else null
                        controller.updatePlayerInfo(
                            oldPlayerInfo,
                            newPlayerInfo,
                            timelineChangeReason,
                            playWhenReadyChangeReason,
                            discontinuityReason,
                            mediaItemTransitionReason,
                        )
                    }
                }
            }
            else -> {
                val sessionCommands: SessionCommandSet = first as SessionCommandSet
                val playerCommands: Player.Commands = second as Player.Commands
                val mediaController = controller.mediaController
                if (controller.isConnected()) {
                    // Both sets are compared by equality. When neither changed, nothing is
                    // assigned and no event follows.
                    val playerCommandsUnchanged: Boolean = controller.playerCommandsFromPlayer == playerCommands
                    val sessionCommandsUnchanged: Boolean = controller.sessionCommands == sessionCommands
                    if (!playerCommandsUnchanged || !sessionCommandsUnchanged) {
                        controller.sessionCommands = sessionCommands
                        val intersectedCommandsChanged: Boolean
                        if (!playerCommandsUnchanged) {
                            controller.playerCommandsFromPlayer = playerCommands
                            val oldIntersectedCommands = controller.intersectedPlayerCommands
                            // The intersection is recomputed only when player commands changed. It
                            // combines them with the commands granted by the session.
                            controller.intersectedPlayerCommands =
                                SessionController.intersect(playerCommands, controller.playerCommandsFromSession)
                            intersectedCommandsChanged = controller.intersectedPlayerCommands != oldIntersectedCommands
                        } else {
                            intersectedCommandsChanged = false
                        }
                        val customLayoutChanged: Boolean
                        val mediaButtonPreferencesChanged: Boolean
                        // The layout and button preferences are resolved again only when session
                        // commands or the intersection changed. Both are always rebuilt from the
                        // original values, never from the previously resolved ones.
                        if (sessionCommandsUnchanged && !intersectedCommandsChanged) {
                            customLayoutChanged = false
                            mediaButtonPreferencesChanged = false
                        } else {
                            val oldCustomLayout = controller.customLayout
                            val oldMediaButtonPreferences = controller.mediaButtonPreferences
                            controller.customLayout = SessionController.resolveCustomLayout(
                                controller.originalMediaButtonPreferences,
                                controller.originalCustomLayout,
                                sessionCommands,
                                controller.intersectedPlayerCommands,
                                controller.sessionExtras,
                            )
                            // Must follow the customLayout assignment, because this resolution
                            // reads the layout just computed.
                            controller.mediaButtonPreferences = SessionController.resolveMediaButtonPreferences(
                                controller.customLayout,
                                controller.originalCustomLayout,
                                controller.sessionExtras,
                                sessionCommands,
                                controller.intersectedPlayerCommands,
                            )
                            customLayoutChanged = controller.customLayout != oldCustomLayout
                            mediaButtonPreferencesChanged = controller.mediaButtonPreferences != oldMediaButtonPreferences
                        }
                        // Queues event 13 on the listener set with a SessionControllerEvent of
                        // kind 18; this line only queues it.
                        if (intersectedCommandsChanged) {
                            controller.listeners.queueEvent(13, SessionControllerEvent(controller, 18))
                        }
                        if (!sessionCommandsUnchanged) {
                            // Listener calls must happen on the application handler's looper, and
                            // the state check fails on any other thread.
                            Checks.checkState(Looper.myLooper() == mediaController.applicationHandler.looper)
                            mediaController.listener.onAvailableSessionCommandsChanged()
                        }
                        if (mediaButtonPreferencesChanged) {
                            Checks.checkState(Looper.myLooper() == mediaController.applicationHandler.looper)
                        }
                        if (customLayoutChanged) {
                            Checks.checkState(Looper.myLooper() == mediaController.applicationHandler.looper)
                            mediaController.listener.onCustomLayoutChanged()
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores type and returns whatever DefaultInAppMessageViewWrapper.q gives for the captured
     * wrapper and view plus the given view and insets.
     */
    public override fun applyInsets(
        insets: g2_2,
        view: View,
    ): g2_2 {
        return DefaultInAppMessageViewWrapper.q(
            first as DefaultInAppMessageViewWrapper,
            second as View,
            view,
            insets,
        )
    }

    /**
     * Gives the same provider to both captured handlers, first then second. If the first throws,
     * the second is not called.
     */
    public override fun handle(provider: Provider<Any>) {
        @Suppress("UNCHECKED_CAST")
        val firstHandler: Deferred.DeferredHandler<Any> = first as Deferred.DeferredHandler<Any>
        @Suppress("UNCHECKED_CAST")
        val secondHandler: Deferred.DeferredHandler<Any> = second as Deferred.DeferredHandler<Any>
        firstHandler.handle(provider)
        secondHandler.handle(provider)
    }

    /**
     * Kinds 1 to 11, skipping 4, treat the listener as an AnalyticsListener and first as the event
     * time. Kinds 8 and 11 both call onCues, one with a cue list and one with a CueGroup. Kind 23
     * and the else kind call a Player.Listener with second as the integer reason.
     */
    public override fun invoke(listener: Any) {
        when (type) {
            1 -> (listener as AnalyticsListener).onPlaybackParametersChanged(
                first as AnalyticsListener.EventTime,
                second as PlaybackParameters,
            )
            2 -> (listener as AnalyticsListener).onTrackSelectionParametersChanged(
                first as AnalyticsListener.EventTime,
                second as TrackSelectionParameters,
            )
            3 -> (listener as AnalyticsListener).onAvailableCommandsChanged(
                first as AnalyticsListener.EventTime,
                second as Player.Commands,
            )
            5 -> (listener as AnalyticsListener).onAudioAttributesChanged(
                first as AnalyticsListener.EventTime,
                second as AudioAttributes,
            )
            6 -> (listener as AnalyticsListener).onMetadata(
                first as AnalyticsListener.EventTime,
                second as Metadata,
            )
            7 -> (listener as AnalyticsListener).onTracksChanged(
                first as AnalyticsListener.EventTime,
                second as Tracks,
            )
            8 -> (listener as AnalyticsListener).onCues(
                first as AnalyticsListener.EventTime,
                second as List<androidx.media3.common.text.Cue>,
            )
            9 -> (listener as AnalyticsListener).onDeviceInfoChanged(
                first as AnalyticsListener.EventTime,
                second as DeviceInfo,
            )
            10 -> (listener as AnalyticsListener).onVideoSizeChanged(
                first as AnalyticsListener.EventTime,
                second as VideoSize,
            )
            11 -> (listener as AnalyticsListener).onCues(
                first as AnalyticsListener.EventTime,
                second as CueGroup,
            )
            // Kind 23 passes the captured media item as it is.
            23 -> (listener as Player.Listener).onMediaItemTransition(
                first as MediaItem,
                second as Int,
            )
            else -> {
                // The else kind takes the current item from the player info held in the captured
                // change, not from the live player.
                val mediaItemChange: MediaItemChange = first as MediaItemChange
                (listener as Player.Listener).onMediaItemTransition(
                    mediaItemChange.playerInfo.currentMediaItem(),
                    second as Int,
                )
            }
        }
    }

    /**
     * Ignores type and forwards the captured service and intent, with the finished task, to
     * EnhancedIntentService.b.
     */
    public override fun onComplete(task: Task<Any>) {
        EnhancedIntentService.b(first as EnhancedIntentService, second as Intent, task)
    }

    /**
     * Holds the lock on the captured object while it removes the key from b, so the removal is
     * serialized with other code that locks the same object. It returns the task it was given,
     * unchanged.
     */
    public fun then(task: Task<*>): Any {
        val requestDeduplicator: u_2 = first as u_2
        val key: String = second as String
        synchronized(requestDeduplicator) {
            requestDeduplicator.b.remove(key)
            return task
        }
    }
}

// onChanged's else kind: another version's article-page rule fetch (ArticleDetailFragment.hasFreePass
// and pendingPostList exist nowhere in this app); the app creates DispatchHandler as an
// observer with kind 18 only (kinds 0 and 19 are its full-screen and refresh listeners).
private fun libraryCopies(type: Int, first: Any, second: Any, value: Any?): Any? { when (type) {
            else -> {
                val articleDetailFragment: ArticleDetailFragment = first as ArticleDetailFragment
                val s: String = second as String
                val ruleResponse: RuleResponse = value as RuleResponse
                // A fragment that is not resumed returns Unit before any logging, tag building or
                // upload.
                if (!articleDetailFragment.isResumed) return Unit
                Logger2.log(
                    "ArticleDetailFragment",
                    "fetchExperiencePlan() onChanged ruleResponseData hasFreePass: ${articleDetailFragment.hasFreePass}",
                )
                // Tags are built in order: "article-page", then any pending post entries, then a
                // pair for each UTM parameter that is present. A query of utm_source=mail, with
                // utm_source in utmParams, adds "utm_source" and "utm_source_mail".
                val arrayList1: ArrayList<String> = ArrayList()
                arrayList1.add("article-page")
                val list0 = articleDetailFragment.pendingPostList
                if (list0 != null) {
                    arrayList1.addAll(list0)
                }
                // An empty URL string skips parsing entirely, leaving only the fixed tag and the
                // post entries.
                if (!TextUtils.isEmpty(s)) {
                    val uri0: Uri = Uri.parse(s)
                    for (utmParam in SubscriptionEventNames.utmParams) {
                        val s1: String? = uri0.getQueryParameter(utmParam)
                        // UTM parameters that are missing or empty add no tags.
                        if (!TextUtils.isEmpty(s1)) {
                            arrayList1.add(utmParam)
                            arrayList1.add(utmParam + "_" + s1)
                        }
                    }
                }
                // The upload starts only when the geolocation read returns non-null. It runs in
                // the view lifecycle's scope, so it is cancelled when the fragment's view is
                // destroyed.
                val geoLocation1 = articleDetailFragment.pipaRepository.geoLocation.d()
                if (geoLocation1 != null) {
                    val lifecycleOwner: LifecycleOwner =
                        articleDetailFragment.viewLifecycleOwner
                    lifecycleOwner.lifecycleScope.launch {
                        RuleUploadLambda(articleDetailFragment, geoLocation1, ruleResponse, s, arrayList1).invoke()
                    }
                }
            }
}
    // Every path, including the early return, yields Unit.
    return Unit
}
