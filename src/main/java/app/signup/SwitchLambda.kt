@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.signup

import android.content.Context
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.w_2
import jm.ArticleDetailFragment
import app.author.ui.AuthorFragment
import app.background.TaskRunnable
import app.bridge3.PlatformBridge
import app.config.DestinationConfig
import app.credentials.CredentialCallback
import androidx.datastore.dataStoreFile
import app.dispatch2.HtmlUtils
import app.eventbatch.EventBatchRepository
import app.encoding.ErrorNode
import app.encoding.ValueNode
import app.geometry.FloatRect
import app.item.PresentedItem
import app.pending.PendingResult
import app.podcast.PodcastCategoryFragment
import app.presenter.Presenter
import androidx.work.impl.constraints.controllers.BaseConstraintController as ConstraintController
import androidx.work.impl.constraints.ConstraintListener as StateListener
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate as DataStoreDelegate
import strings.StringFormat
import app.ui.RowCallback
import app.util.DateFormatter
import app.view.DragState
import app.view.InputHandler
import android.view.View.OnAttachStateChangeListener as ViewAttachListener
import android.view.View.OnAttachStateChangeListener as ViewDetachListener
import android.view.View as ViewHost
import app.view.ViewNode
import app.view.ViewRenderer
import app.list.ListOwner
import app.list.ListEvent
import app.executor.ResultRunnable
import app.executor.ExecutorOwner
import log.Logger
import serialization.BrazePlugin
import java.util.LinkedHashSet
import java.util.concurrent.Executor
import kotlin.Lazy
import kotlin.Unit

/**
 * A no-argument function that runs one of several small closures, chosen by [kind],
 * over the captured [owner] and [arg].
 */
