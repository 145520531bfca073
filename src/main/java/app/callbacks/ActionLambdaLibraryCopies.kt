// Kinds 0, 1, 5, 7-10, 15, 16, 20, 21, 23, 24, 28 and the else kind of ActionLambda, with the
// kind 8 constructor and the font resolver that only kind 23 uses: second copies of library code
// that the libraries on the class path hold (Compose UI text and font loading 7-9, 23, 24;
// Compose runtime saveable state, composition and recomposer code 0, 1, 20, 21; Compose foundation
// layout, insets, radio button drawing, press tracking and interactions 10, 15, 16, 28, else;
// Kotlin's Sequence.minus filter 5). With them, kinds 4, 18 and 27: another version of the app's gift
// share sheet, podcast banner and category-screen consent banner, needing what this app does not hold
// (GiftAction, ArticleShare, GiftShareViewModel.events/uiState,
// the c/d/e/a views of CastsHomeFragment's binding; this version's
// CastsHomeFragment shows its banner itself, and HomeCategoryFragment hides its consent mask itself). No app code creates these kinds (the app creates kinds 2, 3, 11, 13, 14, 19, 25, 26).
// Kept outside the build for good (README).
package app.callbacks

import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.ComposeView
import app.article.ArticleShare
import app.article.CopyToClipboard
import app.article.GiftAction
import app.article.GiftShareViewModel
import app.article.ShareTarget
import app.article.StartChooser
import app.article.StartExternalActivity
import app.article.buildGiftShareText
import app.article.buildShareText
import app.background.TabMappings
import androidx.collection.MutableScatterSet
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.union
import app.coroutines.SuspendTaskLambda
import app.disposables.SimpleDisposable
import app.effects.DisposeCallback
import androidx.collection.LruCache
import androidx.collection.SimpleArrayMap
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.GenericFontFamily
import androidx.compose.ui.text.font.ResourceFont
import androidx.core.content.res.ResourcesCompat
import app.fonts.FontCacheKey
import app.fonts.FontCacheValue
import app.fonts.FontCompat
import app.fonts.FontLoadTask
import app.fonts.FontRequest
import app.fonts.FontRequestTask
import app.fonts.FontResultFallback
import app.fonts.FontResultPending
import app.fonts.FontResultState
import app.fonts.PlatformTypefaces
import app.fontsynthesis.FontLoader
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Path
import androidx.compose.runtime.MutableState
import app.interaction.InteractionTarget
import app.interaction.PressEvent
import app.interaction.PressTracker
import app.jobs.TargetTaskLambda
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset
import app.placement.Placements
import app.player2.DortaDexFragment
import app.player2.VideoTab
import app.requests.TypefaceRequestCache
import androidx.compose.runtime.ControlledComposition
import app.runtime.CompositionRunner
import androidx.compose.runtime.Recomposer
import app.saveable.SaveableHolder
import app.saveable.SaveableKey
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import app.textfield.AnnotatorScope
import app.textfield.LinkClipState
import app.textfield.LinkStateHolder
import app.textfield.TextLayoutNode
import java.util.concurrent.CancellationException
import androidx.constraintlayout.widget.ConstraintLayout
import app.podcast.CastsHomeFragment
import app.podcast.PodcastViewModel
import com.lorlevex.news.server.json.epochcast.EpochCastBannerResponse
import app.home.HomeCategoryFragment

    // The clip state argument is not kept; only the range and the holder are captured.
    constructor(clipState: LinkClipState, range: AnnotatedString.Range<*>, holder: LinkStateHolder) : this(kind = 8, owner = range, arg = holder)

    // Picks the font closest to the requested weight and style, loads it through the cache,
    // and falls back to the platform typefaces when the family holds no font list.
    private fun resolveFont(o: Any?): Any? {
        // The owner holds the request's font list adapter, platform loader and default typeface
        // factory, and the arg holds the family, weight, style and synthesis asked for; the input
        // is a callback that is handed on only to a FontLoadTask, when a font is still pending.
        val request = this.owner as FontRequest
        val task = this.arg as FontRequestTask
        val onAsyncLoaded = o as (Any?) -> Any?
        val adapter = request.fontListAdapter
        val platformLoader = request.platformLoader
        val createDefault = request.createDefaultTypeface
        val family = task.fontFamily
        var result: Any?
        if (family !is FontListFontFamily) {
            result = null
        } else {
            val fonts = family.fonts
            val weight = task.fontWeight
            val style = task.fontStyle
            // The first pass keeps the fonts whose weight and style both equal the request. Any
            // such match skips the whole nearest-weight search.
            var matched = ArrayList<Font>(fonts.size)
            for (i in 0 until fonts.size) {
                val font = fonts[i]
                if (font.weight == weight && font.style == style) {
                    matched.add(font)
                }
            }
            // With no exact match, the search runs over the fonts of the requested style, or over
            // every font of the family when none has that style.
            if (matched.isEmpty()) {
                val sameStyle = ArrayList<Font>(fonts.size)
                for (i in 0 until fonts.size) {
                    val font = fonts[i]
                    if (font.style == style) {
                        sameStyle.add(font)
                    }
                }
                val candidates: List<Font> = if (!sameStyle.isEmpty()) sameStyle else fonts
                // FontWeight.Normal is 400 and FontWeight.Medium is 500, so the branch depends on
                // the request: under 400, over 500, or from 400 to 500.
                val order = weight.compareTo(FontWeight.Normal)
                val preferred = weight.weight
                if (order < 0) {
                    // Lighter than regular: take the closest lighter weight, else the closest heavier one.
                    var below: FontWeight? = null
                    var above: FontWeight? = null
                    for (i in 0 until candidates.size) {
                        val candidate = candidates[i].weight
                        val value = candidate.weight
                        // The candidates are compared by numeric weight. A lighter candidate
                        // replaces below only when it is closer, that is heavier, than the best
                        // lighter one found so far.
                        if (value < preferred) {
                            if (below == null || value > below.weight) {
                                below = candidate
                            }
                        } else {
                            // In this else branch the value is at least the preferred one, so this
                            // test holds only for an exact weight. Both bounds then take it and
                            // the scan stops early.
                            if (value <= preferred) {
                                below = candidate
                                above = below
                                break
                            }
                            // A heavier candidate replaces above only when it is lighter than the
                            // best heavier one so far.
                            if (above == null || value < above.weight) {
                                above = candidate
                            }
                        }
                    }
                    // The lighter side wins here. For a request of 300 with candidates 200 and
                    // 500, below is 200 and the 200 fonts are kept; with only 500 present, below
                    // falls back to 500.
                    if (below == null) {
                        below = above
                    }
                    // Every candidate of the chosen weight is collected. If no weight was chosen,
                    // both bounds are null, no font equals null, and matched stays empty.
                    matched = ArrayList(candidates.size)
                    for (i in 0 until candidates.size) {
                        val font = candidates[i]
                        if (font.weight == below) {
                            matched.add(font)
                        }
                    }
                } else {
                    val upper = FontWeight.Medium
                    if (weight.compareTo(upper) > 0) {
                        // Heavier than medium: take the closest heavier weight, else the closest lighter one.
                        var below: FontWeight? = null
                        var above: FontWeight? = null
                        for (i in 0 until candidates.size) {
                            val candidate = candidates[i].weight
                            val value = candidate.weight
                            // This scan is the same as the lighter one; only the choice after it
                            // differs.
                            if (value < preferred) {
                                if (below == null || value > below.weight) {
                                    below = candidate
                                }
                            } else {
                                if (value <= preferred) {
                                    below = candidate
                                    above = below
                                    break
                                }
                                if (above == null || value < above.weight) {
                                    above = candidate
                                }
                            }
                        }
                        // The heavier side wins here. For a request of 700 with candidates 600 and
                        // 800, above is 800 and its fonts are kept; with only 400 and 600 present,
                        // above stays null and 600 is used.
                        if (above != null) {
                            below = above
                        }
                        matched = ArrayList(candidates.size)
                        for (i in 0 until candidates.size) {
                            val font = candidates[i]
                            if (font.weight == below) {
                                matched.add(font)
                            }
                        }
                    } else {
                        // Between regular and medium: search up to medium first, then from medium up.
                        var below: FontWeight? = null
                        var above: FontWeight? = null
                        for (i in 0 until candidates.size) {
                            val candidate = candidates[i].weight
                            if (candidate.weight <= upper.weight) {
                                val value = candidate.weight
                                if (value < preferred) {
                                    if (below == null || value > below.weight) {
                                        below = candidate
                                    }
                                } else {
                                    if (value <= preferred) {
                                        below = candidate
                                        above = below
                                        break
                                    }
                                    if (above == null || value < above.weight) {
                                        above = candidate
                                    }
                                }
                            }
                        }
                        if (above != null) {
                            below = above
                        }
                        matched = ArrayList(candidates.size)
                        for (i in 0 until candidates.size) {
                            val font = candidates[i]
                            if (font.weight == below) {
                                matched.add(font)
                            }
                        }
                        // An empty list here means that no candidate weighs 500 or less. The
                        // second scan then looks only at weights of at least 500.
                        if (matched.isEmpty()) {
                            val lowerLimit: FontWeight? = FontWeight.Medium
                            var closestBelow: FontWeight? = null
                            var closestAbove: FontWeight? = null
                            for (i in 0 until candidates.size) {
                                val candidate = candidates[i].weight
                                // lowerLimit is never null as assigned, so this test always
                                // reduces to the weight check. For a request of 450 with
                                // candidates 600 and 800, both are heavier, closestAbove ends at
                                // 600, and the 600 fonts are kept.
                                if (lowerLimit == null || candidate.weight >= lowerLimit.weight) {
                                    val value = candidate.weight
                                    if (value < preferred) {
                                        if (closestBelow == null || value > closestBelow.weight) {
                                            closestBelow = candidate
                                        }
                                    } else {
                                        if (value <= preferred) {
                                            closestBelow = candidate
                                            closestAbove = closestBelow
                                            break
                                        }
                                        if (closestAbove == null || value < closestAbove.weight) {
                                            closestAbove = candidate
                                        }
                                    }
                                }
                            }
                            if (closestAbove != null) {
                                closestBelow = closestAbove
                            }
                            matched = ArrayList(candidates.size)
                            for (i in 0 until candidates.size) {
                                val font = candidates[i]
                                if (font.weight == closestBelow) {
                                    matched.add(font)
                                }
                            }
                        }
                    }
                }
            }
            // Only the first matched font is loaded; any others of the same weight and style are
            // ignored.
            val cache = adapter.cache
            val pair: Pair<List<*>?, Any?>
            if (matched.size > 0) {
                val font = matched[0]
                // Both maps are read under the cache's lock. The LRU map holds loaded typefaces,
                // and the map of missing typefaces records fonts that loaded as null, so a known
                // miss is not loaded again.
                val cached = synchronized(cache.lock) {
                    val key = FontCacheKey(font)
                    var entry = (cache.typefaces as LruCache<Any, Any>).get(key) as FontCacheValue?
                    if (entry == null) {
                        entry = (cache.missingTypefaces as SimpleArrayMap<Any, Any>).get(key) as FontCacheValue?
                    }
                    entry
                }
                val loaded: Any?
                if (cached != null) {
                    loaded = cached.typeface
                } else {
                    loaded = try {
                        val context = platformLoader.context
                        // Only resource fonts are loaded here, through ResourcesCompat.getFont.
                        // Any other font kind gives null and is cached as missing.
                        if (font is ResourceFont) {
                            // If getFont returns null, the !! throws a NullPointerException, which
                            // the catch below turns into the default typeface.
                            val typeface = ResourcesCompat.getFont(context, font.resId)!!
                            val settings = font.variationSettings
                            // Font variation settings are applied only from API 26 upwards; older
                            // devices keep the typeface as loaded.
                            if (Build.VERSION.SDK_INT >= 26) {
                                FontCompat.applySettings(typeface, settings, context)
                            } else {
                                typeface
                            }
                        } else {
                            null
                        }
                    } catch (e: Exception) {
                        // On any exception the default typeface for the task becomes the loaded
                        // value, so it is cached in the LRU map under this font's key like a real
                        // load.
                        createDefault.invoke(task)
                    }
                    val key = FontCacheKey(font)
                    // The store takes the lock again, apart from the lookup, so two threads that
                    // miss at once can both load the font; the later put simply replaces the
                    // earlier one.
                    synchronized(cache.lock) {
                        if (loaded == null) {
                            (cache.missingTypefaces as SimpleArrayMap<Any, Any>).put(key, FontCacheValue(null))
                        } else {
                            (cache.typefaces as LruCache<Any, Any>).put(key, FontCacheValue(loaded))
                        }
                    }
                }
                val typeface = loaded ?: createDefault.invoke(task)
                // Synthesis is applied against the chosen font's own weight and style, so a bold
                // request served by a regular font can have its weight synthesized.
                pair = Pair(null, FontLoader.applySynthesis(task.synthesis, typeface, font, task.fontWeight, task.fontStyle))
            } else {
                // A FontListFontFamily that yields no match falls back to the default factory
                // here, not to the platform path below.
                pair = Pair(null, createDefault.invoke(task))
            }
            val pendingFonts = pair.component1()
            val typeface = pair.component2()
            // A typeface in hand gives a FontResultFallback whose second argument is true. Pending
            // fonts instead start a FontLoadTask, whose result later reaches the input callback.
            if (pendingFonts == null) {
                result = FontResultFallback(typeface, true)
            } else {
                val loadTask = FontLoadTask(pendingFonts, typeface, task, adapter.cache, onAsyncLoaded, platformLoader)
                // An undispatched start runs the load task in the caller's frame until its first
                // suspension, before a pending result is returned.
                adapter.scope.launch(start = CoroutineStart.UNDISPATCHED, block = SuspendTaskLambda(21, loadTask, null))
                result = FontResultPending(loadTask)
            }
        }
        // Reached only when the family is not a FontListFontFamily. A null or default family
        // gets the platform default for the weight and style, a GenericFontFamily gets a named
        // platform typeface, and any other family fails with an IllegalStateException.
        if (result == null) {
            // The platform typefaces come from the request's platform adapter, not from the font
            // list adapter's cache, so results on this path are never stored in that cache.
            val typefaces = request.platformAdapter.typefaces as PlatformTypefaces
            val fontFamily = task.fontFamily
            val style = task.fontStyle
            val weight = task.fontWeight
            val fallback: FontResultFallback?
            if (fontFamily != null && fontFamily != FontFamily.Default) {
                if (fontFamily !is GenericFontFamily) {
                    fallback = null
                } else {
                    fallback = FontResultFallback(typefaces.createNamed(fontFamily, weight, style), true)
                }
            } else {
                fallback = FontResultFallback(typefaces.createDefault(weight, style), true)
            }
            if (fallback == null) {
                throw IllegalStateException("Could not load font")
            }
            result = fallback
        }
        return result
    }


