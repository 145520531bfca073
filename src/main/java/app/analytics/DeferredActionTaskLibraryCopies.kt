// Kinds 4, 5 of DeferredActionTask: second copies of Cast framework (play-services-cast-framework)
// code that the library on the class path holds; no app code creates these kinds. Kept outside the
// build for good (README).
package app.analytics

import com.google.android.gms.common.api.internal.BasePendingResult

private fun libraryCopies(kind: Int, target: Any?, arg: Any?): Any? = when (kind) {
            4 -> {
                val t = target as qf.s_2
                val client = t.e
                client.F(t.a)
                // The task reposts itself after t.b, so it repeats. If F throws, no repeat is
                // scheduled.
                client.b.postDelayed(this, t.b)
            }

            5 -> {
                val t = target as qf.d_2
                val deque = t.h
                if (!deque.isEmpty()) {
                    // The queued ids are kept for a later run while a result is pending or t.b is
                    // 0.
                    if (t.k == null && t.b != 0L) {
                        val client = t.c
                        val ids = uf.a_2.e(deque)

                        com.google.android.gms.common.internal.Preconditions.checkMainThread("Must be called from the main thread.")
                        val result: BasePendingResult<*> = if (!client.G()) {
                            qf.l.y()
                        } else {
                            val request = qf.o_2(client, ids)
                            qf.l.H(request)
                            request
                        }

                        // t.k is set here, so later runs send nothing while it is non-null.
                        t.k = result

                        result.setResultCallback(qf.x_2(t, 1))
                        // The deque is cleared only after a result exists for these ids.
                        deque.clear()
                    }
                }
            }

            else -> null
}
