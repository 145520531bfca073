/*
 * Carries a kind plus two untyped slots, primary and secondary, whose contents depend on which
 * constructor filled them. Each constructor fixes the kind and stores its values in the slots. The
 * methods read the slots back cast to the types they need: responseType and adapt expect a Type
 * and an Executor, g expects a zzdp handler and an AppMeasurementDynamiteService, and
 * removeMatching expects an m0_2 in each slot. Pairing a method with an instance whose constructor
 * stored other types throws ClassCastException.
 */
package app.data

import com.google.android.gms.internal.measurement.zzdp
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.common.collect.ImmutableList
import java.lang.reflect.Type
import java.util.concurrent.Executor
import s2.w_2
import t0.c1_2
import app.dispatch3.e2
import app.dispatch3.m1_2
import w.h0_2
import w.m0_2
import w.s0_2
import yf.a_2
import retrofit2.CallAdapter
import retrofit2.Call

// Kinds 0, 3, 6 and the one-argument kinds (4, 7, others) of MultiTypeHolder, with the members
// only they use: second copies of Firebase Analytics (AppMeasurementDynamiteService's event
// interceptor g), Retrofit (DefaultCallAdapterFactory's ExecutorCallbackCall adapter), Guava
// (ImmutableList) and Compose runtime (MultiValueMap's removeMatching) code that the libraries on
// the class path hold. No app code creates these kinds. Kept outside the build for good (README).
private class MultiTypeHolderLibraryCopies(val kind: Int, var primary: Any?, var secondary: Any?) {
    /**
     * Kind 3 puts the handler in primary and the service in secondary, the roles g reads them in.
     */
    constructor(service: AppMeasurementDynamiteService, handler: zzdp) {
        this.kind = 3
        this.secondary = service
        this.primary = handler
    }

    /**
     * Kind 0 keeps source.b in primary, or null when source is null, and leaves secondary null.
     */
    constructor(source: a_2?) {
        this.kind = 0
        this.primary = source?.b
    }

    /**
     * primary holds the result of ImmutableList.p for elements. secondary holds the very array
     * passed in, so later writes to it are seen here.
     */
    constructor(elements: com.google.common.collect.f_2<Int>, values: IntArray) {
        this.kind = 6
        this.primary = ImmutableList.p(elements)
        this.secondary = values
    }

    /**
     * Kind 7 starts with an empty ArrayList and an empty HashMap. Kind 4 starts with both slots
     * null. Every other kind gets a new m0_2 in each slot, the layout removeMatching needs.
     */
    constructor(kind: Int) {
        this.kind = kind
        this.primary = if (kind == 7) ArrayList<Any>() else if (kind == 4) null else m0_2()
        this.secondary = if (kind == 7) HashMap<Any?, Any?>() else if (kind == 4) null else m0_2()
    }

    override fun responseType(): Type? {
        return this.primary as Type?
    }

    /**
     * With no executor stored, the call is returned unchanged; otherwise the executor and call go
     * to zq.l.
     */
    override fun adapt(call: Call<Any?>): Any {
        val executor = this.secondary as Executor?
        return if (executor == null) call else zq.l(executor, call)
    }

    /**
     * Forwards the event to the handler in primary. A RemoteException is handed, with a message,
     * to the service's logger after m1_2.d runs on it, but it is dropped when the service's a is
     * null. Other exceptions propagate.
     */
    override fun g(origin: String?, name: String?, params: Bundle?, timestamp: Long) {
        try {
            (this.primary as zzdp).zza(origin, name, params, timestamp)
        } catch (e: RemoteException) {
            val measurement = (this.secondary as AppMeasurementDynamiteService).a
            if (measurement == null) {
                return
            }
            val logger = measurement.i
            m1_2.d(logger)
            logger.i.c("Event interceptor threw exception", e)
        }
    }

    /** Removes the values stored under [key] and prunes them from the other multi-value map. */
    fun removeMatching(key: c1_2) {
        // secondary is the map losing the entry under key; primary is the map its values are then
        // pruned from.
        val map = this.primary as m0_2
        val removed = (this.secondary as m0_2).d(key)
        if (removed != null) {
            if (removed !is h0_2) {
                throw ClassCastException()
            }
            val values = removed as s0_2
            val items = values.a
            val count = values.b
            for (index in 0 until count) {
                val item = items[index]
                if (item == null) {
                    throw NullPointerException(
                        "null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap"
                    )
                }
                if (item != null) {
                    throw ClassCastException()
                }
                val function = w_2(key, 23) as (Any?) -> Any?
                val value = map.d(null)
                if (value != null) {
                    if (value is h0_2) {
                        val list = value as s0_2
                        val size = list.b
                        val content = list.a
                        var removedCount = 0
                        val progression = 0 until size
                        var first = progression.first
                        val last = progression.last
                        // Each element is copied down by the number removed so far, and a match
                        // only raises that count. Example: [a, b, c] with b matching gives writes
                        // at 0, 1 and 1, so the list holds [a, c, c] with removedCount 1.
                        if (first <= last) {
                            // Compact the list in place, skipping elements matched by the predicate
                            while (true) {
                                content[first - removedCount] = content[first]
                                if (function(content[first]) as Boolean) {
                                    removedCount++
                                }
                                if (first == last) {
                                    break
                                }
                                first++
                            }
                        }
                        // Following the example, fill nulls slot 2 so the array becomes [a, c,
                        // null], and b drops from 3 to 2.
                        content.fill(null, size - removedCount, size)
                        list.b -= removedCount
                        if (list.d()) {
                            map.k(null)
                        }
                        // A list left with no elements is passed to map.m together with list.a().
                        if (list.b == 0) {
                            map.m(null, list.a())
                        }
                    } else if (function(value) as Boolean) {
                        map.k(null)
                    }
                }
            }
        }
    }
}
