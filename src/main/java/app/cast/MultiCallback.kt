/*
 * Listens for Cast session lifecycle events and switches a player view between its local
 * controller and a cast overlay. A started or resumed session hides the controller and shows the
 * overlay labelled with the device's friendly name. A failed start, failed resume or ended session
 * restores the controller and hides the overlay. The view is held as an untyped target and cast on
 * each callback, and the in-between callbacks do nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.cast

import android.view.View

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener as SessionListener

import com.alsavio.custom.CustomPlayerView
import com.lorlevex.news.R

import java.util.concurrent.Executors


class MultiCallback(
    var target: Any?,
    val kind: Int,
) : SessionListener<Session> {

    // The kind selects which helper object is held as the target.
    constructor(kind: Int) : this(null, kind) {
        // Only this constructor fills target itself; the primary constructor takes it from the
        // caller.
        when (kind) {
            19 -> target = androidx.recyclerview.widget.TextProperty(1)
            else -> target = Executors.newSingleThreadExecutor()
        }
    }

    override fun onSessionStarted(
        session: Session,
        sessionId: String,
    ) {
        // The listener is typed on the generic Session, so the session is narrowed here and a
        // non-Cast session would throw.
        showCastDevice(session as CastSession)
    }

    fun showCastDevice(castSession: CastSession) {
        // target must be a CustomPlayerView whenever a callback runs, or this cast throws
        // ClassCastException.
        val playerView = target as CustomPlayerView
        playerView.setUseController(false)
        playerView.castOverlay?.let {
            val device = castSession.getCastDevice()
            it.text = playerView.resources.getString(
                R.string.play_on,
                device?.friendlyName,
            )
        }
        // The overlay is made visible only after its text is set, so it appears with the current
        // device name.
        val overlay = playerView.castOverlay
        if (overlay != null) {
            overlay.visibility = View.VISIBLE
        }
    }

    override fun onSessionResumed(
        session: Session,
        wasSuspended: Boolean,
    ) {
        val castSession = session as CastSession
        showCastDevice(castSession)
    }

    override fun onSessionStartFailed(
        session: Session,
        error: Int,
    ) {
        // This body is repeated in onSessionResumeFailed and onSessionEnded, so each undoes
        // showCastDevice the same way.
        val playerView = target as CustomPlayerView
        playerView.setUseController(true)
        playerView.castOverlay?.let {
            it.visibility = View.GONE
        }
    }

    override fun onSessionResumeFailed(
        session: Session,
        error: Int,
    ) {
        val playerView = target as CustomPlayerView
        playerView.setUseController(true)
        playerView.castOverlay?.let {
            it.visibility = View.GONE
        }
    }

    override fun onSessionEnded(
        session: Session,
        error: Int,
    ) {
        val playerView = target as CustomPlayerView
        playerView.setUseController(true)
        playerView.castOverlay?.let {
            it.visibility = View.GONE
        }
    }

    /**
     * In-between states leave the view unchanged; only settled outcomes update it.
     */
    override fun onSessionResuming(
        session: Session,
        sessionId: String,
    ) = Unit

    override fun onSessionEnding(session: Session) = Unit

    override fun onSessionStarting(session: Session) = Unit

    override fun onSessionSuspended(
        session: Session,
        reason: Int,
    ) = Unit
}
