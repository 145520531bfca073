/*
 * Wraps a lambda as a LiveData Observer that hands every emitted value to it. Two wrappers around
 * equal functions compare equal, and kind plays no part in this.
 */
package app.podcast

import kotlin.jvm.internal.FunctionAdapter

class FunctionObserverAdapter(val kind:Int, val `function`: (kotlin.Any?) -> kotlin.Any?) : androidx.lifecycle.Observer<kotlin.Any?>, FunctionAdapter {
    override fun onChanged(value:kotlin.Any?) {
        `function`.invoke(value)
    }

    override fun equals(other:kotlin.Any?):Boolean {
        return if((other is androidx.lifecycle.Observer<*>)&&(other is kotlin.jvm.internal.FunctionAdapter)) kotlin.jvm.internal.Intrinsics.areEqual(getFunctionDelegate(),other.functionDelegate) else false
    }

    override fun getFunctionDelegate():kotlin.Function<*> = `function`

    /**
     * Hashes only the lambda, which keeps hashCode consistent with equals.
     */
    override fun hashCode():Int {
        return getFunctionDelegate().hashCode()
    }
}
