package app.helpers

import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.datastore.preferences.protobuf.n_2
import androidx.fragment.app.l0_2
import androidx.fragment.app.o1_2
import androidx.media3.common.Format
import androidx.media3.common.j_2
import androidx.media3.extractor.TrackOutput
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.d_2

import java.util.Arrays

import kotlin.reflect.KClass

import app.formatting.TimeFormatter

/**
 * Stateless helpers; each method only combines its arguments in the order it writes them.
 */
object CommonUtils {
    fun appendMixed(builder: StringBuilder, first: Int, second: String, third: Int, fourth: String) {
        builder.append(first)
        builder.append(second)
        builder.append(third)
        builder.append(fourth)
    }

    fun appendWithLong(builder: StringBuilder, s: String, l: Long, s1: String) {
        builder.append(s)
        builder.append(l)
        builder.append(s1)
    }

    /**
     * The product is taken before the integer division, so 7, 3, 2, 1 gives 21 / 2 = 10, then 11;
     * a zero c throws ArithmeticException and a large a * b wraps.
     */
    fun scaleAndOffset(a: Int, b: Int, c: Int, offset: Int): Int {
        return a * b / c + offset
    }

    /**
     * Int arithmetic wraps on overflow; 5L hashes to 5, so seed 1 and multiplier 31 give (5 + 1) *
     * 31 = 186.
     */
    fun hashCombineLong(seed: Int, value: Long, multiplier: Int): Int {
        return (value.hashCode() + seed) * multiplier
    }

    /**
     * Only codes 1 to 4 have a name; any other code throws NullPointerException.
     */
    fun entityTypeName(i: Int): String {
        return when (i) {
            1 -> "events"
            2 -> "people"
            3 -> "anonymous_people"
            4 -> "groups"
            else -> throw NullPointerException()
        }
    }

    fun sumSizes3(i: Int, i1: Int, i2: Int): Int {
        return n_2.s(i) + i1 + i2
    }

    fun sumSizes4(i: Int, i1: Int, i2: Int, i3: Int): Int {
        return n_2.t(i) + i1 + i2 + i3
    }

    fun hashCombineString(seed: Int, multiplier: Int, s: String): Int {
        return (s.hashCode() + seed) * multiplier
    }

    fun hashCombineBoolean(seed: Int, multiplier: Int, z: Boolean): Int {
        return (z.hashCode() + seed) * multiplier
    }

    fun hashCombineULong(seed: Int, value: ULong, multiplier: Int): Int {
        return (value.hashCode() + seed) * multiplier
    }

    /**
     * The group's context supplies the inflater and theme; when attachToParent is true, inflate
     * returns parent rather than the new view.
     */
    fun inflateView(group: ViewGroup, layoutRes: Int, parent: ViewGroup?, attachToParent: Boolean): View {
        return LayoutInflater.from(group.context).inflate(layoutRes, parent, attachToParent)
    }

    // The first argument is only null-checked; the record is built on the second
    fun createTransaction(first: o1_2, second: o1_2): androidx.fragment.app.a_2 {
        first.javaClass
        return androidx.fragment.app.a_2(second)
    }

    // Touches the next element (null-checking it) and hands back a cast failure for the caller to throw
    fun castError(iterator: Iterator<*>): ClassCastException {
        iterator.next()!!.javaClass
        return ClassCastException()
    }

    fun buildIntsAndStrings(i: Int, i1: Int, s: String, s1: String): String {
        // The text starts with s, so the output order is s, i, s1, i1.
        return StringBuilder(s).append(i).append(s1).append(i1).toString()
    }

    fun concatIntString(i: Int, s: String): String {
        return i.toString() + s
    }

    fun buildLongString(l: Long, s: String, s1: String): String {
        return StringBuilder(s).append(l).append(s1).toString()
    }

    fun appendLongAndString(l: Long, s: String, builder: StringBuilder): String {
        builder.append(l)
        builder.append(s)
        return builder.toString()
    }

    fun appendViewState(view: RecyclerView, builder: StringBuilder): String {
        builder.append(view.E())
        return builder.toString()
    }

    fun buildFragmentString(s: String, fragment: l0_2?, s1: String): String {
        return StringBuilder(s).append(fragment).append(s1).toString()
    }

    fun concat3(s: String, s1: String, s2: String): String {
        return StringBuilder(s).append(s1).append(s2).toString()
    }

    fun concat5(s: String, s1: String, s2: String, s3: String, s4: String): String {
        return StringBuilder(s).append(s1).append(s2).append(s3).append(s4).toString()
    }

    fun appendFour(builder: StringBuilder, s: String, s1: String, s2: String, s3: String): String {
        builder.append(s)
        builder.append(s1)
        builder.append(s2)
        builder.append(s3)
        return builder.toString()
    }

    // expression is the caller's text for its null-check message; the formatted result is never null
    fun formatArgs(args: Array<Any?>, count: Int, format: String, expression: String): String {
        // A count below args.size drops the trailing arguments, a larger one pads with nulls, and
        // a negative one throws; the default locale applies.
        return String.format(format, *Arrays.copyOf(args, count))
    }

    fun buildMixedBuilder(i: Int, s: String, s1: String, s2: String, s3: String): StringBuilder {
        // The int goes between s2 and s3, not first.
        return StringBuilder(s).append(s1).append(s2).append(i).append(s3)
    }

    fun buildStringBuilder5(s: String, s1: String, s2: String, s3: String, s4: String): StringBuilder {
        return StringBuilder(s).append(s1).append(s2).append(s3).append(s4)
    }

    // The names are the caller's parameter names for its null checks; the mapped class is never null
    fun getKotlinClassOf(c: Class<*>, paramName: String, otherParamName: String): KClass<*> {
        return c.kotlin
    }

    fun dispatchFive(i: Int, i1: Int, i2: Int, i3: Int, i4: Int) {
        d_2.d(i)
        d_2.d(i1)
        d_2.d(i2)
        d_2.d(i3)
        d_2.d(i4)
    }

    fun appendFormattedLong(l: Long, s: String, builder: StringBuilder) {
        builder.append(TimeFormatter.format(l))
        builder.append(s)
    }

    fun putIntPref(preferences: SharedPreferences, key: String, value: Int) {
        // apply() updates the in-memory value at once and writes to disk in the background without
        // reporting failure.
        preferences.edit().putInt(key, value).apply()
    }

    fun outputFormat(mediaFormat: j_2, output: TrackOutput) {
        output.format(Format(mediaFormat))
    }
}
