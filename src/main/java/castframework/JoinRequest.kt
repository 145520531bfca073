package castframework

import com.google.android.gms.cast.framework.CastSession

/** A request to join the receiver application of [session]. */
interface JoinRequest {
    val session: CastSession?
}
