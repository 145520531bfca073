/*
 * Pairs a nullable weight with a reassignable anchor. Equality compares both, and the hash mixes
 * the weight's hash before adding the anchor's.
 */
package db.queries

import hashing.CapacityUtil

class WeightedAnchor(
    val weight: Float?,
    var anchor: ClickListener,
) {

    override fun equals(other: Any?): Boolean {
        if (other === this) return true

        return other is WeightedAnchor &&
            other.weight.equals(weight) && other.anchor == anchor
    }

    override fun hashCode(): Int {
        // a null weight hashes as 0.
        var result = CapacityUtil.mixHash(0, weight.hashCode() * 31, 31)
        result = anchor.hashCode() + result
        return result
    }

}