class SwitchLambda(
    val kind: Int,
    val owner: Any?,
    val arg: Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The lazy owner's default factory is preferred. The owner's own factory is used
                // only when the lazy value has no default factory or that factory is null.
                val value = (arg as Lazy<*>).value as ViewModelStoreOwner
                val factoryOwner = value as? HasDefaultViewModelProviderFactory
                if (factoryOwner != null) {
                    val factory = factoryOwner.defaultViewModelProviderFactory
                    if (factory != null) {
                        return factory
                    }
                }
                return (owner as ClickListener).defaultViewModelProviderFactory
            }
            1 -> {
                (owner as Presenter).handle(arg as PresentedItem)
                return Unit
            }
            2 -> {
                // Appends the event to the current batch file, starting a new file when the
                // current one is missing or has grown past the size limit.
                val event = arg as String
                val repository = owner as EventBatchRepository
                var file = repository.getTempFile()
                val logger = repository.deferredSet as Logger
                var created = 0
                var freshFile = 1
                if (!file.exists()) {
                    file.createNewFile()
                    val bytes = "{\"batch\":[".toByteArray(Charsets.UTF_8)
                    repository.appendToBatchFile(file, bytes)
                    logger.debug("EventBatchFileManager: Created new batch file: " + file.name)
                    created = 1
                }
                // The size is checked before this event is appended, so a file can end up somewhat
                // past 512000 bytes. With 511990 bytes, a 200-byte event still goes into the same
                // file, and the next call rolls over.
                if (file.length() > 512000L) {
                    logger.debug("EventBatchFileManager: Batch file size exceeded threshold, rolling over")
                    // The current file is finalized first so that getTempFile returns a new file,
                    // and that file then gets its own opening bracket.
                    repository.finalizeBatchFile()
                    file = repository.getTempFile()
                    file.createNewFile()
                    val bytes = "{\"batch\":[".toByteArray(Charsets.UTF_8)
                    repository.appendToBatchFile(file, bytes)
                    logger.debug("EventBatchFileManager: Created new batch file: " + file.name)
                } else {
                    // Without a rollover, the file is new only if it was created above. An
                    // existing file gets a comma-prefixed event.
                    freshFile = created
                }
                // Events are joined with commas inside the JSON array, so the comma goes in front
                // of the event only when the file already held earlier events. A file created or
                // rolled over by this call holds just the opening bracket, and a leading comma
                // there would break the array.
                val bytes = (if (freshFile == 0) StringFormat.concat(",", event) else event).toByteArray(Charsets.UTF_8)
                repository.appendToBatchFile(file, bytes)
                return Unit
            }
            3 -> {
                val block = owner as (Any?) -> Any?
                val params = ArticleDetailFragment.sharedParams
                block(params)
                val fragment = arg as ArticleDetailFragment
                val lastShape = fragment.lastShape
                val shape = params.shape
                val shapeChanged = if (lastShape != shape) 1 else 0
                val lastClip = fragment.lastClip
                val clip = params.clip
                var clipChanged = 0
                if (lastClip != clip) {
                    clipChanged = 1
                }
                if (shapeChanged != 0 || clipChanged != 0) {
                    fragment.lastShape = shape
                    fragment.lastClip = clip
                    // No invalidation happens on the first call, because paramsApplied is still
                    // false. After that, a clip change always invalidates the layer, while a shape
                    // change invalidates it only when clipping is on.
                    if (fragment.paramsApplied && (clipChanged != 0 || (clip && shapeChanged != 0))) {
                        fragment.layoutNode.invalidateLayer()
                    }
                }
                fragment.paramsApplied = true
                // The outline is recomputed on every call, even when neither the shape nor the
                // clip changed.
                params.outline = params.shape.createOutline(params.size, params.layoutDirection, params.density)
                return Unit
            }
            4 -> {
                (owner as BrazePlugin).analytics().configuration.logger
                    .log("IntegrationPlugin: Destination Braze updated with destinationConfig: " + (arg as DestinationConfig) + ".")
                // The destination is marked ready before the state update, so observers of the new
                // state already see the flag set.
                owner.isDestinationReady = true
                val unit = Unit
                owner.updateState(ErrorNode(unit))
                return unit
            }
            5 -> {
                (owner as BrazePlugin).analytics().configuration.logger
                    .log("IntegrationPlugin: Destination Braze updated with empty destinationConfig.")
                // An empty config marks the destination not ready, and the exception is passed on
                // in the new state.
                owner.isDestinationReady = false
                owner.updateState(ValueNode(arg as IllegalStateException))
                return Unit
            }
            6 -> {
                return InputHandler.onKeyEvent(owner as InputHandler, arg as KeyEvent)
            }
            7 -> {
                val handler = owner as InputHandler
                return InputHandler.onMotionEvent(arg as MotionEvent, handler)
            }
            8 -> {
                val renderer = arg as ViewRenderer
                val dragState = owner as DragState
                val horizontalRange = dragState.horizontalRange
                val verticalRange = dragState.verticalRange
                val lastHorizontal = dragState.lastHorizontalValue
                val lastVertical = dragState.lastVerticalValue
                // On the first call the last value is null, so the delta is 0. That call only
                // records the values below and does not update any bounds.
                val horizontalDelta = if (horizontalRange != null && lastHorizontal != null) (horizontalRange.value.invoke() as Number).toFloat() - lastHorizontal.toFloat() else 0.0f
                val verticalDelta = if (verticalRange != null && lastVertical != null) (verticalRange.value.invoke() as Number).toFloat() - lastVertical.toFloat() else 0.0f
                if (horizontalDelta != 0.0f || verticalDelta != 0.0f) {
                    val virtualId = renderer.toVirtualId(dragState.nodeId)
                    val primaryNode = renderer.currentNodes().get(renderer.primaryNodeId) as ViewNode?
                    if (primaryNode != null) {
                        try {
                            val primaryInfo = renderer.primaryNodeInfo
                            if (primaryInfo != null) {
                                val rect = renderer.boundsInScreen(primaryNode)
                                primaryInfo.unwrapped.setBoundsInScreen(rect)
                                val unit = Unit
                            }
                        } catch (ignored: IllegalStateException) {
                            val unit = Unit
                        }
                    }
                    val secondaryNode = renderer.currentNodes().get(renderer.secondaryNodeId) as ViewNode?
                    if (secondaryNode != null) {
                        try {
                            val secondaryInfo = renderer.secondaryNodeInfo
                            if (secondaryInfo != null) {
                                val rect = renderer.boundsInScreen(secondaryNode)
                                secondaryInfo.unwrapped.setBoundsInScreen(rect)
                                val unit = Unit
                            }
                        } catch (ignored: IllegalStateException) {
                            val unit = Unit
                        }
                    }
                    renderer.view.invalidate()
                    val scrolledNode = renderer.currentNodes().get(virtualId) as ViewNode?
                    if (scrolledNode != null) {
                        val node = scrolledNode.node
                        if (node != null) {
                            val layoutNode = node.layoutNode
                            if (layoutNode != null) {
                                if (horizontalRange != null) {
                                    renderer.horizontalRanges.put(virtualId, horizontalRange)
                                }
                                if (verticalRange != null) {
                                    renderer.verticalRanges.put(virtualId, verticalRange)
                                }
                                renderer.onNodeScrolled(layoutNode)
                            }
                        }
                    }
                }
                // The last values are recorded even when nothing moved, so the next delta is
                // measured from the current position.
                if (horizontalRange != null) {
                    dragState.lastHorizontalValue = horizontalRange.value.invoke() as Float
                }
                if (verticalRange != null) {
                    dragState.lastVerticalValue = verticalRange.value.invoke() as Float
                }
                return Unit
            }
            9 -> {
                (owner as ViewHost).removeOnAttachStateChangeListener(arg as ViewAttachListener)
                return Unit
            }
            10 -> {
                (owner as ViewHost).removeOnAttachStateChangeListener(arg as ViewDetachListener)
                return Unit
            }
            11 -> {
                (owner as w_2).b(arg as com.lansano.otpublishers.headless.UI.TVUI.fragments.e0_2)
                return Unit
            }
            12 -> {
                // Same fallback order as kind 0: the lazy owner's factory first, then the
                // fragment's.
                val value = (arg as Lazy<*>).value as ViewModelStoreOwner
                val factoryOwner = value as? HasDefaultViewModelProviderFactory
                if (factoryOwner != null) {
                    val factory = factoryOwner.defaultViewModelProviderFactory
                    if (factory != null) {
                        return factory
                    }
                }
                return (owner as AuthorFragment).defaultViewModelProviderFactory
            }
            13 -> {
                (owner as ListOwner).onEvent.invoke(arg as ListEvent)
                return Unit
            }
            14 -> {
                // A provided bounds rect takes precedence. Otherwise the bounds come from the
                // measured size at offset 0, and the result is null when the tail node is
                // detached.
                val boundsProvider = owner as (() -> Any?)?
                if (boundsProvider != null) {
                    val bounds = boundsProvider() as FloatRect?
                    if (bounds != null) {
                        return bounds
                    }
                }
                val fragment = (arg as ArticleDetailFragment).takeIf { it.tailNode().isAttached }
                var result: Any? = null
                if (fragment != null) {
                    result = DateFormatter.rectOf(0L, HtmlUtils.toSize(fragment.measuredSize))
                }
                return result
            }
            15 -> {
                // The failure is logged here, and the callback then runs on the given executor.
                val exception = owner as Exception
                Log.w("PlayServicesImpl", "During clear credential sign out failed with " + exception)
                (arg as Executor).execute(RowCallback(null, exception, 11))
                return Unit
            }
            16 -> {
                val executor = owner as Executor
                val value = arg
                executor.execute(RowCallback(null, value, 12))
                return Unit
            }
            17 -> {
                val executorOwner = owner as ExecutorOwner
                val executor = executorOwner.executor()
                val bridge = arg as PlatformBridge
                // The work runs on the owner's executor rather than on the invoking thread.
                executor.execute(TaskRunnable(15, executorOwner, bridge))
                return Unit
            }
            18 -> {
                val executorOwner = owner as ExecutorOwner
                val executor = executorOwner.executor()
                val pending = arg as PendingResult
                executor.execute(ResultRunnable(executorOwner, pending, 1))
                return Unit
            }
            19 -> {
                val executorOwner = owner as ExecutorOwner
                val executor = executorOwner.executor()
                val pending = arg as PendingResult
                executor.execute(TaskRunnable(17, executorOwner, pending))
                return Unit
            }
            20 -> {
                val tracker = (owner as ConstraintController<*>).tracker
                val listener = arg as StateListener<*>
                // Removal and the emptiness check happen under the tracker lock, so a listener
                // added between them cannot be missed. Tracking stops only when this removal left
                // the set empty, and nothing happens if the listener was not registered.
                synchronized(tracker.lock) {
                    if ((tracker.listeners as LinkedHashSet<*>).remove(listener) && (tracker.listeners as LinkedHashSet<*>).isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                return Unit
            }
            21 -> {
                // Same fallback order as kind 0: the lazy owner's factory first, then the
                // fragment's.
                val value = (arg as Lazy<*>).value as ViewModelStoreOwner
                val factoryOwner = value as? HasDefaultViewModelProviderFactory
                if (factoryOwner != null) {
                    val factory = factoryOwner.defaultViewModelProviderFactory
                    if (factory != null) {
                        return factory
                    }
                }
                return (owner as PodcastCategoryFragment).defaultViewModelProviderFactory
            }
            else -> {
                val context = owner as Context
                val name = (arg as DataStoreDelegate).name as String
                // The DataStore file name is the delegate name plus ".preferences_pb". For
                // example, "settings" becomes "settings.preferences_pb".
                return context.dataStoreFile(name + ".preferences_pb")
            }
        }
    }

    /**
     * Builds kind 15 with the exception as owner and the executor as arg.
     */
    constructor(exception: Exception, executor: Executor, callback: CredentialCallback?) : this(15, exception, executor)

    /**
     * Builds kind 16 with the executor as owner and the value as arg.
     */
    constructor(executor: Executor, callback: CredentialCallback?, value: Any?) : this(16, executor, value)
}
