/*
 * Acts as one function whose kind picks among unrelated conversions: making a JsonCache from a
 * Context, reading an author's name, writing layout and property values, filling a keyframe
 * timeline, and rebuilding saved text-style values. List-based cases read fixed index positions as
 * fields and pass non-empty slots to the matching Savers restore function. Kinds 0 to 28 have
 * their own branches. Any other kind, negative ones included, reaches the else branch, which
 * expects a list of saved annotation ranges.
 */
package app.cache.impl

import actions.ActionEvent
import android.content.Context
import com.braze.triggers.managers.a_2
import com.lansano.otpublishers.headless.UI.TVUI.fragments.v_2
import com.lorlevex.news.server.json.RawAuthor
import com.lorlevex.news.server.json.golang.Post
import curves.Curves
import fonts.WeightValue
import geometry.PackedPoint
import graphics.ColorValues
import graphics.PackedColor
import graphics.ShadowSpec
import java.io.File
import keyframes.KeyframeTimeline
import layoutkeys.LayoutKeys
import nodes.BackStackChangedListener
import nodes.TreeNode
import properties.PropertyKeys
import properties.PropertyReceiver
import properties.PropertySetters
import richtext.AnnotationRange
import richtext.LinkStyles
import richtext.PackedRange
import richtext.PlainAnnotation
import richtext.RangePacking
import richtext.RichText
import richtext.Savers
import richtext.SpanRange
import richtext.StyleSpec
import richtext.TextAnnotation
import richtext.TextState
import richtext.UrlLink
import textstyle.AlignOption
import textstyle.BreakOption
import textstyle.DecorationOption
import textstyle.DirectionOption
import textstyle.IndentPair
import textstyle.ScaleSkewTransform
import textstyle.ShiftAmount
import textunits.PackedUnit

/**
 * A single function object whose behaviour is selected by [kind].
 */
