package app.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to an Observer by delegating onChanged() to it; the function's result
// is ignored, so the merged callback hubs, which return a value from some branches, fit as well.
// Equality and hash code follow the wrapped function.
class FunctionObserver(val kind: Int, val function: (Any?) -> Any?) :
  Observer<Any?>, FunctionAdapter {

  override fun onChanged(p0: Any?) {
    function(p0)
  }

  /**
   * Wrappers of the same function compare equal whatever their kind, so kind is ignored here.
   */
  override fun equals(other: Any?): Boolean =
    other is Observer<*> && other is FunctionAdapter &&
      functionDelegate == other.functionDelegate

  override fun getFunctionDelegate(): Function<*> = function

  /**
   * Kept consistent with equals, so kind is ignored.
   */
  override fun hashCode(): Int = functionDelegate.hashCode()
}
