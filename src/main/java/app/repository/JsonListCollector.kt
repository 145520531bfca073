/*
 * Turns each emitted value into a downstream emission in one of two ways, chosen by the
 * constructor that built the collector. The JSON path decodes a string with the cache's Gson and
 * emits a Result to the wrapped collector. The context path runs a resumable lambda undispatched
 * in a stored coroutine context. Only the fields set by the chosen constructor are initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.repository

import app.billing.ResumableLambda
import app.cache.impl.JsonCache
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.internal.threadContextElements
import com.lorlevex.news.server.Result
import java.lang.reflect.Type
import kotlin.coroutines.CoroutineContext

class JsonListCollector : FlowCollector<Any?> {
    private val mode: Int
    private lateinit var upstream: FlowCollector<Any?>
    private lateinit var cache: JsonCache
    private var type: Type? = null
    private lateinit var context: CoroutineContext
    private lateinit var scope: Any
    private lateinit var lambda: ResumableLambda

    constructor(upstream: FlowCollector<Any?>, cache: JsonCache, type: Type?) {
        mode = 0
        this.upstream = upstream
        this.cache = cache
        this.type = type
    }

    constructor(upstream: FlowCollector<Any?>, context: CoroutineContext) {
        mode = 1
        this.context = context
        // Computed once, so that each emit can pass it to withContextUndispatched.
        this.scope = threadContextElements(context)
        this.lambda = ResumableLambda(20, upstream, null)
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            // Parses the emitted JSON string into a list and forwards it as a Result
            0 -> {
                val s = value as String?
                val o1: Any? = try {
                    // A null type falls back to raw List, so elements come back as Gson's untyped
                    // objects. Malformed JSON throws and becomes null.
                    cache.gson.fromJson(s,
                        TypeToken.get(type ?: List::class.java)
                    )
                } catch (e: Exception) {
                    null
                }
                // Anything that is not a list, including null input or a JSON object, becomes
                // Result.Error, so upstream gets exactly one Result per value.
                val o2: Result<*> = if (o1 is List<*>) Result.Success(o1 as List<*>?) else Result.Error()
                this.upstream.emit(o2)
            }
            // Forwards the value within the collector's context
            else -> {
                withContextUndispatched(this.context, value, this.scope, this.lambda as suspend (Any?) -> Any?)
            }
        }
    }
}
