/*
 * Abstract coroutine context element exposing one shared static ContextKey.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public abstract class ContextElement implements CoroutineContext.Element {
    public static final ContextKey KEY = new ContextKey();
}
