/*
 * A PlayerView subclass that reads four layout attributes: a controller reference, a cast-button
 * toggle, a double-tap toggle and the choice of fullscreen button. When double tap is on, it
 * routes touches to a GestureDetector backed by a GestureState. On attach it wires the
 * controller's visibility callback, the fullscreen buttons and the cast button. A CastContext is
 * requested through one single-thread executor, in the constructor and again on each attach, and
 * cleared on detach, while the controller and doubleTapDelay properties read and write the
 * GestureState rather than fields of their own.
 */
package com.alsavio.custom

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.media3.ui.PlayerView.ControllerVisibilityListener
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.lorlevex.news.R
import consent.ConsentVendors
import app.player.ControllerActionListener
import app.player.GestureState
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Custom PlayerView to handle player double tap gesture.
 */
open class CustomPlayerView : PlayerView {
    companion object {
        const val DEFAULT_CONTROLLER_AUTOHIDE = 0
        /**
         * Held in the companion, so every instance passes the same one-thread executor to
         * CastContext.getSharedInstance.
         */
        private val sharedExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    }

    private var executor: ExecutorService = sharedExecutor
    private var castContext: CastContext? = null
    internal var castOverlay: TextView? = null
    internal var actionListener: ControllerActionListener? = null
    private var doubleTapEnabled: Boolean = true
    private var castButtonEnabled: Boolean = true
    /**
     * -1 means no controller reference was given, and onAttachedToWindow then skips the lookup.
     */
    private var controllerRefId: Int = -1

    private val gestureState = GestureState(rootView)
    /**
     * Both this detector and the controller and doubleTapDelay properties below work on the same
     * gestureState.
     */
    private var gestureListener = GestureDetector(context, gestureState)

    /**
     * True shows exo_minimal_fullscreen and hides exo_fullscreen, and false does the reverse.
     */
    private var hideFullscreenButton: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Indices 0 to 3 below follow the order of the R.styleable.CustomPlayerView array; the
        // array must be recycled once read.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomPlayerView, 0, 0)
        // getResourceId returns the fallback -1 when the attribute is absent from the layout.
        controllerRefId = attributes.getResourceId(
            // controllerRef is android resource
            0,

            // if invalid, fallback to -1
            -1
        )
        hideFullscreenButton = attributes.getBoolean(3, false)
        doubleTapEnabled = attributes.getBoolean(2, true)
        castButtonEnabled = attributes.getBoolean(1, true)

        attributes.recycle()
        // Runs after super has inflated the layout, and stays null if the layout has no
        // castOverlay.
        castOverlay = findViewById(R.id.castOverlay)

        // checking is castServices available or not.
        try {
            // The catch below covers only exceptions thrown while requesting the instance; a
            // failed task is logged and castContext stays null.
            CastContext.getSharedInstance(context, executor).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    castContext = task.result
                } else {
                    Log.w(View.VIEW_LOG_TAG, "Cast context can't be created: ${task.exception}")
                }
            }
        } catch (e: Exception) {}
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        // Disables the controller for the length of the animation, and onAnimationEnd turns it
        // back on.
        useController = false
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        useController = true
    }

    @Suppress("TooGenericExceptionCaught")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        try {
            // Validate the controller reference given in the layout.
            if (controllerRefId != -1) {
                try {
                    // Throws if the parent is null or not a View, and the non-null cast on the
                    // next line throws when the id is not found, so both cases end in the log
                    // below.
                    val rootView = parent as View
                    rootView.findViewById<View?>(controllerRefId) as View
                } catch (e: Exception) {
                    // invalid controllerRef or not a PlayerDoubleTapListener
                    e.printStackTrace()
                    Log.e(
                        "DoubleTapPlayerView",
                        "controllerRef is either invalid or not PlayerDoubleTapListener: ${e.message}"
                    )
                }
            }

            // Setup hide/show callback on the controller view.
            val sb = findViewById<View>(R.id.exo_controller) as ControllerVisibilityListener?
            setControllerVisibilityListener(sb)
            val sc =
                findViewById<AppCompatImageButton?>(R.id.exo_fullscreen)
            val sh =
                findViewById<AppCompatImageButton?>(R.id.exo_minimal_fullscreen)
            // With hideFullscreenButton false, exo_fullscreen is VISIBLE and
            // exo_minimal_fullscreen is GONE.
            sc?.visibility = if (hideFullscreenButton) GONE else VISIBLE
            sh?.visibility = if (hideFullscreenButton) VISIBLE else GONE

            val castButton: MediaRouteButton? = findViewById(R.id.castButton)
            if (castButtonEnabled) {
                castButton?.visibility = View.VISIBLE
                castButton?.let { CastButtonFactory.setUpMediaRouteButton(context.applicationContext, it) }
            } else castButton?.visibility = View.GONE

            // Asked for again on every attach so that castContext is filled again after
            // onDetachedFromWindow cleared it.
            CastContext.getSharedInstance(context, executor).addOnCompleteListener { task ->
                if (task.isSuccessful) castContext = task.result
            }
        } catch (e: Exception) {
            // Any failure ends setup quietly, so the steps after the failing one are not run for
            // this attach.
            return
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // tearing down
        CastContext.getSharedInstance(context, executor).addOnCompleteListener {
            // Cleared once the task completes, whether or not it succeeded.
            castContext = null
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With double tap on, every touch is consumed and super never sees it.
        if (doubleTapEnabled) {
            // The detector's result is ignored; the event counts as handled either way.
            gestureListener.onTouchEvent(ev)
            return true
        }

        return super.onTouchEvent(ev)
    }

    override fun setPlayer(player: Player?) {
        super.setPlayer(player)
    }

    /**
     * Has no backing field: reads and writes go straight to gestureState.controller.
     */
    private var controller: ConsentVendors?
        set(value) {
            gestureState.controller = value
        }
        get() {
            return gestureState.controller
        }

    /**
     * Stored in gestureState, so a new value takes effect in the same detector without rebuilding
     * it.
     */
    var doubleTapDelay: Long
        set(value) {
            gestureState.doubleTapDelay = value
        }
        get() {
            return gestureState.doubleTapDelay
        }

    fun setControllerActionListener(listener: ControllerActionListener) {
        // The listener reaches the exo_controller view only when one is found, and it is kept in
        // actionListener either way.
        val controller: CustomPlayerControlView? = findViewById(R.id.exo_controller)
        controller?.actionListener = listener
        actionListener = listener
    }
}
