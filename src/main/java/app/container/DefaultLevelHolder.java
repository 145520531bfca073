/*
 * Exposes the coroutine IO dispatcher through one static field, set once when the class is loaded.
 */
package app.container;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public abstract class DefaultLevelHolder {

    public static final CoroutineDispatcher defaultLevel;

    static {
        CoroutineDispatcher defaultContext = Dispatchers.getDefault();
        defaultLevel = Dispatchers.getIO();
    }
}
