/*
 * Maps small integer codes to fixed values, joins strings and numbers in a fixed order, and wraps
 * a few Android, Firebase encoder and Kotlin reflection calls in one-line helpers. The helpers
 * share no state. Each one only reads its arguments or changes the builder, map or recorder passed
 * to it.
 */
@file:JvmName("ByteHelpers")

package app.eventbatch

import android.net.Uri
import android.os.Bundle

import util.Logger2
import com.google.firebase.encoders.FieldDescriptor
import com.google.firebase.encoders.proto.AtProtobuf
import parts.Part
import recording.Recorder
import records.RecordEntry

import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

/**
 * Only codes 1 to 3 are accepted: 1 gives 0, 2 gives 8 and 3 gives 99; any other value throws
 * NullPointerException.
 */
fun toShiftedCode(value: Int): Int {
    return when (value) {
        1 -> 0
        2 -> 8
        3 -> 99
        else -> throw NullPointerException()
    }
}

/**
 * Returns 1, 2 or 3 unchanged, so its only effect is to throw NullPointerException for any other
 * code.
 */
fun normalizeCode(code: Int): Int = when (code) {
    1 -> 1
    2 -> 2
    3 -> 3
    else -> throw NullPointerException()
}

// ZIP record signatures and header ids
fun zipSignature(value: Int): Long {
    // Codes 1 to 12 each return a fixed Long, and any other code throws NullPointerException.
    return when (value) {
        1 -> 67324752L
        2 -> 134695760L
        3 -> 33639248L
        4 -> 101010256L
        5 -> 808471376L
        6 -> 84233040L
        7 -> 134630224L
        8 -> 134695760L
        9 -> 117853008L
        10 -> 101075792L
        11 -> 1L
        12 -> 39169L
        else -> throw NullPointerException()
    }
}

/**
 * Passes 1 and 2 through and throws NullPointerException for every other type.
 */
fun normalizeType(type: Int): Int {
    return when (type) {
        1 -> 1
        2 -> 2
        else -> throw NullPointerException()
    }
}

/**
 * Adds the receiver to the list's hash and multiplies by factor, with Int overflow wrapping; for
 * example, receiver 3, a list hash of 10 and factor 31 give 403.
 */
fun Int.hashCombineList(factor: Int, list: List<*>): Int = (list.hashCode() + this) * factor

/**
 * Unsigned multiplication keeps the low 64 bits, so the bits match signed Long multiplication and
 * overflow wraps modulo 2^64.
 */
infix fun Long.multiplyULong(other: Long): Long = (this.toULong() * other.toULong()).toLong()

infix fun String.bundleOf(value: String): Bundle {
    val bundle = Bundle()
    bundle.putString(this, value)
    return bundle
}

/**
 * Lets `tag / builder` build a FieldDescriptor whose protobuf tag is the receiver Int.
 */
@Suppress("NOTHING_TO_INLINE")
inline operator fun Int.div(builder: FieldDescriptor.Builder): FieldDescriptor =
    builder.withProperty(AtProtobuf.builder().tag(this).build()).build()

/**
 * Cuts start chars from the front and endTrim from the end: "abcdef" with start 1 and endTrim 2
 * gives "bcd"; it throws if the two overlap.
 */
fun trimRange(endTrim: Int, start: Int, s: String): String = s.substring(start, s.length - endTrim)

/**
 * Output order is s, receiver, s1, i, s2: 5 with i=7 and "a","b","c" gives "a5b7c".
 */
fun Int.concatIntsAndStrings5(i: Int, s: String, s1: String, s2: String): String =
    StringBuilder(s).append(this).append(s1).append(i).append(s2).toString()

fun Int.concatIntStrings3(s: String, s1: String): String = "$s$this$s1"

/**
 * The argument comes first in the output despite the infix form: 5L concatLongString "id=" gives
 * "id=5".
 */
infix fun Long.concatLongString(prefix: String): String = "$prefix$this"

/**
 * A null receiver is written as the text "null" after the prefix.
 */
infix fun Uri?.concatUriString(prefix: String): String = "$prefix$this"

infix fun Any?.concatAnyString(prefix: String): String = "$prefix$this"

fun String.concatAll4(a: String, b: String, c: String): String = "$this$a$b$c"

/**
 * Changes the receiver builder and returns all of its contents, not just the part added here.
 */
fun StringBuilder.appendIntAndString(i: Int, s: String): String {
    this.append(i)
    this.append(s)
    return toString()
}

fun StringBuilder.appendStringAndChar(s: String, c: Char): String {
    this.append(s)
    this.append(c)
    return toString()
}

fun Int.buildIntsAndStrings(i: Int, s: String, s1: String, s2: String): StringBuilder =
    StringBuilder(s).append(this).append(s1).append(i).append(s2)

fun Int.buildIntAndStrings(s: String, s1: String, s2: String, s3: String): StringBuilder =
    StringBuilder(s).append(this).append(s1).append(s2).append(s3)

fun mutablePropertyOf(owner: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<*, *> =
    Reflection.mutableProperty1(MutablePropertyReference1Impl(owner, name, signature, flags))

/**
 * If key and key1 are equal, num1 replaces num.
 */
fun putPair(num: Int, map: HashMap<String, Int>, key: String, num1: Int, key1: String) {
    map[key] = num
    map[key1] = num1
}

/**
 * begin is always called before record on the same recorder.
 */
fun beginAndRecord(i: Int, recorder: Recorder, i1: Int, entry: RecordEntry) {
    recorder.begin(i)
    recorder.record(i1, entry)
}

fun logConcat(s: String, s1: String, tag: String) {
    Logger2.log(tag, StringBuilder(s).append(s1).toString())
}

/**
 * A null Part is written as the text "null".
 */
fun appendParts(builder: StringBuilder, first: Part?, s: String, second: Part?, s1: String) {
    builder.append(first)
    builder.append(s)
    builder.append(second)
    builder.append(s1)
}

fun joinFour(s: String, s1: String, s2: String, s3: String): String =
    StringBuilder(s).append(s1).append(s2).append(s3).toString()

@Suppress("NOTHING_TO_INLINE")
inline fun Int.`dnsRcodeName`(): String =
            when (this) {
                1 -> "UNKNOWN"
                2 -> "NXDOMAIN"
                3 -> "NXRRSET"
                4 -> "DELEGATION"
                5 -> "CNAME"
                6 -> "DNAME"
                // Any code other than 1 to 7 returns the four-letter string "null", not a null
                // reference.
                7 -> "SUCCESSFUL"
                else -> "null"
            }
