package app.audio

import app.billing.BillingViewModel
import app.billing.CounterState

// Kind 13 of TaggedCallback (a billing result of another version): it needs BillingViewModel.resultState
// and CounterState.status/data, which this app does not hold; no app code creates this kind.
// Kept outside the build for good (README).
/**
 * For kind 13, code 0 publishes a status-0 CounterState carrying data, and data must then be
 * non-null or !! throws. Any other code publishes CounterState(1).
 */
private fun libraryCopies(kind: Int, target: Any?, code: Int, data: Map<*, *>?): Any? = when (kind) {
            13 -> {
                val resultState = (target as BillingViewModel).resultState
                if (code == 0) {
                    val counterState = CounterState()
                    counterState.status = 0
                    counterState.data = data!!
                    resultState.i(counterState)
                } else {
                    resultState.i(CounterState(1))
                }
            }
            else -> null
        }
