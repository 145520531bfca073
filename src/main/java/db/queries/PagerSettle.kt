/*
 * Drives a seekable animation holder from composition. While the anchor reports seeking, it
 * retargets the holder and refreshes its values only if the current animation's endpoints changed.
 * Otherwise it commits a new target, sets the current value from the seek fraction and clears the
 * pending flags.
 */
package db.queries

import androidx.compose.runtime.Composable
import kotlin.Lazy
import kotlin.LazyThreadSafetyMode
import kotlin.lazy
import formatting.TimeFormatter
import app.dispatch5.NoArgFactorySupplier

/**
 * The value is created on first access without locking, so it must be read from one thread only.
 */
val lazyDefault: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, NoArgFactorySupplier(19));
@Composable
fun settleEffect(
    anchor: ArticleStateCollector, wrap: HighProfileHolder, availableDepth: TimeFormatter,
    startDepth: TimeFormatter?, forcedInvokeRecomposeBlock: EditLambda?
) {
    if ((anchor.isSeeking.value)) {

        with(wrap) {
            targetState.value = startDepth
            specState.value = forcedInvokeRecomposeBlock
            if ((currentAnimation().initialValue != availableDepth || currentAnimation().targetValue != startDepth)) {
                updateValues(availableDepth, false);
            }
        }
    } else {
        // -1 and -3 are the fraction values that the holder treats specially
        if ((!wrap.initialPending || startDepth != null) && (wrap.targetState.value != startDepth || wrap.seekFraction() != -1.0f)) {

            wrap.targetState.value = startDepth
            wrap.specState.value = forcedInvokeRecomposeBlock
            wrap.updateValues(
                if (wrap.seekFraction() == -3.0f) startDepth else wrap.currentValueState.value,
                !(wrap.snapPending.value as Boolean)
            )
            wrap.snapPending.value = (wrap.seekFraction() == -3.0f)
            if (wrap.seekFraction() >= 0.0f) {
                // A fraction of 0.5 on a 400000000 ns animation samples the value at 200000000 ns.
                wrap.currentValueState.value = wrap.currentAnimation().valueAtNanos((wrap.seekFraction() * wrap.currentAnimation().durationNanos()).toLong())
            } else if (wrap.seekFraction() == -3.0f) {
                wrap.currentValueState.value = startDepth
            }

            wrap.initialPending = false
            // With the fraction back at -1 and the target already stored, the next call with the
            // same startDepth skips this block.
            wrap.fractionState.setFloatValue(-1.0f)
        }
    }
}
