package app.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to an Observer by delegating onChanged() to it.
// Equality and hash code follow the wrapped function.
class FunctionObserver(val kind: Int, val function: (Any?) -> Unit) :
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