class ValueDecoder(val kind: Int) : (Any?) -> Any? {
    /**
     * Each branch first casts p to the type its kind expects, so an argument of the wrong type
     * throws ClassCastException.
     */
    override fun invoke(p: Any?): Any? {
        when (kind) {
            0 -> return JsonCache(p as Context)
            1 -> return (p as RawAuthor).name
            2 -> {
                p as BackStackChangedListener
                // Shifting the packed size right by 32 keeps its upper half as the width: a packed
                // value of (100 shl 32) or 50 stores 100. The offset is always reset to 0.
                p.putInt(LayoutKeys.widthKey, (p.bounds().packedSize() shr 32).toInt())
                p.putFloat(LayoutKeys.offsetKey, 0f)
                return Unit
            }

            3 -> {
                PropertySetters.assignKind(p as PropertyReceiver, 0)
                return Unit
            }

            4 -> {
                PropertySetters.markFlag(p as PropertyReceiver)
                return Unit
            }

            5 -> {
                val c = p as KeyframeTimeline
                // The last keyframe's second argument, 6000, matches durationMillis. Only the
                // first keyframe is given an easing, and each first argument appears in two
                // consecutive calls.
                c.durationMillis = 6000

                c.at(90f, 300).easing = Curves.standard
                c.at(90f, 1500)
                c.at(180f, 1800)
                c.at(180f, 3000)
                c.at(270f, 3300)
                c.at(270f, 4500)
                c.at(360f, 4800)
                c.at(360f, 6000)
                return Unit
            }

            6 -> {
                (p as PropertyReceiver).set(PropertyKeys.flagKey, true)
                return Unit
            }

            7 -> {
                // Kinds 7, 9, 10 and 13 only check the argument's type and return Unit.
                p as TextState
                return Unit
            }

            8 -> return a_2.a(p as File)

            9 -> {
                p as ActionEvent
                return Unit
            }

            10 -> {
                p as PropertyReceiver
                return Unit
            }

            11 -> {
                p as TreeNode
                // The cast to the parent node type always fails.
                throw ClassCastException()
            }

            12 -> {
                p as TreeNode
                // The cast to the parent node type always fails.
                throw ClassCastException()
            }

            13 -> {
                p as Post
                return Unit
            }

            // The as cast binds before !is, so this returns true for any TextAnnotation that is
            // not a PlainAnnotation.
            14 -> return p as TextAnnotation !is PlainAnnotation
            15 -> {
                p as SpanRange
                return v_2.m(StringBuilder("[").append(p.start).append(", "), p.end, ')')
            }

            16 -> {
                p as List<*>
                @Suppress("UNCHECKED_CAST")
                val restore = Savers.styleSaver.restore as (Any?) -> Any?
                val firstRaw = p[0]
                // A slot holding false or null means no style. Each of the four slots is restored
                // on its own, so [false, s, null, t] gives LinkStyles(null, restored s, null,
                // restored t). A shorter list throws IndexOutOfBoundsException.
                val firstStyle = if (firstRaw == false || firstRaw == null) null else restore(firstRaw) as StyleSpec
                val secondRaw = p[1]
                val secondStyle = if (secondRaw == false || secondRaw == null) null else restore(secondRaw) as StyleSpec
                val thirdRaw = p[2]
                val thirdStyle = if (thirdRaw == false || thirdRaw == null) null else restore(thirdRaw) as StyleSpec
                val fourthRaw = p[3]
                val fourthStyle = if (fourthRaw != false && fourthRaw != null) restore(fourthRaw) as StyleSpec else null
                return LinkStyles(firstStyle, secondStyle, thirdStyle, fourthStyle)
            }

            17 -> {
                p as List<*>
                val rawAnnotations = p[1]
                @Suppress("UNCHECKED_CAST")
                val annotations = if (rawAnnotations == false || rawAnnotations == null) null
                else (Savers.annotationsSaver.restore as (Any?) -> Any?)(rawAnnotations) as List<*>
                // Slot 0 must hold a non-null String, or the !! below throws NullPointerException
                // after slot 1's annotations were already restored.
                val text = p[0] as String?
                return RichText(annotations, text!!)
            }

            18 -> return DecorationOption(p as Int)
            19 -> {
                p as List<*>
                // Accepting any Number lets saved Int or Double values convert too: [1, 0.5] gives
                // ScaleSkewTransform(1.0f, 0.5f).
                val f = (p[0] as Number).toFloat()
                val f2 = (p[1] as Number).toFloat()
                return ScaleSkewTransform(f, f2)
            }

            20 -> {
                p as List<*>
                val restore = Savers.unitSaver.restore
                val firstRaw = p[0]
                // Here only null counts as empty, and the !! on the next line rejects it, so both
                // slots must hold saved units.
                val first = if (firstRaw != null) restore.invoke(firstRaw) as PackedUnit else null
                val firstValue = first!!.packed
                val secondRaw = p[1]
                val second = if (secondRaw != null) restore.invoke(secondRaw) as PackedUnit else null
                val secondValue = second!!.packed
                return IndentPair(firstValue, secondValue)
            }

            21 -> return WeightValue(p as Int)
            22 -> return ShiftAmount(p as Float)
            23 -> {
                p as List<*>
                // Both slots must be non-null Ints. A null throws NullPointerException, and any
                // other type throws ClassCastException.
                val start = (p[0] as Int?)!!
                val end = (p[1] as Int?)!!
                return PackedRange(RangePacking.pack(start, end))
            }

            24 -> {
                p as List<*>
                val rawColor = p[0]
                val color = if (rawColor != null) {
                    // false stands for the unspecified color and an Int goes through
                    // ColorValues.fromInt. A null makes the !! below throw.
                    if (rawColor == false) {
                        PackedColor(PackedColor.unspecified)
                    } else {
                        PackedColor(ColorValues.fromInt(rawColor as Int))
                    }
                } else {
                    null
                }
                val colorValue = color!!.value
                val rawPoint = p[1]
                val point = if (rawPoint != null) Savers.pointSaver.restore.invoke(rawPoint) as PackedPoint else null
                val pointValue = point!!.packed
                // The blur must be a Float: a Double or Int here throws ClassCastException, unlike
                // the Number handling of kind 19.
                val blur = (p[2] as Float?)!!
                return ShadowSpec(colorValue, pointValue, blur)
            }

            25 -> return AlignOption(p as Int)
            26 -> {
                p as List<*>
                // The URL in slot 0 is required. The link styles in slot 1 are optional, and false
                // or null there gives null.
                val url = (p[0] as String?)!!
                val rawStyles = p[1]
                @Suppress("UNCHECKED_CAST")
                val styles = if (rawStyles != false && rawStyles != null)
                    (Savers.linkStylesSaver.restore as (Any?) -> Any?)(rawStyles) as LinkStyles
                else null
                return UrlLink(url, styles)
            }

            27 -> return DirectionOption(p as Int)
            28 -> return BreakOption(p as Int)

            else -> {
                p as List<*>
                // Every item must restore to a range, because false or null becomes null and the
                // !! below then throws. An empty list gives an empty ArrayList.
                val arrayList = ArrayList<Any?>(p.size)
                var i = 0
                while (i < p.size) {
                    val item = p[i]
                    @Suppress("UNCHECKED_CAST")
                    val range = if (item == false || item == null) null
                    else (Savers.rangeSaver.restore as (Any?) -> Any?)(item) as AnnotationRange
                    arrayList.add(range!!)
                    i++
                }
                return arrayList
            }
        }
    }
}
