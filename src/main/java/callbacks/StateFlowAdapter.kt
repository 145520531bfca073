/*
 * Wraps one private MutableStateFlow and forwards the MutableStateFlow interface to it, so reads,
 * writes, collection, subscription counts and compare-and-set all share one value. update keeps
 * rereading the value and reapplying the action until compareAndSet accepts the result, so
 * concurrent updates are not lost. emit and tryEmit both write the value directly.
 */
package callbacks

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.ExperimentalForInheritanceCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Mutable state holder backed by a state flow; [update] applies an action atomically.
 */
@OptIn(ExperimentalForInheritanceCoroutinesApi::class)
public class StateFlowAdapter(
    initialValue: Any?,
) : MutableStateFlow<Any?> {
  private val stateFlow: MutableStateFlow<Any?> = MutableStateFlow(initialValue)

  // Retries until the compare-and-set with the action's result succeeds.
  public fun update(action: (Any?) -> Any?) {
      // Under contention the action runs once per attempt, each time on the newly read value; only
      // the result of the attempt whose compareAndSet succeeds is stored.
      do {
          val currentValue = stateFlow.value
          val newValue = action(currentValue)
      } while (!stateFlow.compareAndSet(currentValue, newValue))
  }

  override var value: Any?
    get() = stateFlow.value
    set(value) {
      stateFlow.value = value
    }

  /**
   * The return type is Nothing, so collecting never completes normally and only ends by
   * cancellation or an exception.
   */
  override suspend fun collect(collector: FlowCollector<Any?>): Nothing = stateFlow.collect(collector)

  override val subscriptionCount: StateFlow<Int> get() = stateFlow.subscriptionCount

  override val replayCache: List<Any?> get() = stateFlow.replayCache

  override suspend fun emit(value: Any?) {
    stateFlow.value = value
  }

  @ExperimentalCoroutinesApi
  override fun resetReplayCache() {
    stateFlow.resetReplayCache()
  }

  override fun compareAndSet(expected: Any?, newValue: Any?): Boolean = stateFlow.compareAndSet(expected, newValue)

  /**
   * Writing to a state flow cannot fail, so this always reports success.
   */
  override fun tryEmit(value: Any?): Boolean {
    stateFlow.value = value
    return true
  }
}
