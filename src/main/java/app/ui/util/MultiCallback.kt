/*
 * Bundles many unrelated callback roles into one class. Each constructor fixes an integer kind and
 * fills the two untyped slots first and second, and each interface method casts those slots to the
 * types its role expects. Roles include computing Reed-Solomon parity over a cached list of
 * generator polynomials, keeping a lazily built read-only map snapshot, handling window insets for
 * a ViewPager or a padding applier, forwarding okhttp results to an ApiCallback, saving a post
 * like, and chaining a messaging task. A method only works on an instance built by the constructor
 * for its role; otherwise its casts fail.
 */
package app.ui.util

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import app.ads.AdLogger
import app.api.ApiCall
import app.api.ApiCallback
import app.api.ApiErrors
import app.api.ApiResponse
import app.api.RemoteCall
import app.collections.ArrayBuffer
import app.core.Host
import app.core.SwitchAction
import app.events.EventListener
import app.events.EventSource
import app.insets.InsetsApplier
import app.billing.Period
import app.messaging.RpcClient
import app.messaging.RpcContinuations
import app.messaging.TaskExecutors
import app.reedsolomon.GaloisField
import app.reedsolomon.GaloisPoly
import app.repository.PostLikeRepository
import app.repository.SavePostLikeLambda
import app.tasks.TaskContinuation
import app.view.ViewInsets
import app.view.ViewTagHolder
import app.view.WindowInsetsListener
import com.google.android.gms.internal.ads.zzaqg
import com.google.android.gms.internal.ads.zzaql
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.lorlevex.news.server.json.social.RawPostLikeResponse
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * A callback whose role is chosen by [kind]; [first] and [second] hold the state of that role.
 */
class MultiCallback : zzaqg, WindowInsetsListener, EventListener, TaskContinuation, ApiCallback, Callback {
    /**
     * Selects the role, but only onApplyWindowInsets (3 versus any other value) and toString (13)
     * read it; the other methods rely on the slot contents alone.
     */
    val kind: Int
    var first: Any? = null
    var second: Any? = null

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Works like the three-argument constructor but stores first and second swapped; dummySwap is
     * never read and only selects this overload.
     */
    constructor(kind: Int, first: Any?, second: Any?, dummySwap: Boolean) {
        this.kind = kind
        this.first = second
        this.second = first
    }

    /**
     * Leaves first null, so only second holds the host.
     */
    constructor(host: Host) {
        kind = 6
        second = host
    }

    /**
     * Seeds the generator cache with the constant polynomial 1, which is the degree-0 generator,
     * so correctErrors can extend the list by one linear factor per degree.
     */
    constructor(field: GaloisField) {
        kind = 2
        first = field
        second = ArrayList<GaloisPoly>()
        (second as MutableList<GaloisPoly>).add(GaloisPoly(field, intArrayOf(1)))
    }

    /**
     * Only kinds 7 and 12 get initial slot contents; every other kind leaves both slots null. For
     * kind 12, getCachedMap relies on second starting null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {
                first = SwitchAction(17)
                second = ArrayBuffer(16)
            }
            12 -> {
                first = HashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Stores the collection as converted by ImmutableList.p and keeps the int array as given.
     */
    constructor(collection: com.google.common.collect.f_2<*>, values: IntArray) {
        kind = 8
        first = ImmutableList.p(collection)
        second = values
    }

    /**
     * The Rect in first is scratch space that every inset pass reuses instead of allocating a new
     * one per call.
     */
    constructor(viewPager: ViewPager) {
        kind = 9
        second = viewPager
        first = Rect()
    }

