package callbacks

/**
 * Mutable state holder backed by a state flow; [update] applies an action atomically.
 */
public class StateFlowAdapter(
    initialValue: Any?,
) : wo.t0_2<Any?> {
  private val stateFlow: wo.m1_2<Any?> = wo.m_2.c(initialValue)

  // Retries until the compare-and-set with the action's result succeeds.
  public fun update(action: el.a_2<Any?>) {
      do {
          val currentValue = stateFlow.value
          // Under contention the action can run several times on different values, so it should
          // not have side effects.
          val newValue = action.r(currentValue)
      } while (!stateFlow.c(currentValue, newValue))
  }

  override var value: Any?
    get() = stateFlow.value
    set(value) {
      // The setter, emit and a write directly without compare-and-set.
      stateFlow.value = value
    }

  override suspend fun collect(collector: wo.j_2<Any?>) = stateFlow.collect(collector)

  override fun g(): wo.k1_2<Any?> = stateFlow.g()

  override suspend fun emit(value: Any?) {
    stateFlow.value = value
  }

  override fun h() {
    stateFlow.h()
  }

  override fun c(expected: Any?, newValue: Any?): Boolean = stateFlow.c(expected, newValue)

  /**
   * Always reports success.
   */
  override fun a(value: Any?): Boolean {
    stateFlow.value = value
    return true
  }
}
