package app.container;

import coroutines.DispatcherHolder;
import dispatchers.CoroutineContextHolder;
import dispatchers.IoDispatcher;

public abstract class DefaultLevelHolder {

    /**
     * Set once in the static block to the shared IoDispatcher instance.
     */
    public static final IoDispatcher defaultLevel;

    static {
        CoroutineContextHolder defaultContext = DispatcherHolder.defaultContext;
        defaultLevel = IoDispatcher.INSTANCE;
    }
}
