/*
 * One Comparator whose kind, fixed at construction, picks one of thirty ordering rules, with any
 * other kind falling back to Long order. Each branch casts both arguments to the type it expects
 * and throws on a wrong type; most also throw on null through !!. Post-like items with publishDate
 * sort newest first, while keys, ranks, positions, file dates, version numbers and view tops sort
 * ascending. Z values and priorities sort highest first. The JSON branches order objects by a
 * lower-cased name and log parse errors instead of throwing.
 */
package magazine

import android.view.View
import androidx.core.view.ViewCompat
import com.google.android.gms.common.internal.Preconditions
import com.lorlevex.news.server.json.BookMarkItem
import com.lorlevex.news.server.json.RawEditionPostsResponse
import com.lorlevex.news.server.json.author.TermPost
import com.lorlevex.news.server.json.top.GetTopPostsListResponse
import indexing.IndexedItem
import ordering.PreferredOrder
import priority.PrioritizedItem
import ranking.RankedEntry
import ranking.RankedGroup
import scoring.ScoredItem
import app.search2.SearchPostModel
import versions.VersionCode
import java.io.File
import java.util.Comparator
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * kind is read-only, so one instance always applies the same rule.
 */
class SortComparator(@JvmField val kind: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        when (kind) {
            0 -> {
                val a1 = o1!!.run {
                    (this as RawEditionPostsResponse.RawArticle).publishDate
                }
                val a2 = o2!!.run {
                    (this as RawEditionPostsResponse.RawArticle).publishDate
                }
                // Swapping the arguments reverses the order: dates 5 and 9 give compareValues(9,
                // 5) > 0, so the later item comes first.
                return compareValues(a2, a1)
            }
            1 -> {
                val a1 = o1!!.run {
                    // An unchecked cast: ordering comes from o1's own compareTo, with o2 passed in
                    // unchanged.
                    this as Comparable<Any?>

                }
                return a1.compareTo(o2)
            }
            2 -> {
                // Both default to "", so if o1 lacks "name" getString throws before right is read
                // and the result is 0; if only o2 lacks it, "abc" against "" gives a positive
                // result.
                var left = ""
                var right = ""
                try {
                    left = (o1 as JSONObject).getString("name").lowercase(Locale.ENGLISH)
                    // Lower-casing with a fixed locale makes "Beta" and "beta" compare equal on
                    // any device locale.
                    right = (o2 as JSONObject).getString("name").lowercase(Locale.ENGLISH)
                } catch (e: JSONException) {
                    com.appsflyer.internal.g_2.v("error while sorting VL json object lists,err : ", e.toString(), "TVGoogleVendors")
                }

                return left.compareTo(right)
            }
            3 -> {
                var left: String = ""
                var right: String = ""
                try {
                    // JSONObject keys are case-sensitive, so this branch reads "Name" and never
                    // "name".
                    left =
                        (o1 as JSONObject).getString("Name")
                            .lowercase(Locale.ENGLISH)
                    right =
                        (o2 as JSONObject).getString("Name")
                            .lowercase(Locale.ENGLISH)
                } catch (e: JSONException) {
                    com.appsflyer.internal.g_2.v("error while sorting VL json object lists,err : ", e.toString(), "TVSdkList")
                }

                return left.compareTo(right)
            }
            4 -> {
                var left: String = ""
                var right: String = ""

                try {
                    left =
                        (o1 as JSONObject).getString("name")
                            .lowercase(Locale.ENGLISH)
                    right =
                        (o2 as JSONObject).getString("name")
                            .lowercase(Locale.ENGLISH)
                } catch (e: JSONException) {
                    com.appsflyer.internal.g_2.v("error while sorting VL json object lists,err : ", e.toString(), "TVVendorlist")
                }

                return left.compareTo(right)
            }
            5 -> {
                // Safe calls let a null object sort as "", ahead of any non-empty name.
                val left = try {
                    (o1 as JSONObject?)?.getString("name")
                        ?.lowercase(Locale.ROOT) ?: ""

                } catch (e: JSONException) {
                    com.lansano.otpublishers.headless.Internal.Log.OTLogger.h(
                        "TVGoogleVendors",
                        "error while sorting VL json object lists,err : $e"
                    )
                    // A failure on the left side returns 0 at once without reading o2.
                    return "".compareTo("")
                }
                val right = try {
                    (o2 as JSONObject?)?.getString("name")
                        ?.lowercase(Locale.ROOT) ?: ""
                } catch (e: JSONException) {
                    com.lansano.otpublishers.headless.Internal.Log.OTLogger.h(
                        "TVGoogleVendors",
                        "error while sorting VL json object lists,err : $e"
                    )
                    ""
                }

                return left.compareTo(right)
            }
            6 -> {
                // Unlike kinds 5 and 7, a null object here fails the cast and throws instead of
                // sorting as "".
                val lName: String = try {
                    (o1 as JSONObject).getString("name")
                        .lowercase(Locale.ROOT)
                } catch (e: JSONException) {
                    com.lansano.otpublishers.headless.Internal.Log.OTLogger.h(
                        "TVSdkList",
                        "error while sorting VL json object lists,err : $e"
                    )
                    return "".compareTo("")
                }
                val rName = try {
                    (o2 as JSONObject).getString("name")
                        .lowercase(Locale.ROOT)

                } catch (e: JSONException) {
                    com.lansano.otpublishers.headless.Internal.Log.OTLogger.h(
                        "TVSdkList",
                        "error while sorting VL json object lists,err : $e"
                    )
                    ""
                }
                return lName.compareTo(rName)
            }
            7 -> {
                val lName = try {
                    (o1 as JSONObject?)?.getString("name")
                        ?.lowercase(Locale.ROOT) ?: ""
                } catch (e: JSONException) {
                    com.lansano.otpublishers.headless.Internal.Log.OTLogger.h(
                        "TVVendorlist",
                        "error while sorting VL json object lists,err : $e"
                    )
                    return "".compareTo("")

                }
                val rName = try {
                    (o2 as JSONObject?)?.getString("name")
                        ?.lowercase(Locale.ROOT) ?: ""
                } catch (e: JSONException) {
                    com.lansano.otpublishers.headless.Internal.Log.OTLogger.h(
                        "TVVendorlist",
                        "error while sorting VL json object lists,err : $e"
                    )
                    ""
                }
                return lName.compareTo(rName)

            }
            8 -> {
                val first = o1!!.run {
                    (this as Triple<Int, *, *>).first
                }
                val second = o2!!.run {
                    (this as Triple<Int, *, *>).first
                }
                // compareValues puts a null first element before any number.
                return compareValues(first, second)
            }
            9 -> {

                val a1 = o1!!.run {
                    (this as Triple<Int, *, *>).first
                }
                val a2 = o2!!.run {
                    (this as Triple<Int, *, *>).first
                }
                return compareValues(a1, a2)
            }
            10 -> {

                val a1 = o1!!.run {
                    (this as Map.Entry<Int, *>).key
                }
                val a2 = o2!!.run {
                    (this as Map.Entry<Int, *>).key
                }
                return compareValues(a1, a2)
            }
            11 -> {
                val a1 = o1!!.run {
                    (this as Map.Entry<Int, *>).key
                }
                val a2 = o2!!.run {
                    (this as Map.Entry<Int, *>).key
                }
                return compareValues(a1, a2)
            }
            12 -> {

                val a1 = o1!!.run {
                    (this as RankedEntry).rank
                }
                val a2 = o2!!.run {
                    (this as RankedEntry).rank
                }
                return compareValues(a1, a2)
            }
            13 -> {

                val a1 = o1!!.run {
                    (this as RankedGroup).rank
                }
                val a2 = o2!!.run {
                    (this as RankedGroup).rank
                }
                return compareValues(a1, a2)
            }
            14 -> {

                val a1 = o1!!.run {
                    (this as Map.Entry<Int, *>).key
                }
                val a2 = o2!!.run {
                    (this as Map.Entry<Int, *>).key
                }
                return compareValues(a1, a2)
            }
            15 -> {

                val a1 = o1!!.run {
                    this as Comparable<Any?>

                }
                return a1.compareTo(o2)
            }
            16 -> {

                val a1 = o1!!.run {
                    (this as SearchPostModel).publishDate
                }
                val a2 = o2!!.run {
                    (this as SearchPostModel).publishDate
                }
                return compareValues(a2, a1)
            }
            17 -> {

                val a1 = o1!!.run {
                    (this as IndexedItem).position
                }
                val a2 = o2!!.run {
                    (this as IndexedItem).position
                }
                // Ascending position by subtraction: positions 3 and 7 give -4.
                return a1 - a2
            }
            18 -> {

                val a1 = o1!!.run {
                    (this as TermPost).publishDate
                }
                val a2 = o2!!.run {
                    (this as TermPost).publishDate
                }
                return compareValues(a2, a1)
            }
            19 -> {
                val a1 = o1!!.run {
                    (this as ByteArray).size
                }
                val a2 = o2!!.run {
                    (this as ByteArray).size
                }
                // Shorter arrays first: sizes 16 and 4 give 12, so the 4-byte array comes first.
                return a1 - a2
            }
            20 -> {
                val a1 = o1 as String?
                val a2 = o2 as String?
                val pos1 = PreferredOrder.order.indexOf(a1)
                val pos2 = PreferredOrder.order.indexOf(a2)
                return pos1 - pos2
            }
            21 -> {
                val a1 = o1!!.run {
                    (this as BookMarkItem).publishDate
                }
                val a2 = o2!!.run {
                    (this as BookMarkItem).publishDate
                }
                return compareValues(a2, a1)
            }
            22 -> {
                val a1 = o1!!.run {
                    (this as ScoredItem).score
                }
                val a2 = o2!!.run {
                    (this as ScoredItem).score
                }
                return a1 - a2
            }
            23 -> {
                val a1 = o1!!.run {
                    this as File
                }
                val a2 = o2!!.run {
                    this as File
                }
                // File.lastModified returns 0 for a missing file, so such files sort as oldest.
                val c1 = a1.lastModified()
                val c2 = a2.lastModified()
                return when {
                    c1 < c2 -> -1
                    c1 > c2 -> 1
                    else -> 0
                }
            }
            24 -> {
                val a1 = o1!!.run {
                    this as View
                }
                val a2 = o2!!.run {
                    this as View
                }
                // The higher Z comes first: Z 8 against 2 returns -1.
                val c1 = ViewCompat.getZ(a1)
                val c2 = ViewCompat.getZ(a2)
                return when {
                    c1 > c2 -> -1
                    c1 < c2 -> 1
                    else -> 0
                }
            }
            25 -> {
                val a1 = o1!!.run {
                    this as PrioritizedItem
                }
                val a2 = o2!!.run {
                    this as PrioritizedItem
                }
                // Reversed subtraction puts higher priority first: priorities 5 and 2 give 2 - 5 =
                // -3.
                return a2.priority() - a1.priority()
            }
            26 -> {
                val a1 = o1!!.run {
                    this as VersionCode
                }
                val a2 = o2!!.run {
                    this as VersionCode
                }
                // Both values already passed !!, so these checks cannot fail here.
                Preconditions.checkNotNull(a1)
                Preconditions.checkNotNull(a2)
                // Only major and minor are compared: 2.0 against 1.9 returns 1 from the majors,
                // 1.3 against 1.5 falls to the minors and returns -1, and 1.4 against 1.4 returns
                // 0.
                if (a1.major != a2.major) {
                    if (a1.major >= a2.major) {
                        return 1
                    }
                } else {
                    if (a1.minor == a2.minor) {
                        return 0
                    }
                    if (a1.minor >= a2.minor) {
                        return 1
                    }
                }
                return -1
            }
            27 -> {
                val a1 = o1!!.run {
                    this as TermPost
                }
                val a2 = o2!!.run {
                    this as TermPost
                }
                return compareValues(a2.publishDate, a1.publishDate)
            }
            28 -> {
                val a1 = o1!!.run {
                    this as View
                }
                val a2 = o2!!.run {
                    this as View
                }
                // Ascending by top edge in pixels within the parent: tops 40 and 120 give -80.
                return a1.top - a2.top

            }
            29 -> {
                // Top posts, newest first, as the other swipeable post lists are ordered.
                val a1 = o1 as GetTopPostsListResponse.RawPost
                // Without !!, a null argument still fails the cast to this non-null type and
                // throws.
                val a2 = o2 as GetTopPostsListResponse.RawPost
                return compareValues(a2.publishDate, a1.publishDate)
            }
            else -> {

                // Any kind outside 0–29 compares the values as Long, ascending.
                val a1 = o1!!.run {
                    // Any other kind, including a negative one, lands here and fails on arguments
                    // that are not Long.
                    this as Long
                }
                val a2 = o2!!.run {
                    this as Long
                }
                return compareValues(a1, a2)
            }
        }
    }


}
