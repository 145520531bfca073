// Kinds 4 and 10 of StateMachineEmitter, with the ripple fade spec that only kind 4 uses: second
// copies of library code that the libraries on the class path hold (material-ripple's
// RippleNode/StateLayer interaction handling, whose members are private to the library; the
// kotlinx.coroutines flow first/firstOrNull collector). With them, kinds 1, 2, 5, 6, 7 and the
// former else kind: another version of the app's article pager, article source extras, state
// dispatch, term posts, settings default and home ads-settings flows, needing what this app does not hold
// (ArticlePagerFragment, ArticleUiState, ArticleViewModel, app.state.StateDispatcher/StateChange/
// StateTarget, TermPostsViewModel.repository, SettingsRepository, HomeNewsViewModel). No app code creates these kinds (the app
// creates kinds 8, 11 and 12). Kept outside the build for good (README).
package app.coroutines

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.TweenSpec
import android.widget.ProgressBar
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.ripple.RippleNode
import androidx.compose.material.ripple.StateLayer
import androidx.compose.ui.node.invalidateDraw
import com.google.gson.Gson
import com.lorlevex.news.db.entities.PostWrapper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import flow.internal.AbortFlowException
import app.article.ArticlePagerFragment
import app.article.ArticleUiState
import app.article.ArticleViewModel
import app.model.MapTypeToken
import app.news.HomeNewsViewModel
import app.repository.SettingsRepository
import app.state.StateChange
import app.state.StateDispatcher
import app.state.target.StateTarget
import app.author.ui.TermPostsViewModel
import app.author.ui.TermInfo


// The ripple state layer's default fade: 15 ms, linear (material-ripple keeps its own copy private).
private val DefaultTweenSpec = TweenSpec<Float>(durationMillis = 15, easing = LinearEasing)

