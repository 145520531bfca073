/*
 * Runs one of several flow operator bodies, chosen by kind, and emits into the given collector.
 * Kind 0 applies a six-value combine transform, kind 2 a plain suspend transform, and kind 3
 * streams a dao observe query chosen by a flag. Kinds 1 and 4, and every other value, take a Pair
 * of an id and post ids and forward a post-observing flow from a different owner with emitAll.
 */
package io

import app.cache.impl.JsonCache
import app.coroutines.CombineHolder
import app.eventbatch.EventBatchRepository
import app.health.PostsViewModel
import app.home2.BatchProcessor
import app.home2.CategoryViewModel
import app.repository.MappingFlowCollector
import app.work.constraints.FlowWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import wo.m_2

/**
 * Shared flow operator bodies: [kind] selects the operator, [value] is the upstream value
 * and [target] holds the owner the operator reads from.
 */
public suspend fun flowOperator(kind: Int, collector: FlowCollector<Any?>, value: Any?, target: Any) {
    when (kind) {
        0 -> {
            // Applies the six-argument combine transform to the latest values.
            val values = value as Array<*>
            // values must hold at least six entries in the transform's parameter order, or
            // indexing throws.
            @Suppress("UNCHECKED_CAST")
            val transform = (target as CombineHolder).transform as (Any?, Any?, Any?, Any?, Any?, Any?) -> Any?
            collector.emit(transform(values[0], values[1], values[2], values[3], values[4], values[5]))
        }
        1 -> {
            val pair = value as Pair<*, *>
            // The first element may be any Number; toLong turns it into the id passed to
            // observePosts.
            val id = (pair.component1() as Number).toLong()
            @Suppress("UNCHECKED_CAST")
            val ids = pair.component2() as Set<Long>
            val flow: Flow<Any?> = if (ids.isNotEmpty()) {
                (target as PostsViewModel).postRepository.observePosts(id, ids.toList())
            } else {
                // An empty id set skips the repository and emits from a FlowWrapper over an empty
                // list instead.
                FlowWrapper(emptyList<Any?>(), 2)
            }
            collector.emitAll(flow)
        }
        2 -> {
            @Suppress("UNCHECKED_CAST")
            val transform = target as suspend (Any?) -> Any?
            collector.emit(transform(value))
        }
        3 -> {
            val eventBatchRepository = target as EventBatchRepository
            // true selects publisherSet and false selects setOfProviderSet as the key passed to
            // the dao's observe.
            val type = if (value as Boolean) eventBatchRepository.publisherSet as String else eventBatchRepository.setOfProviderSet as String
            val flow = m_2.k((eventBatchRepository.providerSet as JsonCache).dao.observe(type))
            m_2.o(collector)
            flow.collect(MappingFlowCollector(collector, 7))
        }
        4 -> {
            // Same as kind 1, but the ids arrive as a List and go to the loader unchanged.
            val pair = value as Pair<*, *>
            val id = (pair.component1() as Number).toLong()
            @Suppress("UNCHECKED_CAST")
            val ids = pair.component2() as List<Long>
            val flow: Flow<Any?> = if (ids.isNotEmpty()) {
                (target as BatchProcessor).loader.observePosts(id, ids)
            } else {
                FlowWrapper(emptyList<Any?>(), 2)
            }
            collector.emitAll(flow)
        }
        else -> {
            // Every kind outside 0 to 4 lands here, including negative values.
            val pair = value as Pair<*, *>
            val id = (pair.component1() as Number).toLong()
            @Suppress("UNCHECKED_CAST")
            val ids = pair.component2() as Set<Long>
            val flow: Flow<Any?> = if (ids.isNotEmpty()) {
                (target as CategoryViewModel).postRepository.observePosts(id, ids.toList())
            } else {
                FlowWrapper(emptyList<Any?>(), 2)
            }
            collector.emitAll(flow)
        }
    }
}
