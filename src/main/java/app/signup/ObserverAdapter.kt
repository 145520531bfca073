/*
 * Adapts a plain function into a LiveData Observer that passes each emitted value straight to that
 * function. Each public constructor accepts one function type, and some add an unused marker
 * argument so that overloads sharing a function type stay distinct. The constructor used is
 * recorded as a number in kind. Equality and hashing look only at the wrapped function.
 */
package app.signup

import androidx.lifecycle.Observer
import app.author.ui.StateMapper
import app.coroutines.LambdaDispatcher
import app.home.HomeCallback2
import app.rentals.DispatchLambda
import app.ui.DispatchingFunction1
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import onboard.NavigationActionLambda

/**
 * Observer that forwards every value to the wrapped function. The extra constructor
 * parameters only tell apart constructors taking the same function type.
 */
class ObserverAdapter<T> private constructor(val kind: Int, val function: Function1<*, *>) : Observer<T>, FunctionAdapter {

    /**
     * Exposes the wrapped function as the delegate that equals and hashCode compare.
     */
    override fun getFunctionDelegate(): Function<*> =
        function

    /**
     * The kind numbers only record which constructor built the instance; equals and hashCode
     * ignore them.
     */
    constructor(function: LambdaDispatcher) : this(0, function)

    constructor(function: LambdaDispatcher, marker: Byte) : this(1, function)

    constructor(function: LambdaDispatcher, marker: Char) : this(7, function)

    constructor(function: NavigationActionLambda) : this(5, function)

    constructor(function: HomeCallback2) : this(8, function)

    constructor(function: DispatchLambda) : this(10, function)

    constructor(function: DispatchLambda, marker: Byte) : this(11, function)

    constructor(function: DispatchLambda, marker: Byte, flag: Boolean) : this(16, function)

    constructor(function: DispatchLambda, marker: Char) : this(13, function)

    constructor(function: DispatchLambda, marker: Int) : this(14, function)

    constructor(function: DispatchLambda, marker: Short) : this(15, function)

    constructor(function: StateMapper) : this(12, function)

    constructor(function: DispatchingFunction1) : this(17, function)

    /**
     * The unchecked cast is not checked against T here, so a value of the wrong type fails inside
     * the wrapped function rather than at this call.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: T) {
        (function as Function1<Any?, Any?>).invoke(t)
    }

    /**
     * Any Observer that is also a FunctionAdapter compares equal when it wraps the same function,
     * even if its kind differs.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Observer<*> && other is FunctionAdapter) functionDelegate == other.functionDelegate else false

    /**
     * Hashes the same delegate that equals compares, so equal adapters get equal hash codes.
     */
    override fun hashCode(): Int = functionDelegate.hashCode()
}
