package app.coroutines

import android.view.View
import android.widget.ProgressBar
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.RippleNode
import androidx.compose.material.ripple.StateLayer
import androidx.compose.ui.node.invalidateDraw
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.lorlevex.news.db.entities.PostWrapper
import com.lorlevex.news.features.ads.GetAdsSettingsResponse
import com.lorlevex.news.server.Result
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import flow.internal.AbortFlowException
import kotlinx.coroutines.launch
import ads.AdsSettingsQueryParams
import app.ads.cache.AdsSettingsCache
import app.article.ArticlePagerFragment
import app.article.ArticleUiState
import app.article.ArticleViewModel
import app.author.ui.TermPostsViewModel
import util.DeviceUtils
import android.app.Application
import app.author.ui.TermInfo
import app.home.feed.TopNewsViewModel
import app.model.MapTypeToken
import app.news.HomeNewsViewModel
import app.repository.SettingsRepository
import app.state.StateChange
import app.state.StateDispatcher
import app.state.target.StateTarget
import app.tabs.SectionTabsFragment
import app.util.IndexedRunnable

// The ripple state layer's default fade: 15 ms, linear (material-ripple keeps its own copy private).
private val DefaultTweenSpec = TweenSpec<Float>(durationMillis = 15, easing = LinearEasing)