    /**
     * Computes Reed-Solomon parity. It treats the first received.size - numEcBytes entries as data
     * coefficients, divides data times x^numEcBytes by the generator of degree numEcBytes, and
     * overwrites the last numEcBytes entries with the remainder. Example: with size 10 and
     * numEcBytes 3, indices 0..6 stay as data and parity goes into 7..9. Requires an instance
     * built from a GaloisField.
     */
    fun correctErrors(numEcBytes: Int, received: IntArray) {
        val field = first as GaloisField

        if (numEcBytes == 0) {
            throw IllegalArgumentException("No error correction bytes")
        }
        val numDataBytes = received.size - numEcBytes
        if (numDataBytes <= 0) {
            throw IllegalArgumentException("No data bytes provided")
        }
        @Suppress("UNCHECKED_CAST")
        val generators = second as ArrayList<GaloisPoly>
        // The cache holds the generators for degrees 0 up to size - 1. A request for an uncached
        // degree builds every missing degree in order, because each generator is the previous one
        // times a new linear factor.
        if (numEcBytes >= generators.size) {
            // Extends the cached generator polynomials up to the requested degree.
            var lastGenerator = generators.last()
            // For degree d the factor is x + exp[d - 1 + generatorBase]. Starting from the cached
            // [1] with numEcBytes 3, this appends degrees 1, 2 and 3, and the list ends at size 4.
            for (d in generators.size..numEcBytes) {
                var nextCoefficients = IntArray(2)
                nextCoefficients[0] = 1
                nextCoefficients[1] = field.expTable[d - 1 + field.generatorBase]
                if (nextCoefficients[0] == 0) {
                    var firstNonZero = 1
                    while (firstNonZero < 2 && nextCoefficients[firstNonZero] == 0) {
                        firstNonZero++
                    }
                    if (firstNonZero == 2) {
                        nextCoefficients = intArrayOf(0)
                    } else {
                        val length = 2 - firstNonZero
                        val stripped = IntArray(length)
                        System.arraycopy(nextCoefficients, firstNonZero, stripped, 0, length)
                        nextCoefficients = stripped
                    }
                }
                val polyField = lastGenerator.field
                if (polyField != field) {
                    throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
                }
                val lastCoefficients = lastGenerator.coefficients
                // A zero polynomial on either side yields the field's zero polynomial instead of a
                // product.
                if (lastCoefficients[0] == 0 || nextCoefficients[0] == 0) {
                    lastGenerator = polyField.zero
                } else {
                    val lastLength = lastCoefficients.size
                    val nextLength = nextCoefficients.size
                    // Schoolbook multiplication where field addition is xor, so each term is xored
                    // into slot i + j; inputs of length 3 and 2 give 4 coefficients.
                    val product = IntArray(lastLength + nextLength - 1)
                    for (i in 0 until lastLength) {
                        val coefficient = lastCoefficients[i]
                        for (j in 0 until nextLength) {
                            product[i + j] = product[i + j] xor polyField.multiply(coefficient, nextCoefficients[j])
                        }
                    }
                    lastGenerator = GaloisPoly(polyField, product)
                }
                generators.add(lastGenerator)
            }
        }

        // Index numEcBytes holds the generator of degree numEcBytes, which matches the number of
        // parity entries to write.
        val generator = generators[numEcBytes]

        var infoCoefficients = IntArray(numDataBytes)
        System.arraycopy(received, 0, infoCoefficients, 0, numDataBytes)
        if (numDataBytes == 0) {
            throw IllegalArgumentException()
        }
        // Strips leading zero coefficients.
        if (numDataBytes > 1 && infoCoefficients[0] == 0) {
            var firstNonZero = 1
            while (firstNonZero < numDataBytes && infoCoefficients[firstNonZero] == 0) {
                firstNonZero++
            }
            if (firstNonZero == numDataBytes) {
                infoCoefficients = intArrayOf(0)
            } else {
                val length = numDataBytes - firstNonZero
                val stripped = IntArray(length)
                System.arraycopy(infoCoefficients, firstNonZero, stripped, 0, length)
                infoCoefficients = stripped
            }
        }
        if (numEcBytes < 0) {
            throw IllegalArgumentException()
        }
        val infoLength = infoCoefficients.size
        // Appending numEcBytes zero slots multiplies the data polynomial by x^numEcBytes, which
        // makes room for the parity terms; multiplying by 1 leaves each coefficient unchanged.
        val shifted = IntArray(infoLength + numEcBytes)
        for (i in 0 until infoLength) {
            shifted[i] = field.multiply(infoCoefficients[i], 1)
        }
        var remainder = GaloisPoly(field, shifted)

        // Divides the shifted message by the generator; the remainder holds the error correction bytes.
        val generatorCoefficients = generator.coefficients
        val sameField = field == generator.field
        val zero = field.zero
        if (!sameField) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        if (generatorCoefficients[0] == 0) {
            throw IllegalArgumentException("Divide by 0")
        }
        val generatorDegree = generator.degree()
        val denominatorLeadingTerm = generatorCoefficients[generatorCoefficients.size - 1 - generatorDegree]
        if (denominatorLeadingTerm == 0) {
            throw ArithmeticException()
        }
        // Inverse of the generator's leading coefficient, read as exp[size - 1 - log(lead)].
        // Scaling by it makes each step's factor cancel the remainder's leading term exactly.
        val scale = field.expTable[field.size - field.logTable[denominatorLeadingTerm] - 1]
        var quotient = zero
        // Long division. Each pass xors away the generator times c·x^k, where k is the degree gap
        // and c is the remainder's lead divided by the generator's. This lowers the remainder's
        // degree until it is below the generator's or the remainder's first coefficient is zero.
        while (true) {
            val remainderCoefficients = remainder.coefficients
            if (remainder.degree() < generator.degree() || remainderCoefficients[0] == 0) {
                break
            }
            var degreeDifference = remainder.degree() - generator.degree()
            val remainderDegree = remainder.degree()
            val fMultiplyScalar = field.multiply(
                remainderCoefficients[remainderCoefficients.size - 1 - remainderDegree],
                scale,
            )
            val termField = generator.field
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val term: GaloisPoly
            if (fMultiplyScalar == 0) {
                term = termField.zero
            } else {
                val length = generatorCoefficients.size
                val termCoefficients = IntArray(length + degreeDifference)
                for (i in 0 until length) {
                    termCoefficients[i] = termField.multiply(generatorCoefficients[i], fMultiplyScalar)
                }
                term = GaloisPoly(termField, termCoefficients)
            }
            if (degreeDifference < 0) {
                throw IllegalArgumentException()
            }
            val monomial: GaloisPoly
            if (fMultiplyScalar == 0) {
                monomial = zero
            } else {
                // A length of degreeDifference + 1 with the scalar first encodes the monomial
                // c·x^degreeDifference in highest-first order.
                degreeDifference++
                val monomialCoefficients = IntArray(degreeDifference)
                monomialCoefficients[0] = fMultiplyScalar
                monomial = GaloisPoly(field, monomialCoefficients)
            }
            quotient = quotient.addOrSubtract(monomial)
            remainder = remainder.addOrSubtract(term)
        }

        // Only the remainder is kept; the quotient accumulated in the loop is discarded.
        val remainder2 = arrayOf(quotient, remainder)[1].coefficients
        // A remainder shorter than numEcBytes has implicit high-order zeros, which are written
        // first so the parity stays right-aligned. Example: numEcBytes 3 with a 2-coefficient
        // remainder zeroes index numDataBytes and copies the remainder into the next two slots.
        val numZeroCoefficients = numEcBytes - remainder2.size
        for (i4 in 0 until numZeroCoefficients) {
            received[numDataBytes + i4] = 0
        }
        System.arraycopy(remainder2, 0, received, numDataBytes + numZeroCoefficients, remainder2.size)
    }

