/*
 * Picks one of many unrelated behaviours by an integer kind and casts the untyped owner and
 * argument to the types that kind expects, so a kind paired with the wrong objects fails with a
 * ClassCastException. The branches fall into view model factory lookup (0, 12, 21), graphics layer
 * updates (3), Braze destination state (4, 5), key, motion and accessibility scroll handling (6 to
 * 8), listener removal (9, 10, 20), executor hand-offs (15 to 19) and a DataStore file path for
 * the default kind. Most branches return Unit, while kinds 0, 6, 7, 12, 14, 21 and the default
 * return a value. The suppression lets the code reach declarations that are not visible outside
 * their own module.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// Kinds 0, 1, 3-21 and the default kind of SwitchLambda: second copies of library code (fragment-ktx
// viewModels factory lambdas, Compose UI graphics layer, accessibility and geometry, the RudderStack
// Braze plugin, androidx.credentials PlayServicesImpl, WorkManager constraint tracking, DataStore
// preferences file) that the libraries on the class path hold (kinds 1 and 13 call Presenter and
// ListOwner, classes this app doesn't hold); no app code creates these kinds.
// Kept outside the build for good (README).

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
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.geometry.Offset
import app.encoding.ErrorNode
import app.encoding.ValueNode
import androidx.compose.ui.geometry.Rect as FloatRect
import app.item.PresentedItem
import app.pending.PendingResult
import app.podcast.PodcastCategoryFragment
import app.presenter.Presenter
import androidx.work.impl.constraints.controllers.BaseConstraintController as ConstraintController
import androidx.work.impl.constraints.ConstraintListener as StateListener
import androidx.datastore.preferences.PreferenceDataStoreSingletonDelegate as DataStoreDelegate
import app.ui.RowCallback
import androidx.compose.ui.node.NodeCoordinator
import androidx.compose.ui.platform.ScrollObservationScope as DragState
import app.view.InputHandler
import android.view.View.OnAttachStateChangeListener as ViewAttachListener
import android.view.View.OnAttachStateChangeListener as ViewDetachListener
import android.view.View as ViewHost
import androidx.compose.ui.platform.SemanticsNodeWithAdjustedBounds as ViewNode
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat as ViewRenderer
import app.list.ListOwner
import app.list.ListEvent
import app.executor.ResultRunnable
import app.executor.ExecutorOwner
import serialization.BrazePlugin
import java.util.LinkedHashSet
import android.graphics.Rect
import androidx.collection.IntObjectMap
import androidx.collection.MutableIntObjectMap
import androidx.compose.ui.semantics.ScrollAxisRange
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.util.LibraryAccess
import java.util.concurrent.Executor
import kotlin.Lazy

/**
 * Owner is usually the object a branch acts on and arg its input, but kinds 15 and 16 pass an
 * exception or an executor as owner, so each branch's casts define what its caller must supply.
 */
