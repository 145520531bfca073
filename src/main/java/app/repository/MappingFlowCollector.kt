/*
 * Adapts one upstream flow value to the shape a downstream collector expects, picking the
 * transformation by the integer kind given at construction. Each emit casts the incoming value to
 * the type that kind assumes, derives a single result and emits exactly one value downstream,
 * except kind 1, which can drop nulls. Several kinds share identical logic: 3, 8 and 11 extract a
 * timestamp; 4, 10 and any unlisted kind build a map keyed by post id; 6 and 7 parse JSON into a
 * Result.
 */
package app.repository

import app.model.ArticleState
import app.model.PlaySubscription
import app.pipa.state.Clock
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.features.search.PostCountBookmarks
import com.lorlevex.news.server.Result
import com.lorlevex.news.server.json.golang.GolangJsonResponse
import com.lorlevex.news.server.json.golang.Post
import ia.i_2
import il.c0_2
import jl.f_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Transforms each emitted value according to [kind] and forwards the result to [downstream].
 */
class MappingFlowCollector(
    val downstream: FlowCollector<*>,
    val kind: Int
) : FlowCollector<Any?> {
    /**
     * The value casts are checked at runtime, so a value of the wrong type for the configured kind
     * throws ClassCastException before anything is emitted.
     */
    override suspend fun emit(value: Any?) {
        when(kind) {
            0 -> {
                // First subscription that is still active
                (downstream as FlowCollector<PlaySubscription?>).emit(
                    (value as List<PlaySubscription>).firstOrNull {
                        // A null expiry counts as 0, so that subscription never matches. With the
                        // clock at 1000 and an expiry of 2000 it is active. An empty list or no
                        // active entry emits null.
                        Clock.currentTimeMillis() < (it.activeUntilMillisec ?: 0L)
                    }
                )
            }
            1 -> {
                // Only non-null values are forwarded
                if (value != null) {
                    (downstream as FlowCollector<Any>).emit(value)
                }
            }
            2 -> {
                // A null value and any non-Success result both lead to null being emitted.
                val result = value as Result<*>?
                (downstream as FlowCollector<GetAdsSettingsResponse?>)
                    .emit(
                        if (result is Result.Success<*>) result.data as GetAdsSettingsResponse? else null
                    )
            }
            3 -> {
                (downstream as FlowCollector<Long>)
                    .emit((value as ArticleState).updatedAt)
            }
            4 -> {
                (downstream as FlowCollector<Map<Long, PostCountBookmarks>>)
                    .emit(
                        (value as List<PostCountBookmarks>).fold(mutableMapOf()) { acc, item ->
                            acc[item.postId] = item
                            // Later items overwrite earlier ones with the same postId, so two
                            // entries with postId 5 leave only the last one. An empty list yields
                            // an empty map.
                            acc
                        }
                    )
            }
            // Emits true only for a present subscription that is not local; a null subscription
            // yields false.
            5 -> {
                (downstream as FlowCollector<Boolean>)
                    .emit((value as PlaySubscription?)?.isLocal()?.not() ?: false)
            }
            6 -> {
                // A null string skips parsing and ends as Result.Error.
                val json = value as String?
                (downstream as FlowCollector<Any>).emit(
                    try {
                        json?.let {
                            c0_2(i_2(1)).a(
                                GolangJsonResponse::class.java, f_2.a, null
                            ).fromJson(
                                it
                            )
                        }
                    } catch (ex: Exception) {
                        // Any parse exception is turned into null, so the failure surfaces
                        // downstream as Result.Error rather than ending the flow.
                        null
                    }.let { result ->
                        return@let if (result is GolangJsonResponse) Result.Success(result)
                        else Result.Error()
                    }
                )
            }
            7 -> {
                // Same parsing and Result wrapping as kind 6.
                val json = value as String?
                (downstream as FlowCollector<Any>).emit(
                    try {
                        json?.let {
                            c0_2(i_2(1)).a(
                                GolangJsonResponse::class.java, f_2.a, null
                            ).fromJson(
                                it
                            )
                        }
                    } catch (ex: Exception) {
                        null
                    }.let { result ->
                        return@let if (result is GolangJsonResponse) Result.Success(result)
                        else Result.Error()
                    }
                )
            }
            8 -> {
                (downstream as FlowCollector<Long>).emit((value as ArticleState).updatedAt)
            }
            // Emits one user id per post, keeping list order and duplicates.
            9 -> {
                (downstream as FlowCollector<List<Long>>).emit(
                    (value as List<Post>).map { post -> post.userId })
            }
            10 -> {
                (downstream as FlowCollector<Map<Long, PostCountBookmarks>>).emit(
                    (value as List<PostCountBookmarks>).fold(mutableMapOf()) { acc, item ->
                        acc[item.postId] = item
                        acc
                    }
                )
            }
            // Any kind outside 0 to 11, including negative values, reaches the else branch and
            // must therefore receive a list of PostCountBookmarks.
            11 -> {
                (downstream as FlowCollector<Long>).emit((value as ArticleState).updatedAt)
            }
            else -> {
                (downstream as FlowCollector<Map<Long, PostCountBookmarks>>).emit(
                    (value as List<PostCountBookmarks>).fold(mutableMapOf()) { acc, item ->
                        acc[item.postId] = item
                        acc
                    }
                )
            }
        }

    }
}