    /**
     * Builds the snapshot from the map in first on the first call and returns that same
     * unmodifiable copy afterwards, so later changes to the map in first are not seen.
     * Synchronization keeps concurrent first calls from building two copies.
     */
    @Synchronized fun getCachedMap(): Map<*, *> {
        if (second == null) {
            val s = first as HashMap<*, *>
            second = Collections.unmodifiableMap(HashMap(s))
        }
        return second as Map<*, *>
    }

    /**
     * Forwards to the listener in first when one is set; with no listener the event is dropped.
     */
    override fun onMeasured(time: Long, position: Long, duration: Long, label: String?) {
        val first = first as EventListener?
        if (first != null) {
            first.onMeasured(time, position, duration, label)
        }
    }

    override fun onApplyWindowInsets(insets: ViewInsets, view: View): ViewInsets {
        when (kind) {
            // Hands applyPadding a fresh Period(2) filled with the stored values, so the Period
            // object held in second is never passed out.
            3 -> {
                val first = first as InsetsApplier
                val second = second as Period
                val period = Period(2)
                period.years = second.years
                period.months = second.months
                period.weeks = second.weeks
                period.days = second.days
                return first.applyPadding(view, insets, period)
            }
            else -> {
                // Applies the insets to the pager, then gives every child the same insets and
                // keeps, per side, the smallest value any child returns. Only what every child
                // left unconsumed is reported upward. Example: a top inset of 24, with children
                // returning 24 and 0, yields a top of 0.
                val second: ViewGroup = second as ViewPager

                var initialViewPaddings = ViewTagHolder.applyInsets(insets, view)

                // Consumed insets are returned as they are, without visiting the children.
                if (!initialViewPaddings.impl.isConsumed()) {
                    val originalViewPadding = first as Rect
                    originalViewPadding.left = initialViewPaddings.left()
                    originalViewPadding.top = initialViewPaddings.top()
                    originalViewPadding.right = initialViewPaddings.right()
                    originalViewPadding.bottom = initialViewPaddings.bottom()

                    val count = second.childCount
                    for (i in 0 until count) {
                        val updatedInsets = ViewTagHolder.dispatchInsets(initialViewPaddings, second.getChildAt(i))
                        originalViewPadding.left = min(updatedInsets.left(), originalViewPadding.left)
                        originalViewPadding.top = min(updatedInsets.top(), originalViewPadding.top)
                        originalViewPadding.right = min(updatedInsets.right(), originalViewPadding.right)
                        originalViewPadding.bottom = min(updatedInsets.bottom(), originalViewPadding.bottom)
                    }
                    initialViewPaddings = initialViewPaddings.replace(
                        originalViewPadding.left,
                        originalViewPadding.top,
                        originalViewPadding.right,
                        originalViewPadding.bottom,
                    )
                }
                return initialViewPaddings
            }
        }
    }

