/*
 * A single Comparator that picks an ordering from the kind fixed at construction: kinds 0 to 13,
 * plus a fallback for any other value. Each branch casts both arguments to the type it expects, so
 * an argument of any other type throws ClassCastException. Several branches sort in descending
 * order by swapping operands, and some chain tie-breakers.
 */
package app.sort

import app.callbacks.KeyedItem
import app.callbacks.SortableWrapper
import app.db.queries.BaseWrapper

import com.braze.models.cards.Card
import com.braze.ui.BrazeFeedFragment
import com.braze.ui.contentcards.BrazeContentCardUtils

import app.ranking.RankedItem
import app.ranking.TimedItem

import app.layout.LayoutInfo

import java.net.InetSocketAddress
import java.util.Comparator

import app.records.OrderedRecord

import app.values.NamedValue

import app.entries.RankedEntry

class MultiComparator(val kind: Int) : Comparator<Any> {
    override fun compare(first: Any, second: Any): Int {
        when (kind) {
            0 -> {
                val bs = first as ByteArray
                val bs1 = second as ByteArray
                // Length is compared first, so a shorter array always sorts earlier: [5] comes
                // before [1, 2]. Equal-length arrays compare byte by byte as signed values, so -1
                // comes before 1.
                if (bs.size == bs1.size) {
                    for (i in bs.indices) {
                        val b1 = bs[i]
                        val b2 = bs1[i]
                        if (b1 != b2) return b1 - b2
                    }
                    return 0
                }
                return bs.size - bs1.size
            }

            // Kinds 1, 2 and 10 return whatever the called helper returns.
            1 -> return BrazeFeedFragment.t0(first as Card, second as Card)
            2 -> return BrazeContentCardUtils.e(first as Card, second as Card)
            3 -> {
                val left = first as RankedItem
                val right = second as RankedItem
                return left.info.rank.compareTo(right.info.rank)
            }

            4 -> {
                val left = first as TimedItem
                val right = second as TimedItem
                return left.timestamp.compareTo(right.timestamp)
            }

            5 -> {
                val left = first as KeyedItem
                // The operands are swapped, so keys sort in descending order.
                return (second as KeyedItem).key.compareTo(left.key)
            }

            6 -> {
                val left = first as SortableWrapper
                val right = second as SortableWrapper
                // Both arguments are also cast to BaseWrapper, so a SortableWrapper that is not a
                // BaseWrapper throws.
                return (left as BaseWrapper).order.compareTo((right as BaseWrapper).order)
            }

            7 -> {
                val left = first as LayoutInfo
                val right = second as LayoutInfo
                val f = left.delegate.pass.zIndex
                val f1 = right.delegate.pass.zIndex
                // zIndex decides first; only when it is equal does placeOrder break the tie.
                return if (f == f1) left.placeOrder().compareTo(right.placeOrder()) else f.compareTo(f1)
            }

            8 -> {
                val left = first as OrderedRecord
                val right = second as OrderedRecord
                // Sorts by rank descending, then by label ascending, then by tag ascending.
                var compare = right.rank.compareTo(left.rank)
                if (compare == 0) {
                    compare = left.label.compareTo(right.label)
                    if (compare == 0) compare = left.tag.compareTo(right.tag)
                }
                return compare
            }

            9 -> {
                val left = first as OrderedRecord
                val right = second as OrderedRecord
                // Unlike kind 8, every key here is descending: score, then label, then tag.
                var compare = right.score.compareTo(left.score)
                if (compare == 0) {
                    compare = right.label.compareTo(left.label)
                    if (compare == 0) compare = right.tag.compareTo(left.tag)
                }
                return compare
            }

            10 -> return com.braze.triggers.utils.b_2.a(
                first as com.braze.triggers.actions.a_2,
                second as com.braze.triggers.actions.a_2
            )

            11 -> {
                val left = first as NamedValue
                val right = second as NamedValue
                return left.value.compareTo(right.value)
            }

            12 -> {
                val pair = first as Pair<*, *>
                val pair1 = second as Pair<*, *>
                // Compares each pair's span, second minus first: (2, 5) has span 3 and (1, 10) has
                // span 9, so the result is 3 - 9 = -6 and the smaller span comes first.
                return (pair.second as Number).toInt() - (pair.first as Number).toInt() - ((pair1.second as Number).toInt() - (pair1.first as Number).toInt())
            }

            13 -> {
                val address = first as InetSocketAddress
                // The raw address is 4 bytes for IPv4 and 16 for IPv6. The operands are swapped,
                // so IPv6 addresses sort before IPv4.
                return (second as InetSocketAddress).address.address.size.compareTo(address.address.address.size)
            }

            else -> {
                val left = first as RankedEntry
                // The fallback for any other kind: sorts by rank descending.
                return (second as RankedEntry).rank.compareTo(left.rank)
            }
        }
    }
}
