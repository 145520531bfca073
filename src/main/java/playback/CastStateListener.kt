package playback

import com.alsavio.custom.VideoActivity
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * Follows the cast sessions for [activity]: a started or resumed session becomes its cast session
 * and takes over the current item; an ended or failed one hands playback back to the device.
 */
class CastStateListener(private val activity: VideoActivity, private val kind: Int) :
    SessionManagerListener<CastSession> {

    private fun connected(session: CastSession) {
        activity.castSession = session
        if (activity.canCast()) VideoActivity.loadRemoteMedia(activity)
        activity.onCastSessionStarted()
    }

    private fun disconnected() {
        activity.castSession = null
        activity.onCastSessionEnded()
    }

    override fun onSessionStarted(session: CastSession, sessionId: String) = connected(session)

    override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) = connected(session)

    override fun onSessionEnded(session: CastSession, error: Int) = disconnected()

    override fun onSessionStartFailed(session: CastSession, error: Int) = disconnected()

    override fun onSessionResumeFailed(session: CastSession, error: Int) = disconnected()

    override fun onSessionStarting(session: CastSession) = Unit

    override fun onSessionEnding(session: CastSession) = Unit

    override fun onSessionResuming(session: CastSession, sessionId: String) = Unit

    override fun onSessionSuspended(session: CastSession, reason: Int) = Unit
}
