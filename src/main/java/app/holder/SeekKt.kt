/*
 * Runs one of four posted tasks, chosen by type. Each task uses target, subject and extra as the
 * objects it needs, and flag as its switch. Type 0 forwards to a promotion holder's dispatch. Type
 * 1 may tell a controller its notification was dismissed, then runs a task and releases that
 * controller. Type 2 applies a play request to the session's player and gets it ready to play. Any
 * other type sets each tab of a TabLayout to fit its title, or back to wrap content. The two
 * secondary constructors fix type to 1 and 2 and place their arguments in the fields those
 * branches read.
 */
package app.holder

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import android.text.TextPaint
import android.util.SparseBooleanArray
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.media3.common.Player
import app.bridge2.TaggedDelegate
import app.model.MenuItemEntity
import com.google.android.material.tabs.TabLayout
import futures.FutureFactory
import mediautil.AppConfigLogger
import app.home.HomeNewsFragment

/** Runnable shared by several posted tasks; [type] selects which task runs. */
class SeekKt(val type: Int, val target: Any?, val subject: Any?, val extra: Any?, val flag: Boolean) : Runnable {

    constructor(session: SessionImpl, flag: Boolean, controller: ConnectedController, task: Runnable) :
        this(1, session, controller, task, flag)

    constructor(callback: EmbedMediaResult, request: ArticleWebViewClient, flag: Boolean, controller: ConnectedController) :
        this(2, callback, request, controller, flag)

    override fun run() {
        when (type) {

            0 -> (target as PromotionBlockHolder).dispatch(subject as TopVideoDefaultHolder, extra as TaggedDelegate, flag)

            1 -> {
                val session = target as SessionImpl
                val controller = subject as ConnectedController
                val task = extra as Runnable
                val sessionStub = session.sessionStub
                // With flag set, a NOTIFICATION_DISMISSED custom command is sent to the controller
                // first. Remote failures are caught, so the task and the release below still run.
                if (flag) {
                    val bundle = Bundle.EMPTY
                    val command = CustomCommand("androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY", bundle)
                    var sequence = 0
                    try {
                        // A controller with a sequencer gets the sequence number of a new future.
                        // One with no sequencer that the session knows gets sequence 0. An unknown
                        // controller with no sequencer is sent nothing.
                        val sequencer = sessionStub.controllerManager.sequencerFor(controller)
                        if (sequencer == null && !session.isKnownController(controller)) {
                            FutureFactory.immediate(SessionOutcome(-100))
                        } else {
                            if (sequencer != null) {
                                sequence = sequencer.createFuture(SessionImpl.PLACEHOLDER_RESULT).sequenceNumber
                            } else {
                                FutureFactory.immediate(SessionOutcome(0))
                            }
                            controller.callback?.sendCommand(sequence, command)
                        }
                    } catch (e: DeadObjectException) {
                        // DeadObjectException is a subclass of RemoteException, so it is caught
                        // first, and only in this case is the controller removed from the manager.
                        sessionStub.controllerManager.removeController(controller)
                        FutureFactory.immediate(SessionOutcome(-100))
                    } catch (e: RemoteException) {
                        AppConfigLogger.error("MediaSessionImpl", "Exception in " + controller.toString(), e)
                        FutureFactory.immediate(SessionOutcome(-1))
                    }
                }
                task.run()
                // Releasing after the task keeps the controller with the manager for the whole
                // time the task runs.
                sessionStub.controllerManager.releaseController(controller)
            }

            2 -> {
                val callback = target as EmbedMediaResult
                val request = subject as ArticleWebViewClient
                val controller = extra as ConnectedController
                val session = callback.stub.sessionImpl
                val mediaPlayerWrapper = session.player
                // The request is applied before the state is read, so the prepare or seek below
                // acts on the updated player.
                PlayerRequests.applyTo(mediaPlayerWrapper, request)
                val state = mediaPlayerWrapper.getPlaybackState()
                // State 1 leads to prepare and state 4 to a seek to the default position, each
                // only when the player reports that command available. Other states do neither.
                if (state == 1) {
                    if (mediaPlayerWrapper.isCommandAvailable(Player.COMMAND_PREPARE)) {
                        mediaPlayerWrapper.prepare()
                    }
                } else if (state == 4 && mediaPlayerWrapper.isCommandAvailable(Player.COMMAND_SEEK_TO_DEFAULT_POSITION)) {
                    mediaPlayerWrapper.seekToDefaultPosition()
                }
                // Playback starts only when flag is set and play/pause is available.
                if (flag && mediaPlayerWrapper.isCommandAvailable(Player.COMMAND_PLAY_PAUSE)) {
                    mediaPlayerWrapper.play()
                }
                val sparseBooleanArray = SparseBooleanArray()
                val array = intArrayOf(31, 2)
                for (command: Int in array) {
                    AppConfigLogger.checkState(!false)
                    sparseBooleanArray.append(command, true)
                }
                if (flag) {
                    AppConfigLogger.checkState(!false)
                    sparseBooleanArray.append(1, true)
                }
                val commands = Player.Commands.b
                AppConfigLogger.checkState(!false)
                // The session is told this controller made a play request, whichever of the steps
                // above ran.
                session.notifyPlayRequest(controller)
            }

            else -> {
                val tabLayout = target as TabLayout
                val data = subject as List<*>
                val hiddenCategoryIds = HomeNewsFragment.hiddenCategoryIds

                // The tab strip is looked for as the first child. If that child is not a
                // LinearLayout, the task does nothing.
                val slidingTabStrip = tabLayout.getChildAt(0) as? LinearLayout ?: return
                // Converts 32 dp of spacing to pixels; at density 2.0 that is 64 px.
                val spacingPx = (32 * tabLayout.resources.displayMetrics.density).toInt()
                val childCount = slidingTabStrip.childCount

                for (i in 0 until childCount) {
                    // Tabs past the end of data, or with a null entry or a null name, are skipped
                    // and keep their current width.
                    val item = data.getOrNull(i) as MenuItemEntity? ?: continue
                    val targetText = item.name ?: continue
                    val context = tabLayout.context
                    // Width of the tab title at a 14sp text size.
                    val textSize = 14.0f * context.resources.configuration.fontScale *
                        context.resources.displayMetrics.density
                    val paint: Paint = TextPaint()
                    paint.isAntiAlias = true
                    paint.textSize = textSize
                    paint.typeface = Typeface.DEFAULT
                    // At fontScale 1.0 and density 2.0 the text size is 28 px, so a title that
                    // measures 100 px gives a width of 164.
                    val totalWidth = paint.measureText(targetText) + spacingPx
                    val childAt = slidingTabStrip.getChildAt(i)
                    val tabMarginParam = childAt.layoutParams as? ViewGroup.MarginLayoutParams ?: continue

                    // With flag set, the width is fixed to the measured title plus spacing,
                    // truncated to an int; with flag clear it goes back to wrap content.
                    if (flag) {
                        tabMarginParam.width = totalWidth.toInt()
                    } else {
                        tabMarginParam.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    // Assigning the params back to the child is what makes the new width take
                    // effect.
                    childAt.layoutParams = tabMarginParam
                }
                // One layout request on the TabLayout after the loop re-measures every changed tab
                // together.
                tabLayout.requestLayout()
            }
        }
    }
}
