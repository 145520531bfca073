/*
 * Pairs a variant flow gate with its half-open range [rangeStart, rangeEnd) of the A/B test
 * number.
 */
package app.pipa.state

import com.lorlevex.news.pipa.json.RawResource

/**
 * Ranges are running sums of variant percents, so neighbouring gates share an edge.
 */
class WeightedFlowGate(
    val rangeStart: Float,
    val rangeEnd: Float,
    val flowGate: RawResource.VariantFlowGate
)
