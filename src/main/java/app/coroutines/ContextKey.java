/*
 * Empty coroutine context key type; ContextElement creates one shared instance.
 */
package app.coroutines;

import kotlin.coroutines.CoroutineContext;

public final class ContextKey implements CoroutineContext.Key {
}
