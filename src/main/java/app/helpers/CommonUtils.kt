/*
 * Static, stateless helpers. Most of them build strings by appending mixed values to a
 * StringBuilder in a fixed order. Others compute one hash step as (hash + seed) * multiplier, add
 * protobuf encoded sizes, or wrap single calls to layout inflation, fragment transactions,
 * preferences and media track formats. Each works only on its arguments. Several helpers change
 * the StringBuilder they receive, so a caller can pass one builder through several steps in turn.
 */
package app.helpers

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.media3.common.Format
import androidx.media3.extractor.TrackOutput
import androidx.recyclerview.widget.RecyclerView

import java.util.Arrays

import kotlin.reflect.KClass

import app.formatting.TimeFormatter

object CommonUtils {
    /**
     * Appends in the order int, string, int, string, with the ints as decimal digits; (b, 3, "x",
     * 4, "y") adds "3x4y".
     */
    @JvmStatic fun appendMixed(builder: StringBuilder, first: Int, second: String, third: Int, fourth: String) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
    }

    @JvmStatic fun appendWithLong(builder: StringBuilder, s: String, l: Long, s1: String) {
        builder.append(s)
        builder.append(l)
        builder.append(s1)
    }

    /**
     * Uses Int arithmetic and multiplies before dividing, so truncation happens once: (7, 3, 2, 1)
     * gives 21 / 2 = 10, then 10 + 1 = 11. A c of zero throws ArithmeticException.
     */
    @JvmStatic fun scaleAndOffset(a: Int, b: Int, c: Int, offset: Int): Int {
        return a * b / c + offset
    }

    /**
     * One step of a running hash: the value's hash is added to the seed, then the sum is
     * multiplied. With seed 1, value 5L (hash 5) and multiplier 31, the result is (5 + 1) * 31 =
     * 186.
     */
    @JvmStatic fun hashCombineLong(seed: Int, value: Long, multiplier: Int): Int {
        return (value.hashCode() + seed) * multiplier
    }

    /**
     * Only codes 1 to 4 map to a name; any other code, including 0, throws NullPointerException
     * instead of returning.
     */
    @JvmStatic fun entityTypeName(i: Int): String {
        return when (i) {
            1 -> "events"
            2 -> "people"
            3 -> "anonymous_people"
            4 -> "groups"
            else -> throw NullPointerException()
        }
    }

    /**
     * computeTagSize gives the varint byte count of the tag for field number i: field 1 takes 1
     * byte and field 16 takes 2. The other two sizes are added unchanged.
     */
    @JvmStatic fun sumSizes3(i: Int, i1: Int, i2: Int): Int {
        return CodedOutputStream.computeTagSize(i) + i1 + i2
    }

    /**
     * Varint length of i treated as unsigned: 0 to 127 take 1 byte, 128 to 16383 take 2, and any
     * negative i takes 5.
     */
    @JvmStatic fun sumSizes4(i: Int, i1: Int, i2: Int, i3: Int): Int {
        return CodedOutputStream.computeUInt32SizeNoTag(i) + i1 + i2 + i3
    }

    @JvmStatic fun hashCombineString(seed: Int, multiplier: Int, value: String): Int {
        return (value.hashCode() + seed) * multiplier
    }

    /**
     * Same step as above; true hashes to 1231 and false to 1237.
     */
    @JvmStatic fun hashCombineBoolean(seed: Int, multiplier: Int, value: Boolean): Int {
        return (value.hashCode() + seed) * multiplier
    }

    /**
     * The fixed JVM name is needed because a function with an inline-class parameter such as ULong
     * otherwise gets a mangled JVM name. The value hashes like its underlying Long.
     */
    @JvmName("hashCombineULong")
    @JvmStatic fun hashCombineULong(seed: Int, value: ULong, multiplier: Int): Int {
        return (value.hashCode() + seed) * multiplier
    }

    /** A builder holding the five parts, in order (the start of a generated toString). */
    @JvmStatic fun startBuilder(a: String, b: String, c: String, d: String, e: String): StringBuilder {
        return StringBuilder(a).append(b).append(c).append(d).append(e)
    }

    /** Appends the four parts to builder and returns its text (the end of a generated toString). */
    @JvmStatic fun finishBuilder(builder: StringBuilder, a: String, b: String, c: String, d: String): String {
        return builder.append(a).append(b).append(c).append(d).toString()
    }

    /**
     * Only group's context is used here; the inflation parent and the attach flag come from the
     * other arguments, so group and parent may be different views.
     */
    @JvmStatic fun inflateView(group: ViewGroup, layoutRes: Int, parent: ViewGroup?, attachToParent: Boolean): View {
        return LayoutInflater.from(group.context).inflate(layoutRes, parent, attachToParent)
    }

    // The first argument is only null-checked; the record is built on the second
    @JvmStatic fun createTransaction(first: FragmentManager, second: FragmentManager): FragmentTransaction {
        first.javaClass
        return second.beginTransaction()
    }

    // Touches the next element (null-checking it) and hands back a cast failure for the caller to throw
    @JvmStatic fun castError(iterator: Iterator<*>): ClassCastException {
        iterator.next()!!.javaClass
        return ClassCastException()
    }

    /**
     * The parts go in the order s, i, s1, i1: (1, 2, "a=", ", b=") gives "a=1, b=2".
     */
    @JvmStatic fun buildIntsAndStrings(i: Int, i1: Int, s: String, s1: String): String {
        return StringBuilder(s).append(i).append(s1).append(i1).toString()
    }

    @JvmStatic fun concatIntString(i: Int, s: String): String {
        return i.toString() + s
    }

    @JvmStatic fun buildLongString(l: Long, s: String, s1: String): String {
        return StringBuilder(s).append(l).append(s1).toString()
    }

    @JvmStatic fun appendLongAndString(l: Long, s: String, builder: StringBuilder): String {
        builder.append(l)
        builder.append(s)
        return builder.toString()
    }

    /**
     * A missing adapter or layout manager prints as "null". The returned text includes whatever
     * the builder held before this call.
     */
    @JvmStatic fun appendViewState(view: RecyclerView, builder: StringBuilder): String {
        builder.append(" $view, adapter:${view.adapter}, layout:${view.layoutManager}, context:${view.context}")
        return builder.toString()
    }

    /**
     * A null fragment appends the text "null".
     */
    @JvmStatic fun buildFragmentString(s: String, fragment: Fragment?, s1: String): String {
        return StringBuilder(s).append(fragment).append(s1).toString()
    }

    @JvmStatic fun concat3(s: String, s1: String, s2: String): String {
        return StringBuilder(s).append(s1).append(s2).toString()
    }

    @JvmStatic fun concat5(s: String, s1: String, s2: String, s3: String, s4: String): String {
        return StringBuilder(s).append(s1).append(s2).append(s3).append(s4).toString()
    }

    @JvmStatic fun appendFour(builder: StringBuilder, s: String, s1: String, s2: String, s3: String): String {
        builder.append(s)
        builder.append(s1)
        builder.append(s2)
        builder.append(s3)
        return builder.toString()
    }

    // expression is the caller's text for its null-check message; the formatted result is never null
    @JvmStatic fun formatArgs(args: Array<Any?>, count: Int, format: String, expression: String): String {
        // Arrays.copyOf keeps the first count arguments and pads with nulls if count exceeds
        // args.size; a negative count throws. Formatting uses the default locale.
        return String.format(format, *Arrays.copyOf(args, count))
    }

    /**
     * The int goes after the third string: (7, "a", "b", "c", "d") gives "abc7d".
     */
    @JvmStatic fun buildMixedBuilder(i: Int, s: String, s1: String, s2: String, s3: String): StringBuilder {
        return StringBuilder(s).append(s1).append(s2).append(i).append(s3)
    }

    @JvmStatic fun buildStringBuilder5(s: String, s1: String, s2: String, s3: String, s4: String): StringBuilder {
        return StringBuilder(s).append(s1).append(s2).append(s3).append(s4)
    }

    // The names are the caller's parameter names for its null checks; the mapped class is never null
    @JvmStatic fun getKotlinClassOf(c: Class<*>, paramName: String, otherParamName: String): KClass<*> {
        return c.kotlin
    }

    /**
     * Appends the text from TimeFormatter.format for l, then s. Nothing is returned, so the caller
     * reads the builder.
     */
    @JvmStatic fun appendFormattedLong(l: Long, s: String, builder: StringBuilder) {
        builder.append(TimeFormatter.format(l))
        builder.append(s)
    }

    @JvmStatic fun putIntPref(preferences: SharedPreferences, key: String, value: Int) {
        // apply() updates the in-memory values at once and writes to storage in the background
        // without reporting any failure.
        preferences.edit().putInt(key, value).apply()
    }

    @JvmStatic fun outputFormat(mediaFormat: Format.Builder, output: TrackOutput) {
        // build() makes a Format from the builder's current fields, so any later changes to the
        // builder do not reach this output.
        output.format(mediaFormat.build())
    }
}