// Flow collector whose behaviour is selected by [kind]; [first] and [second]
// hold the objects that the selected behaviour works on.
class StateMachineEmitter(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : FlowCollector<Any?> {

    /**
     * Produces kind 11: runs action on each value, then forwards that same value downstream.
     */
    constructor(downstream: FlowCollector<Any?>, action: suspend (Any?) -> Unit) :
        this(11, downstream, action)

    /**
     * Produces kind 9. The predicate is stored in second and the downstream in first, the reverse
     * of the argument order.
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
                val matchedWords = buildSet {
                    for (keyword in keywords) {
                        for (term in terms) {
                            if (keyword.startsWith(term)) {
                                add(keyword)
                            }
                        }
                    }
                }
                // Nothing is emitted when no keyword starts with any term. Each keyword appears
                // once even if several terms match it. For example, terms {"ap"} and keywords
                // ["apple", "banana", "apex"] give {"apple", "apex"}.
                val toEmit = matchedWords.takeIf { it.isNotEmpty() }
                if (toEmit != null) {
                    downstream.emit(toEmit)
                }
            }
            1 -> {
                val state = value as ArticleUiState
                val pager = first as ArticlePagerFragment
                // A state with no post ids is ignored, so the progress bar stays visible.
                if (state.postIds.isNotEmpty()) {
                    val pagerAdapter = pager.pagerAdapter
                    pagerAdapter.setArticleState(state)
                    pagerAdapter.notifyDataSetChanged()
                    pager.pageIndex = state.getStartIndex()

                    // The jump happens only when the page differs. Passing false moves there
                    // without a smooth scroll.
                    if (pager.viewPager.currentItem != state.getStartIndex()) {
                        pager.viewPager.setCurrentItem(state.getStartIndex(), false)
                    }
                    (second as ProgressBar).visibility = View.GONE
                }
            }
            2 -> {
                val downstream = first as FlowCollector<Any?>
                // A null wrapper is passed downstream as null.
                val wrapper = value as PostWrapper?
                var result: Any? = null
                if (wrapper != null) {
                    val post = wrapper.post
                    if (post != null) {
                        post.extras = null
                    }
                    val viewModel = second as ArticleViewModel
                    wrapper.sourceId = viewModel.sourceId
                    // The post's own source name takes priority over the view model's.
                    wrapper.sourceName = post?.sourceName ?: viewModel.sourceName
                    wrapper.sourceType = viewModel.sourceType
                    wrapper.sourcePath = viewModel.sourcePath
                    wrapper.sourceLabel = viewModel.sourceLabel
                    wrapper.sourceIndex = viewModel.sourceIndex
                    val tagsJson = post?.tagsJson
                    val tags = ArrayList<String>()
                    // Missing or malformed tag JSON leaves the tag list empty instead of failing
                    // the emit.
                    try {
                        val parsed = Gson().fromJson(tagsJson, Array<String>::class.java)
                        if (parsed != null) {
                            tags.addAll(parsed)
                        }
                    } catch (e: Exception) {
                    }
                    wrapper.tags = tags
                    val metadataJson = post?.metadataJson
                    var metadata: Map<*, *>? = null
                    // A metadata parse failure leaves metadata null.
                    try {
                        metadata = Gson().fromJson(metadataJson, MapTypeToken().type)
                    } catch (e: Exception) {
                    }
                    wrapper.metadata = metadata
                    result = wrapper
                }
                downstream.emit(result)
            }
            3 -> {
                val downstream = first as FlowCollector<Any?>
                val categoryId = value as String
                val isTablet = DeviceUtils.isTablet((second as TopNewsViewModel).getApplication<Application>())
                val adsSettings = AdsSettingsQueryParams(categoryId, isTablet)
                downstream.emit(adsSettings)
            }
            4 -> {
                val interaction = value as Interaction
                val node = first as RippleNode
                if (interaction is PressInteraction) {
                    // Presses that arrive before the node has a size are queued, not dropped.
                    if (node.hasValidSize) {
                        node.handlePressInteraction(interaction)
                    } else {
                        node.pendingInteractions.add(interaction)
                    }
                } else {
                    val scope = second as CoroutineScope
                    // The state layer is created on first use, and a redraw is requested so it
                    // gets drawn.
                    val stateLayer = node.stateLayer ?: StateLayer(node.bounded, node.rippleAlpha).also {
                        node.invalidateDraw()
                        node.stateLayer = it
                    }
                    val interactions = stateLayer.interactions
                    // An end event removes its matching start event. Any other interaction type
                    // leaves the state untouched.
                    when (interaction) {
                        is HoverInteraction.Enter -> interactions.add(interaction)
                        is HoverInteraction.Exit -> interactions.remove(interaction.enter)
                        is FocusInteraction.Focus -> interactions.add(interaction)
                        is FocusInteraction.Unfocus -> interactions.remove(interaction.focus)
                        is DragInteraction.Start -> interactions.add(interaction)
                        is DragInteraction.Stop -> interactions.remove(interaction.start)
                        is DragInteraction.Cancel -> interactions.remove(interaction.start)
                        else -> return
                    }

                    // The most recent interaction still active decides the layer's alpha.
                    val newInteraction = interactions.lastOrNull()
                    if (stateLayer.currentInteraction != newInteraction) {
                        if (newInteraction != null) {
                            stateLayer.rippleAlpha()
                            // Target alphas are 0.08 for hover, 0.1 for focus and 0.16 for drag.
                            val targetAlpha = when (newInteraction) {
                                is HoverInteraction.Enter -> 0.08f
                                is FocusInteraction.Focus -> 0.1f
                                is DragInteraction.Start -> 0.16f
                                else -> 0f
                            }
                            val incomingSpec: AnimationSpec<Float> = when (newInteraction) {
                                is HoverInteraction.Enter -> DefaultTweenSpec
                                is FocusInteraction.Focus -> TweenSpec(durationMillis = 45, easing = LinearEasing)
                                is DragInteraction.Start -> TweenSpec(durationMillis = 45, easing = LinearEasing)
                                else -> DefaultTweenSpec
                            }
                            scope.launch { stateLayer.animatedAlpha.animateTo(targetAlpha, incomingSpec) }
                        } else {
                            val current = stateLayer.currentInteraction
                            // A drag fades out linearly over 150 ms. Everything else fades with
                            // the default tween.
                            val outgoingSpec: AnimationSpec<Float> = if (current is DragInteraction.Start) {
                                TweenSpec(durationMillis = 150, easing = LinearEasing)
                            } else {
                                DefaultTweenSpec
                            }
                            scope.launch { stateLayer.animatedAlpha.animateTo(0f, outgoingSpec) }
                        }
                        // This is recorded even when null, so the next incoming interaction is
                        // seen as a change.
                        stateLayer.currentInteraction = newInteraction
                    }
                }
            }
            5 -> {
                val change = value as StateChange
                (first as StateDispatcher).dispatch(second as StateTarget, change)
            }
            6 -> {
                val downstream = first as FlowCollector<Any?>
                val termInfo = value as TermInfo
                // An invalid term skips the repository and yields an empty success.
                val result = if (!termInfo.isValid()) {
                    Result.Success(emptyList<Any?>())
                } else {
                    (second as TermPostsViewModel).repository.getTermPosts(termInfo.termId.toInt())
                }
                downstream.emit(result)
            }
            7 -> {
                val downstream = first as FlowCollector<Any?>
                val text = value as String
                // An empty string is replaced by the repository's default value.
                val resolved = if (text.length == 0) (second as SettingsRepository).defaultValue.value else text
                downstream.emit(resolved)
            }
            8 -> {
                val downstream = first as FlowCollector<Any?>
                val json = value as String
                var response: Any? = null
                try {
                    response = (second as AdsSettingsCache).gson.fromJson(json, GetAdsSettingsResponse::class.java)
                } catch (e: Exception) {
                }
                // A parse failure, or a null result from empty input, becomes an error rather than
                // an exception.
                val result = if (response is GetAdsSettingsResponse) Result.Success(response) else Result.Error()
                downstream.emit(result)
            }
            9 -> {
                val predicate = second as suspend (Any?) -> Boolean
                if (predicate(value)) {
                    (first as FlowCollector<Any?>).emit(value)
                } else {
                    // The abort carries this collector, so the operator that catches it can tell
                    // its own stop from one thrown by another collector. The first value that
                    // fails the predicate ends collection, and that value is never forwarded.
                    throw AbortFlowException(this)
                }
            }
            10 -> {
                val predicate = first as suspend (Any?) -> Boolean
                if (predicate(value)) {
                    (second as Ref.ObjectRef<Any?>).element = value
                    // Only the first matching value is kept. Collection stops right after it, so
                    // later values are never tested.
                    throw AbortFlowException(this)
                }
            }
            11 -> {
                val downstream = first as FlowCollector<Any?>
                val action = second as suspend (Any?) -> Any?
                action(value)
                downstream.emit(value)
            }
            12 -> {
                val enabled = value as Boolean
                val fragment = first as SectionTabsFragment
                // The tabs are touched only on an actual change. With null or empty tabs, the flag
                // is still updated but nothing is posted.
                if (fragment.tabsEnabled != enabled) {
                    fragment.tabsEnabled = enabled
                    val tabs = fragment.tabs
                    if (tabs != null) {
                        val view: View = second as TabLayout
                        if (tabs.isNotEmpty()) {
                            // This runs later on the view's message queue, not inside collection.
                            view.post(IndexedRunnable(3, view, tabs, fragment, enabled))
                        }
                    }
                }
            }
            else -> {
                // Every kind not listed above is handled here, the same way as kind 3 but with the
                // home view model's context.
                val downstream = first as FlowCollector<Any?>
                val categoryId = value as String
                val isTablet = DeviceUtils.isTablet((second as HomeNewsViewModel).context())
                val adsSettings = AdsSettingsQueryParams(categoryId, isTablet)
                downstream.emit(adsSettings)
            }
        }
    }
}
