/*
 * Packs four callbacks into one function type, each using its input and the two captured values.
 * One applies deep-link query parameters to the session, one calls b_2 with a newly taken id, one
 * removes an item from owner.c, and one pushes a loaded list into PipaViewModel.items before
 * resuming a coroutine. l.e and owner.c are changed only inside synchronized blocks.
 */
package app.analytics

import android.net.Uri
import app.pipa.state.PipaViewModel
import cc.c_2
import com.mparticle.MParticle
import app.articles.b_2
import app.articles.j_2
import app.articles.l
import java.util.ArrayList
import java.util.TimerTask
import kotlin.coroutines.Continuation

// arity selects which of the bundled callbacks runs; first and second are its captured values
class TrackingLambda(val arity: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        return when (arity) {
            // Acts only when a session with a UUID exists; otherwise the timer task keeps running.
            // Source, medium and campaign fall back to deep_link_sub8 to 10. For example,
            // deep_link_sub8=news with no utm_source gives utmSource news.
            0 -> {
                val mParticle = input as MParticle
                val currentSession = mParticle.currentSession
                if (currentSession != null && currentSession.sessionUUID != null) {
                    val uri = first as Uri
                    val timerTask = second as TimerTask

                    MParticleAccess.runWhenReady(
                        SessionUtmAttributes(
                            uri.getQueryParameter("utm_source") ?: uri.getQueryParameter("deep_link_sub8"),
                            uri.getQueryParameter("utm_medium") ?: uri.getQueryParameter("deep_link_sub9"),
                            uri.getQueryParameter("utm_campaign") ?: uri.getQueryParameter("deep_link_sub10"),
                            uri.getQueryParameter("utm_content"),
                            uri.getQueryParameter("utm_term"),
                            uri.getQueryParameter("src_tmp"),
                            uri.getQueryParameter("src_cat"),
                            uri.getQueryParameter("src_url"),
                            uri.getQueryParameter("ea_src"),
                            uri.getQueryParameter("ea_med"),
                            uri.getQueryParameter("ea_cnt")
                        )
                    )
                    timerTask.cancel()
                }
                Unit
            }
            1 -> {
                val invalid = input as j_2
                // Hand out the next id under the shared lock
                val id = synchronized(l.c) {
                    val current = l.e
                    l.e = current + 1
                    current
                }
                // Uses the value read before the increment: if l.e was 5, b_2 gets 5 and l.e
                // becomes 6.
                b_2(id, invalid, first as ((Any) -> Unit)?, second as ((Any) -> Unit)?)
            }
            2 -> {
                val owner = first as c_2
                // Removing by object drops only the first equal element and leaves the list
                // unchanged when second is absent.
                synchronized(owner.b) {
                    (owner.c as ArrayList<Any?>).remove(second)
                }
                Unit
            }
            else -> {
                val result = input as Result<*>
                val viewModel = first as PipaViewModel
                val continuation = second as Continuation<Boolean>
                val error = result.exceptionOrNull()
                if (error == null) {
                    val list = result.getOrNull() as List<*>?
                    val flow = viewModel.items
                    do {
                        val current = flow.value
                    } while (!flow.c(current, list))
                    continuation.resumeWith(Result.success(true))
                } else {
                    continuation.resumeWith(Result.failure(error))
                }
                Unit
            }
        }
    }
}
