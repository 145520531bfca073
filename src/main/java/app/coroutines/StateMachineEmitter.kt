/*
 * Runs one of several per-value behaviours chosen by kind, casting first and second to what that
 * kind needs. For most kinds, first is the downstream collector that receives the transformed
 * value; kind 12 instead updates a fragment and its tab layout. A kind with no branch drops the
 * value silently. If a kind is paired with the wrong first or second types, emit throws
 * ClassCastException at the cast.
 */
package app.coroutines

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.Result
import kotlinx.coroutines.flow.FlowCollector
import flow.internal.AbortFlowException
import ads.AdsSettingsQueryParams
import app.cache.impl.JsonCache
import util.DeviceUtils
import android.app.Application
import app.home.feed.TopNewsViewModel
import app.home.HomeNewsFragment
import app.ui.tasks.TabScrollTask

// Flow collector whose behaviour is selected by [kind]; [first] and [second]
// hold the objects that the selected behaviour works on.
class StateMachineEmitter(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : FlowCollector<Any?> {

    constructor(downstream: FlowCollector<Any?>, action: suspend (Any?) -> Unit) :
        this(11, downstream, action)

    /**
     * The predicate is stored in second and downstream in first, the reverse of the parameter
     * order.
     */
    constructor(predicate: suspend (Any?) -> Boolean, downstream: FlowCollector<Any?>) :
        this(9, downstream, predicate)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val downstream = first as FlowCollector<Any?>
                val terms = value as Set<String>
                val keywords = second as Array<String>
                // Keeps each keyword that starts with any term, e.g. terms {"ne"} with keywords
                // ["news","net","top"] give {"news","net"}; the set holds a keyword once even when
                // several terms match it.
                val matchedWords = buildSet {
                    for (keyword in keywords) {
                        for (term in terms) {
                            if (keyword.startsWith(term)) {
                                add(keyword)
                            }
                        }
                    }
                }
                // An empty match set is not emitted, so downstream only ever sees non-empty sets.
                val toEmit = matchedWords.takeIf { it.isNotEmpty() }
                if (toEmit != null) {
                    downstream.emit(toEmit)
                }
            }
            3 -> {
                val downstream = first as FlowCollector<Any?>
                val categoryId = value as String
                val isTablet = DeviceUtils.isTablet((second as TopNewsViewModel).getApplication<Application>())
                val adsSettings = AdsSettingsQueryParams(categoryId, isTablet)
                downstream.emit(adsSettings)
            }
            8 -> {
                val downstream = first as FlowCollector<Any?>
                val json = value as String
                var response: Any? = null
                // A parse exception leaves response null, so the catch turns bad JSON into
                // Result.Error instead of failing the flow.
                try {
                    response = (second as JsonCache).gson.fromJson(json, GetAdsSettingsResponse::class.java)
                } catch (e: Exception) {
                }
                val result = if (response is GetAdsSettingsResponse) Result.Success(response) else Result.Error()
                downstream.emit(result)
            }
            9 -> {
                val predicate = second as suspend (Any?) -> Boolean
                // The first rejected value throws AbortFlowException carrying this collector,
                // ending collection; earlier accepted values were already forwarded.
                if (predicate(value)) {
                    (first as FlowCollector<Any?>).emit(value)
                } else {
                    throw AbortFlowException(this)
                }
            }
            11 -> {
                val downstream = first as FlowCollector<Any?>
                val action = second as suspend (Any?) -> Any?
                action(value)
                // The action finishes before forwarding, so its side effects come first.
                downstream.emit(value)
            }
            12 -> {
                val enabled = value as Boolean
                val fragment = first as HomeNewsFragment
                // Only a real change of the flag does any work, so repeated equal values post
                // nothing.
                if (fragment.restoreSelection != enabled) {
                    fragment.restoreSelection = enabled
                    val tabs = fragment.menuItems
                    if (tabs != null) {
                        val view: View = second as TabLayout
                        // The scroll task is queued on the view and runs later, and only if tabs
                        // exist; the flag above is updated even when no task is posted.
                        if (tabs.isNotEmpty()) {
                            view.post(TabScrollTask(3, view as TabLayout, tabs, fragment, enabled))
                        }
                    }
                }
            }
        }
    }
}
