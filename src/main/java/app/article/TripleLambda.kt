package app.article

import ads.AdCustomTargets

// Combines the two flags and the ad targets into one triple.
class TripleLambda : suspend (Boolean, Boolean, AdCustomTargets) -> Triple<Boolean, Boolean, AdCustomTargets> {
    /**
     * Packs the arguments into a Triple in the same order, without suspending.
     */
    override suspend fun invoke(
        first: Boolean,
        second: Boolean,
        targets: AdCustomTargets,
    ): Triple<Boolean, Boolean, AdCustomTargets> {
        return Triple(first, second, targets)
    }
}