// An extension of the collector, as StateMachineEmitter's emit: kind 10's abort carries it.
private suspend fun FlowCollector<Any?>.libraryCopies(kind: Int, first: Any?, second: Any?, value: Any?): Any? = when (kind) {
            // Does nothing when the state has no post ids. Otherwise the adapter gets the state
            // before it is notified, so the pager rebinds against the new list.
            1 -> {
                val state = value as ArticleUiState
                val pager = first as ArticlePagerFragment
                if (state.postIds.isNotEmpty()) {
                    val pagerAdapter = pager.pagerAdapter
                    pagerAdapter.setArticleState(state)
                    pagerAdapter.notifyDataSetChanged()
                    pager.pageIndex = state.getStartIndex()

                    // The pager jumps without animation, and only when it is not already on the
                    // start index. The progress bar is hidden only on this non-empty path.
                    if (pager.viewPager.currentItem != state.getStartIndex()) {
                        pager.viewPager.setCurrentItem(state.getStartIndex(), false)
                    }
                    (second as ProgressBar).visibility = View.GONE
                }
            }
            2 -> {
                val downstream = first as FlowCollector<Any?>
                val wrapper = value as PostWrapper?
                var result: Any? = null
                // A null wrapper is emitted downstream as null, with no other work.
                if (wrapper != null) {
                    val post = wrapper.post
                    if (post != null) {
                        // The post's extras are dropped before the wrapper is emitted.
                        post.extras = null
                    }
                    val viewModel = second as ArticleViewModel
                    wrapper.sourceId = viewModel.sourceId
                    // The post's own source name wins; the view model's name is used when the post
                    // is null or has no name.
                    wrapper.sourceName = post?.sourceName ?: viewModel.sourceName
                    wrapper.sourceType = viewModel.sourceType
                    wrapper.sourcePath = viewModel.sourcePath
                    wrapper.sourceLabel = viewModel.sourceLabel
                    wrapper.sourceIndex = viewModel.sourceIndex
                    val tagsJson = post?.tagsJson
                    val tags = ArrayList<String>()
                    try {
                        // A null or unparsable tags string leaves the tag list empty. The
                        // exception is swallowed, so emission still happens.
                        val parsed = Gson().fromJson(tagsJson, Array<String>::class.java)
                        if (parsed != null) {
                            tags.addAll(parsed)
                        }
                    } catch (e: Exception) {
                    }
                    wrapper.tags = tags
                    val metadataJson = post?.metadataJson
                    var metadata: Map<*, *>? = null
                    try {
                        // Metadata stays null when its string is absent or fails to parse.
                        metadata = Gson().fromJson(metadataJson, MapTypeToken().type)
                    } catch (e: Exception) {
                    }
                    wrapper.metadata = metadata
                    result = wrapper
                }
                downstream.emit(result)
            }
            4 -> {
                val interaction = value as Interaction
                val node = first as RippleNode
                if (interaction is PressInteraction) {
                    // A press is handled at once only when the node has a valid size; otherwise it
                    // waits in pendingInteractions.
                    if (node.hasValidSize) {
                        node.handlePressInteraction(interaction)
                    } else {
                        node.pendingInteractions.add(interaction)
                    }
                } else {
                    val scope = second as CoroutineScope
                    // The state layer is created on the first non-press interaction, and the draw
                    // is invalidated so the new layer gets drawn.
                    val stateLayer = node.stateLayer ?: StateLayer(node.bounded, node.rippleAlpha).also {
                        node.invalidateDraw()
                        node.stateLayer = it
                    }
                    val interactions = stateLayer.interactions
                    // Start-type interactions are added, and their matching end or cancel removes
                    // the paired start. Any other interaction type returns with no alpha change.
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

                    // The newest remaining interaction decides the layer. Example: hover enter
                    // then drag start gives a target of draggedAlpha over 45 ms. A drag stop then
                    // leaves the hover, giving hoveredAlpha over 15 ms.
                    val newInteraction = interactions.lastOrNull()
                    if (stateLayer.currentInteraction != newInteraction) {
                        if (newInteraction != null) {
                            val rippleAlpha = stateLayer.rippleAlpha()
                            // Target alphas come from the theme's hover, focus and drag alphas.
                            val targetAlpha = when (newInteraction) {
                                is HoverInteraction.Enter -> rippleAlpha.hoveredAlpha
                                is FocusInteraction.Focus -> rippleAlpha.focusedAlpha
                                is DragInteraction.Start -> rippleAlpha.draggedAlpha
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
                            // When nothing is left, the alpha fades to 0: over 150 ms after a
                            // drag, otherwise over the 15 ms default.
                            val current = stateLayer.currentInteraction
                            val outgoingSpec: AnimationSpec<Float> = if (current is DragInteraction.Start) {
                                TweenSpec(durationMillis = 150, easing = LinearEasing)
                            } else {
                                DefaultTweenSpec
                            }
                            scope.launch { stateLayer.animatedAlpha.animateTo(0f, outgoingSpec) }
                        }
                        // currentInteraction is updated after the animation is launched, so the
                        // next interaction is compared against this one.
                        stateLayer.currentInteraction = newInteraction
                    }
                }
            }
            5 -> {
                // The change is forwarded to the dispatcher together with its target.
                val change = value as StateChange
                (first as StateDispatcher).dispatch(second as StateTarget, change)
            }
            6 -> {
                val downstream = first as FlowCollector<Any?>
                val termInfo = value as TermInfo
                // An invalid term emits an empty success list without calling the repository.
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
                // Empty text is replaced by the repository's default value; any other text is
                // emitted as it is.
                val resolved = if (text.length == 0) (second as SettingsRepository).defaultValue.value else text
                downstream.emit(resolved)
            }
            10 -> {
                // A matching value is stored in the ref, and then AbortFlowException carrying this
                // collector ends the upstream collection. A value that does not match returns, and
                // collection goes on.
                val predicate = first as suspend (Any?) -> Boolean
                if (predicate(value)) {
                    (second as Ref.ObjectRef<Any?>).element = value
                    throw AbortFlowException(this)
                }
            }
            else -> {
                val downstream = first as FlowCollector<Any?>
                val categoryId = value as String
                // The emitted ads settings pair the category id with whether the view model's
                // context is a tablet.
                val isTablet = DeviceUtils.isTablet((second as HomeNewsViewModel).context())
                val adsSettings = AdsSettingsQueryParams(categoryId, isTablet)
                downstream.emit(adsSettings)
            }
}