    /**
     * Clears the pending field of the EventSource before forwarding, even when no listener is set.
     */
    override fun onLoaded(label: String?, time: Long, code: Int, payload: Any?, position: Long, duration: Long) {
        (second as EventSource).pending = null
        val first = first as EventListener?
        if (first != null) {
            first.onLoaded(label, time, code, payload, position, duration)
        }
    }

    /**
     * Sets the flag in first to false if there is one; the call and the error are ignored.
     */
    override fun onFailure(call: RemoteCall, t: Throwable) {
        val first = first as AtomicBoolean?
        if (first != null) {
            first.set(false)
        }
    }

    /**
     * Forwards the network error to the ApiCallback in first, together with the ApiCall in second.
     * Anything the callback throws goes through throwIfFatal and is otherwise only printed, so it
     * does not propagate to the caller.
     */
    override fun onFailure(call: Call, e: IOException) {
        try {
            (first as ApiCallback).onFailure(second as ApiCall, e)
        } catch (t: Throwable) {
            ApiErrors.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val mainCallback = first as ApiCallback
        val apiCall = second as ApiCall

        // A conversion failure is reported through onFailure, and onSuccess is then skipped.
        // Errors thrown by either callback go through throwIfFatal and are otherwise only printed.
        val apiResponse: ApiResponse
        try {
            apiResponse = apiCall.convert(response)
        } catch (t: Throwable) {
            ApiErrors.throwIfFatal(t)
            try {
                mainCallback.onFailure(apiCall, t)
            } catch (t2: Throwable) {
                ApiErrors.throwIfFatal(t2)
                t2.printStackTrace()
            }
            return
        }
        try {
            mainCallback.onSuccess(apiCall, apiResponse)
        } catch (t: Throwable) {
            ApiErrors.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    /**
     * Only a successful HTTP response whose body carries a post like starts the save, launched on
     * the repository's scope and ioContext with the flag passed along untouched. Every other
     * outcome sets the flag to false here.
     */
    override fun onSuccess(call: RemoteCall, response: ApiResponse) {
        val first = first as AtomicBoolean?
        val body = response.body as RawPostLikeResponse?
        if (response.raw.isSuccessful && body != null) {
            val postLike = body.postLike
            if (postLike != null) {
                val repository = second as PostLikeRepository
                @Suppress("UNCHECKED_CAST")
                repository.scope.launch(
                    repository.ioContext,
                    block = SavePostLikeLambda(repository, postLike, first, null, 0) as suspend CoroutineScope.() -> Unit,
                )
                return
            }
        }
        if (first != null) {
            first.set(false)
        }
    }

    /**
     * Returns the task unchanged when task.o() is false or its result bundle lacks the
     * google.messenger key. Otherwise it sends the bundle in second through the client in first
     * and continues the result with RpcContinuations.response on the immediate executor.
     */
    override fun then(task: Task<*>): Any? {
        val first = first as RpcClient
        val second = second as Bundle
        if (!task.o()) {
            return task
        }
        val bundle = task.k() as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) {
            first.send(second).p(TaskExecutors.immediate, RpcContinuations.response)
        } else {
            task
        }
    }

    /**
     * Only kind 13 has custom text, which shows second as the end reason and first as the end
     * state.
     */
    override fun toString(): String {
        return when (kind) {
            13 -> "AnimationResult(endReason=${this@MultiCallback.second}, endState=${first})"
            else -> super.toString()
        }
    }

    /**
     * Logs the URL held in first together with the error text, then calls zzc(null) on the holder
     * in second.
     */
    override fun zza(error: zzaql) {
        val s = error.toString()
        AdLogger.log("Failed to load URL: " + (first as String?) + "\n" + s)
        (second as UrlLoadResult).zzc(null)
    }
}