/**
 * The kind chooses the action. The owner and arg are the values the lambda captured, and the input
 * is the value it is invoked with. The result is Unit, a Boolean, a disposable or a font result,
 * depending on the kind.
 */
private fun libraryCopies(kind: Int, owner: Any?, arg: Any?, input: Any?): Any? = when (kind) {
            0 -> {
                // The key is registered on the holder's keys before the DisposeCallback of kind 2
                // is built over the same holder and key, and that callback is returned to the
                // caller.
                val holder = owner as ImageTarget
                val key = arg
                holder.keys.register(key)
                DisposeCallback(2, holder, key)
            }
            1 -> {
                // The input is the map restored from saved state. It is given, with the holder and
                // key, to a new ImageTarget, which becomes the result.
                val holder = owner as SaveableHolder
                val key = arg as SaveableKey
                val restored = input as Map<*, *>
                ImageTarget(holder, restored, key)
            }
            4 -> {
                val viewModel = owner as GiftShareViewModel
                val downloadTitle = arg as String
                val action = input as GiftAction
                val events = viewModel.events
                val uiState = viewModel.uiState
                val args = viewModel.args
                // The action's ordinal picks the button: 0 copies the link, 1 to 5 share to a
                // named network with the download title, 6 builds an email and 7 opens the system
                // chooser. Any other ordinal throws.
                when (action.ordinal) {
                    0 -> {
                        // Target ordinal 0 takes the gift path, which needs gifts left. Ordinals 1
                        // to 3 share the plain article link, and any other ordinal throws
                        // NoWhenBranchMatchedException.
                        val ordinal = uiState.value.target.ordinal
                        if (ordinal != 0) {
                            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                                throw NoWhenBranchMatchedException()
                            }
                            val text = buildShareText(args.link)
                            events.post(CopyToClipboard(text))
                            viewModel.dismiss()
                        } else if (uiState.value.giftsRemaining <= 0) {
                            // No gifts left: switch the popup to the limit state.
                            while (true) {
                                val value = uiState.value
                                // Clearing giftLink together with the switch to GIFT_LIMIT keeps
                                // the limit popup from offering a link that was made earlier.
                                if (uiState.compareAndSet(value, value.copy(target = ShareTarget.GIFT_LIMIT, giftLink = null))) {
                                    break
                                }
                            }
                        } else {
                            val text = buildGiftShareText(args.link)
                            events.post(CopyToClipboard(text))
                            viewModel.dismiss()
                        }
                    }
                    1 -> viewModel.shareTo(ArticleShare.Facebook, downloadTitle)
                    2 -> viewModel.shareTo(ArticleShare.X, downloadTitle)
                    3 -> viewModel.shareTo(ArticleShare.Truth, downloadTitle)
                    4 -> viewModel.shareTo(ArticleShare.LinkedIn, downloadTitle)
                    5 -> viewModel.shareTo(ArticleShare.Telegram, downloadTitle)
                    6 -> {
                        val ordinal = uiState.value.target.ordinal
                        val subject: String
                        val body: String
                        if (ordinal != 0) {
                            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                                throw NoWhenBranchMatchedException()
                            }
                            subject = args.title
                            body = buildShareText(args.link)
                        } else {
                            subject = args.title
                            body = buildGiftShareText(args.link)
                        }
                        // The body repeats the title above a blank line, even though the subject
                        // extra also carries the title.
                        val text = subject + "\n\n" + body
                        // SENDTO with a bare mailto: data URI limits the intent to email apps.
                        val intent = Intent("android.intent.action.SENDTO")
                        intent.setData(Uri.parse("mailto:"))
                        intent.putExtra("android.intent.extra.SUBJECT", args.title)
                        intent.putExtra("android.intent.extra.TEXT", text)
                        // The gift check comes after the intent is built. With no gifts left, the
                        // intent is dropped and the state moves to the limit popup instead.
                        val isGift = uiState.value.target == ShareTarget.GIFT
                        if (isGift && uiState.value.giftsRemaining <= 0) {
                            while (true) {
                                val value = uiState.value
                                if (uiState.compareAndSet(value, value.copy(target = ShareTarget.GIFT_LIMIT, giftLink = null))) {
                                    break
                                }
                            }
                        } else {
                            // The string resource is the message shown when no email app handles
                            // the intent; isGift is passed on with it.
                            events.post(StartExternalActivity(intent, R.string.share_email_not_installed, isGift))
                        }
                    }
                    7 -> {
                        val ordinal = uiState.value.target.ordinal
                        if (ordinal != 0) {
                            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                                throw NoWhenBranchMatchedException()
                            }
                            val intent = AppUtils.createShareIntentPlain(args.title, args.link)
                            events.post(StartChooser(intent, false))
                        } else if (uiState.value.giftsRemaining <= 0) {
                            while (true) {
                                val value = uiState.value
                                if (uiState.compareAndSet(value, value.copy(target = ShareTarget.GIFT_LIMIT, giftLink = null))) {
                                    break
                                }
                            }
                        } else {
                            val intent = AppUtils.createShareIntent(args.title, args.link, downloadTitle)
                            events.post(StartChooser(intent, true))
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            5 -> {
                // Sequence.minus(element)'s filter: only the first element equal to arg is dropped.
                val removed = owner as Ref.BooleanRef
                // The BooleanRef is shared by every call of one filter, so only the first equal
                // element returns false. Removing 1 from the sequence 1, 2, 1 yields 2, 1.
                if (!removed.element && input == arg) {
                    removed.element = true
                    false
                } else {
                    true
                }
            }
            7 -> {
                val items = owner as List<*>
                val node = arg as TextLayoutNode
                val placer = input as Placeable.PlacementScope
                // Placements.collect may return null, and then nothing is placed. Offsets are read
                // from their providers at placement time; an item without a provider is placed at
                // IntOffset.Zero.
                val placeables = Placements.collect(items, node.offsetProvider as () -> Any?)
                if (placeables != null) {
                    for (i in 0 until placeables.size) {
                        // Each entry pairs a Placeable with an optional provider of its offset.
                        val pair = placeables[i] as Pair<*, *>
                        val item = pair.component1() as Placeable
                        val offset = pair.component2() as (() -> Any?)?
                        with(placer) { item.place(if (offset != null) offset.invoke() as IntOffset else IntOffset.Zero) }
                    }
                }
                Unit
            }
            8 -> {
                val range = owner as AnnotatedString.Range<*>
                val interactions: MutableIntState = (arg as LinkStateHolder).interactionState
                val scope = input as AnnotatorScope
                val link = range.item as LinkAnnotation
                val styles = link.styles
                val baseStyle = if (styles != null) styles.style else null
                // Layer the focused, hovered and pressed styles over the base style.
                var focusedStyle = if ((interactions.intValue and 1) != 0) link.styles?.focusedStyle else null
                if (baseStyle != null) {
                    focusedStyle = baseStyle.merge(focusedStyle)
                }
                var hoveredStyle = if ((interactions.intValue and 2) != 0) link.styles?.hoveredStyle else null
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.merge(hoveredStyle)
                }
                val pressedStyle = if ((interactions.intValue and 4) != 0) link.styles?.pressedStyle else null
                // When the value is 6 (hovered and pressed) with a base style, the focused step
                // yields just the base, then the hovered style and the pressed style are merged
                // onto it in turn.
                val mergedStyle = if (hoveredStyle != null) hoveredStyle.merge(pressedStyle) else pressedStyle
                // A fresh BooleanRef is made on every call and handed to the StyleCallback with
                // the range and the merged style.
                val applied = Ref.BooleanRef()
                scope.result = scope.builder.transform(StyleCallback(applied, range, mergedStyle, 12))
                Unit
            }
            9 -> {
                val clipState = owner as LinkClipState
                val range = arg as AnnotatedString.Range<*>
                val layerScope = input as GraphicsLayerScope
                val text = clipState.text
                val layoutState: State<TextLayoutResult?> = clipState.layoutState
                val layout = layoutState.value
                val layoutText = layout?.layoutInput?.text
                var path: Path? = null
                // A clip is built only when the layout result was made for this same text; a
                // layout of older text leaves path null, so no shape is set.
                if (text == layoutText) {
                    val current = layoutState.value
                    if (current != null) {
                        // A null visible range, for a link that has no part inside the laid-out
                        // text, also leaves path null.
                        val visible: AnnotatedString.Range<*>? = LinkClipState.visibleRange(range, current)
                        if (visible != null) {
                            val end = visible.end
                            val start = visible.start
                            val layerPath = current.getPathForRange(start, end)
                            val startBox = current.getBoundingBox(start)
                            // end is exclusive, so the last character's box is read at end - 1.
                            val lastIndex = end - 1
                            val endBox = current.getBoundingBox(lastIndex)
                            // For a link on one line, the left edge is the smaller of its first
                            // and last boxes. A link that wraps spans from the line start, so its
                            // left edge is 0.
                            val left = if (current.getLineForOffset(start) == current.getLineForOffset(lastIndex)) {
                                Math.min(endBox.left, startBox.left)
                            } else {
                                0.0f
                            }
                            val top = startBox.top
                            // The path is moved back to the origin by the box's left and top.
                            layerPath.translate(Offset(-left, -top))
                            path = layerPath
                        }
                    }
                }
                val clipPath = path
                // The shape adds the same path whatever size it is given, so the clip does not
                // scale with the layer.
                val shape = if (clipPath != null) GenericShape { _, _ -> addPath(clipPath) } else null
                // With no path, the layer keeps the shape and clip set by earlier calls.
                if (shape != null) {
                    layerScope.shape = shape
                    // Clip is set only when it changes from off to on (the layer scope records the
                    // change itself); the shape is set on every call.
                    if (!layerScope.clip) {
                        layerScope.clip = true
                    }
                }
                Unit
            }
            10 -> {
                val fixedItems = owner as List<*>?
                val lazyItems = arg as List<*>?
                val placer = input as Placeable.PlacementScope
                // Fixed items go first at their stored offsets, then lazy items whose offsets are
                // read now. A null list is skipped, and a null offset provider places the item at
                // IntOffset.Zero.
                if (fixedItems != null) {
                    for (i in 0 until fixedItems.size) {
                        val pair = fixedItems[i] as Pair<*, *>
                        // Fixed offsets are cast straight to IntOffset, so each stored second
                        // component must be one.
                        with(placer) { (pair.component1() as Placeable).place(pair.component2() as IntOffset) }
                    }
                }
                if (lazyItems != null) {
                    for (i in 0 until lazyItems.size) {
                        val pair = lazyItems[i] as Pair<*, *>
                        val item = pair.component1() as Placeable
                        val offset = pair.component2() as (() -> Any?)?
                        with(placer) { item.place(if (offset != null) offset.invoke() as IntOffset else IntOffset.Zero) }
                    }
                }
                Unit
            }
            15 -> {
                // The radio button's canvas: a ring, and the dot while its radius is positive.
                @Suppress("UNCHECKED_CAST")
                val color = owner as State<Color>
                @Suppress("UNCHECKED_CAST")
                val dotRadius = arg as State<Dp>
                val scope = input as DrawScope
                // Material's radio stroke is 2dp and its icon 20dp.
                val strokePx = with(scope) { 2.dp.toPx() }
                val size = 20.dp
                val two = 2f
                // With density 2 the stroke is 4px and the radius 20px, so the ring is drawn at
                // 18px and the stroke's outer edge lands on 20px, the icon's edge.
                val radius = with(scope) { (size / two).toPx() }
                val halfStroke = strokePx / two
                scope.drawCircle(color.value, radius - halfStroke, style = Stroke(width = strokePx))
                // The dot's radius is animated state; at 0dp or below no dot is drawn.
                if (dotRadius.value > 0.dp) {
                    // The dot is shrunk by half a stroke, the same as the ring.
                    scope.drawCircle(color.value, with(scope) { dotRadius.value.toPx() } - halfStroke, style = Fill)
                }
                Unit
            }
            16 -> {
                @Suppress("UNCHECKED_CAST")
                val consumedInsets = owner as MutableState<WindowInsets>
                val parentInsets = arg as WindowInsets
                val insets = input as WindowInsets
                // The union of two WindowInsets takes the larger value on each side, so the stored
                // insets cover both the parent's insets and this node's own.
                val combined = parentInsets.union(insets)
                consumedInsets.value = combined
                Unit
            }
            20 -> {
                val composition = owner as ControlledComposition
                @Suppress("UNCHECKED_CAST")
                val readSet = arg as MutableScatterSet<Any>?
                composition.recordReadOf(input!!)
                // The read set is optional; the composition records the read either way.
                if (readSet != null) {
                    readSet.add(input)
                }
                Unit
            }
            21 -> {
                val runner = owner as CompositionRunner
                val cause = arg as Throwable?
                val error = input as Throwable?
                synchronized(runner.stateLock) {
                    // With no cause, the close cause stays null and the error is dropped. With a
                    // cause, the error is kept as a suppressed exception unless it is a
                    // CancellationException.
                    var closeCause = cause
                    if (closeCause != null) {
                        var suppressed = error
                        if (suppressed != null) {
                            if (suppressed is CancellationException) {
                                suppressed = null
                            }
                            if (suppressed != null) {
                                closeCause.addSuppressed(suppressed)
                            }
                        }
                    } else {
                        closeCause = null
                    }
                    runner.closeCause = closeCause
                    val state = runner.state
                    state.value = Recomposer.State.ShutDown
                }
                Unit
            }
            23 -> resolveFont(input)
            24 -> {
                val requestCache = owner as TypefaceRequestCache
                val task = arg as FontRequestTask
                val result = input as FontResultState
                synchronized(requestCache.lock) {
                    // A cacheable result is stored under its task. Any other result removes the
                    // task's entry, so an older cacheable result for it is not served again.
                    if (result.isCacheable()) {
                        (requestCache.results as LruCache<Any, Any>).put(task, result)
                    } else {
                        (requestCache.results as LruCache<Any, Any>).remove(task)
                    }
                }
                Unit
            }
            28 -> {
                val tracker = owner as PressTracker
                val event = arg as PressEvent
                // The event is added, and the pressed flag set, before a DisposeCallback of kind 6
                // is built from the same tracker and event and returned.
                tracker.events.add(event)
                tracker.pressed.value = true
                DisposeCallback(6, tracker, event)
            }
            27 -> {
                val banner = owner as View
                val fragment = arg as HomeCategoryFragment
                val visible = input as Boolean
                // GONE, unlike INVISIBLE, also frees the banner's space in the layout.
                banner.visibility = if (visible) View.VISIBLE else View.GONE
                if (visible) {
                    val activity = fragment.requireActivity()
                    // A new PromoDialog is built and a click listener set each time the banner is
                    // shown; a hidden banner keeps the listener it was last given.
                    val dialog = PromoDialog(activity, fragment.sharedPrefs)
                    banner.setOnClickListener(PromoClickListener(dialog, 1))
                }
                Unit
            }
            else -> {
                val scope = owner as CoroutineScope
                val target = arg as InteractionTarget
                // The task starts undispatched, so it runs in the caller's frame until it first
                // suspends. The returned SimpleDisposable of kind 1 is built without the scope or
                // the target.
                scope.launch(start = CoroutineStart.UNDISPATCHED, block = TargetTaskLambda(target, null))
                SimpleDisposable(1)
            }
            18 -> {
                val fragment = owner as CastsHomeFragment
                val viewModel = arg as PodcastViewModel
                // The banner is shown only for a response that exists and is not disabled. A null
                // response, like a disabled one, hides the whole banner container.
                val response = input as EpochCastBannerResponse?
                if (response != null && !response.disabled) {
                    (fragment.binding!!.c as ConstraintLayout).visibility = View.VISIBLE
                    (fragment.binding!!.e as TextView).text = response.title
                    (fragment.binding!!.d as TextView).text = response.desc
                    (fragment.binding!!.a as ImageView)
                        .setOnClickListener(com.braze.ui.contentcards.view.ProductClickListener(fragment, viewModel, response, 6))
                    // The title and description fill two text views, and the listener goes on the
                    // image view; it carries the fragment, view model and response.
                    Unit
                } else {
                    (fragment.binding!!.c as ConstraintLayout).visibility = View.GONE
                    Unit
                }
            }
}
