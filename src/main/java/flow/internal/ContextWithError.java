/*
 * Coroutine context wrapper that carries a throwable alongside an existing context. All four
 * context operations delegate to the wrapped context, so the error can be read only from the field
 * and never through key lookup or fold.
 */
package flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextWithError implements CoroutineContext {
    public final CoroutineContext context;
    public final Throwable error;

    public ContextWithError(CoroutineContext coroutineContext, Throwable error) {
        this.context = coroutineContext;
        this.error = error;
    }

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return this.context.fold(initial, operation);
    }

    @Override
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.context.get(key);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        // The result is the wrapped context's, so the wrapper and its error are not part of it.
        return this.context.minusKey(key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // Likewise returns the wrapped context combined with the argument, dropping this wrapper.
        return this.context.plus(coroutineContext);
    }
}
