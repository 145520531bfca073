/*
 * Runs one of three deferred actions chosen by kind, with target, arg and extra cast to the types
 * that branch needs, so the caller must pass values matching the kind or run() fails with a
 * ClassCastException. Kind 0 records whether any keys came in and writes the keys and then the
 * subscriptions through the media DAO; the other kinds hand a Retrofit response or failure to a
 * callback.
 */
package app.repository

import db.queries.ConnectionAction
import util.Logger2
import com.lorlevex.news.db.PostDatabase

import java.io.IOException

import retrofit2.Callback
import retrofit2.Response

class CallbackRunner(private val target: Any?, private val arg: Any?, private val extra: Any?, private val kind: Int) : Runnable {

    // kind 0 stores subscriptions, 1 delivers a response, any other a failure
    override fun run() {
        when(this.kind) {
            0 -> {
                val repository = target as PlaySubsRepository
                val keys = arg as ArrayList<*>
                val subscriptions = extra as List<*>
                // started is true only when keys is non-empty, and it is set before either write,
                // so it holds even if a write throws.
                repository.started.set(!keys.isEmpty())
                val database: PostDatabase = repository.postDatabase

                val dao = database.getMediaDao()
                // The key write runs before the subscription write as a separate blocking call, so
                // an exception here means the subscriptions are never written.
                Logger2.performBlocking(dao.db, false, true, ConnectionAction(9, dao, keys))
                val dao1 = database.getMediaDao()
                Logger2.performBlocking(dao1.db, false, true, ConnectionAction(8, dao1, subscriptions))
                return
            }
            1 -> {
                val forwarder = target as p0.e_2
                val callback = arg as Callback<Any?>
                val response = extra as Response<Any?>
                val call = forwarder.c as zq.l
                // When cancellation has been flagged, the callback gets an IOException("Canceled")
                // and the response it would have received is dropped.
                if (call.b.isCanceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    callback.onResponse(call, response)
                }
                return
            }
            else -> {
                val forwarder = target as p0.e_2
                val callback = arg as Callback<Any?>
                val failure = extra as Throwable
                // The failure is passed on unchanged, with the same call object as the response
                // branch.
                callback.onFailure(forwarder.c as zq.l, failure)
                return
            }
        }

    }
}