private fun libraryCopies(kind: Int, owner: Any?, arg: Any?): Any? = when (kind) {
            0 -> {
                // Reading the Lazy's value resolves it on the first call, so the store owner is
                // created here if it did not exist yet.
                val value = (arg as Lazy<*>).value as ViewModelStoreOwner
                val factoryOwner = value as? HasDefaultViewModelProviderFactory
                if (factoryOwner != null) {
                    val factory = factoryOwner.defaultViewModelProviderFactory
                    if (factory != null) {
                        return factory
                    }
                }
                // The fragment's own factory serves only when the resolved owner offers no default
                // factory or a null one.
                return (owner as androidx.fragment.app.Fragment).defaultViewModelProviderFactory
            }
            1 -> {
                (owner as Presenter).handle(arg as PresentedItem)
                return Unit
            }
            3 -> {
                // The owner block fills the shared params first, so the comparisons below see the
                // values it just set.
                val block = owner as (Any?) -> Any?
                val params = ArticleDetailFragment.sharedParams
                block(params)
                val fragment = arg as ArticleDetailFragment
                val lastShape = fragment.lastShape
                val shape = params.shape
                // Example: lastShape and shape equal, lastClip false and clip true gives
                // shapeChanged 0 and clipChanged 1, so both fields are stored again.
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
                    // The layer is invalidated only after params were applied once, and only for a
                    // clip change or for a shape change while clipping is on; a shape change with
                    // clip false just records the new shape.
                    if (fragment.paramsApplied && (clipChanged != 0 || (clip && shapeChanged != 0))) {
                        fragment.layoutNode.invalidateLayer()
                    }
                }
                fragment.paramsApplied = true
                // The outline is rebuilt on every call, even when neither shape nor clip changed,
                // because size, layout direction and density can still differ.
                params.outline = params.shape.createOutline(params.size, params.layoutDirection, params.density)
                return Unit
            }
            4 -> {
                (owner as BrazePlugin).analytics().configuration.logger
                    .log("IntegrationPlugin: Destination Braze updated with destinationConfig: " + (arg as DestinationConfig) + ".")
                // The ready flag is set before the state is published, so anything reacting to the
                // new state already sees the destination as ready.
                owner.isDestinationReady = true
                val unit = Unit
                owner.updateState(ErrorNode(unit))
                return unit
            }
            5 -> {
                (owner as BrazePlugin).analytics().configuration.logger
                    .log("IntegrationPlugin: Destination Braze updated with empty destinationConfig.")
                // An empty config clears the ready flag and publishes the given exception as the
                // state.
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
                val horizontalRange = dragState.horizontalScrollAxisRange
                val verticalRange = dragState.verticalScrollAxisRange
                val lastHorizontal = dragState.oldXValue
                val lastVertical = dragState.oldYValue
                // Example: oldXValue 10 and a current horizontal value of 25 give a delta of 15; a
                // missing range or a null old value gives 0, so that axis cannot trigger the
                // update below.
                val horizontalDelta = if (horizontalRange != null && lastHorizontal != null) (horizontalRange.value.invoke() as Number).toFloat() - lastHorizontal.toFloat() else 0.0f
                val verticalDelta = if (verticalRange != null && lastVertical != null) (verticalRange.value.invoke() as Number).toFloat() - lastVertical.toFloat() else 0.0f
                if (horizontalDelta != 0.0f || verticalDelta != 0.0f) {
                    val virtualId = LibraryAccess.call<Int>(renderer, "semanticsNodeIdToAccessibilityVirtualNodeId", dragState.semanticsNodeId)
                    val primaryNode = LibraryAccess.call<IntObjectMap<*>>(renderer, "getCurrentSemanticsNodes").get(LibraryAccess.get<Int>(renderer, "focusedVirtualViewId")) as ViewNode?
                    if (primaryNode != null) {
                        // An IllegalStateException while refreshing the focused node's screen
                        // bounds is swallowed, so the accessibility-focused node and the scroll
                        // events are still handled.
                        try {
                            val primaryInfo = LibraryAccess.get<AccessibilityNodeInfoCompat?>(renderer, "currentlyFocusedANI")
                            if (primaryInfo != null) {
                                val rect = LibraryAccess.call<Rect>(renderer, "boundsInScreen", primaryNode)
                                primaryInfo.unwrap().setBoundsInScreen(rect)
                                val unit = Unit
                            }
                        } catch (ignored: IllegalStateException) {
                            val unit = Unit
                        }
                    }
                    val secondaryNode = LibraryAccess.call<IntObjectMap<*>>(renderer, "getCurrentSemanticsNodes").get(LibraryAccess.get<Int>(renderer, "accessibilityFocusedVirtualViewId")) as ViewNode?
                    if (secondaryNode != null) {
                        try {
                            val secondaryInfo = LibraryAccess.get<AccessibilityNodeInfoCompat?>(renderer, "currentlyAccessibilityFocusedANI")
                            if (secondaryInfo != null) {
                                val rect = LibraryAccess.call<Rect>(renderer, "boundsInScreen", secondaryNode)
                                secondaryInfo.unwrap().setBoundsInScreen(rect)
                                val unit = Unit
                            }
                        } catch (ignored: IllegalStateException) {
                            val unit = Unit
                        }
                    }
                    // The view is invalidated after both bound refreshes, so the redraw uses the
                    // updated bounds.
                    renderer.view.invalidate()
                    val scrolledNode = LibraryAccess.call<IntObjectMap<*>>(renderer, "getCurrentSemanticsNodes").get(virtualId) as ViewNode?
                    if (scrolledNode != null) {
                        // Pending scroll events are queued under the scrolled node's virtual id
                        // and the subtree change is announced only when the node, its semantics
                        // node and its layout node all exist.
                        val node = scrolledNode.semanticsNode
                        if (node != null) {
                            val layoutNode = node.layoutNode
                            if (layoutNode != null) {
                                if (horizontalRange != null) {
                                    LibraryAccess.get<MutableIntObjectMap<ScrollAxisRange>>(renderer, "pendingHorizontalScrollEvents").put(virtualId, horizontalRange)
                                }
                                if (verticalRange != null) {
                                    LibraryAccess.get<MutableIntObjectMap<ScrollAxisRange>>(renderer, "pendingVerticalScrollEvents").put(virtualId, verticalRange)
                                }
                                LibraryAccess.call<Unit>(renderer, "notifySubtreeAccessibilityStateChangedIfNeeded", layoutNode)
                            }
                        }
                    }
                }
                // Old values are stored even when nothing moved, so a first call with null old
                // values only records a baseline and the next call measures its delta from it.
                if (horizontalRange != null) {
                    dragState.oldXValue = horizontalRange.value.invoke() as Float
                }
                if (verticalRange != null) {
                    dragState.oldYValue = verticalRange.value.invoke() as Float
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
                // A non-null bounds rectangle from the owner provider wins; the coordinator is
                // consulted only when the provider is missing or returns null.
                val boundsProvider = owner as (() -> Any?)?
                if (boundsProvider != null) {
                    val bounds = boundsProvider() as FloatRect?
                    if (bounds != null) {
                        return bounds
                    }
                }
                // Example: no provider and an attached coordinator of size 100 by 40 gives a
                // rectangle from 0,0 to 100,40; a detached tail gives null.
                val fragment = (arg as NodeCoordinator).takeIf { it.tail.isAttached }
                var result: Any? = null
                if (fragment != null) {
                    result = FloatRect(Offset.Zero, fragment.size.toSize())
                }
                return result
            }
            15 -> {
                val exception = owner as Exception
                // The failure is logged, then handed to the executor wrapped in a RowCallback of
                // kind 11, so the follow-up runs on that executor rather than on the calling
                // thread.
                Log.w("PlayServicesImpl", "During clear credential sign out failed with " + exception)
                (arg as Executor).execute(RowCallback(null, exception, 11))
                return Unit
            }
            16 -> {
                val executor = owner as Executor
                val value = arg
                // The value is passed on unchecked, so a null value reaches the RowCallback of
                // kind 12 as null.
                executor.execute(RowCallback(null, value, 12))
                return Unit
            }
            17 -> {
                val executorOwner = owner as ExecutorOwner
                val executor = executorOwner.executor()
                val bridge = arg as PlatformBridge
                // Each of kinds 17 to 19 asks the owner for its executor on every call and queues
                // one runnable that carries the owner and the argument.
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
                // Holding the tracker's lock makes the removal and the emptiness check one step
                // for anything else that takes the same lock.
                synchronized(tracker.lock) {
                    // Example: listeners holding only A, removing A leaves the set empty and stops
                    // tracking; removing a listener not in the set returns false, so tracking is
                    // left running even if the set is empty.
                    if ((tracker.listeners as LinkedHashSet<*>).remove(listener) && (tracker.listeners as LinkedHashSet<*>).isEmpty()) {
                        tracker.stopTracking()
                    }
                }
                return Unit
            }
            21 -> {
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
                // Example: a delegate named settings gives the file settings.preferences_pb, which
                // dataStoreFile places in the datastore folder under the application's files
                // directory.
                return context.dataStoreFile(name + ".preferences_pb")
            }
}

// SwitchLambda's constructors that built kinds 15 and 16 (credentials PlayServicesImpl callbacks):
    constructor(exception: Exception, executor: Executor, callback: CredentialCallback?) : this(15, exception, executor)

    /**
     * Builds kind 16 with the executor as owner and the value as arg, the order that branch 16
     * casts them in.
     */
    constructor(executor: Executor, callback: CredentialCallback?, value: Any?) : this(16, executor, value)
