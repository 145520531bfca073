/*
 * Process-wide singleton holding an empty HashMap cache; loading the class also forces
 * ExecutorHolder to load, which starts its thread pool.
 */
package app.util2;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class RequestRegistry {
    public static final RequestRegistry INSTANCE = new RequestRegistry();
    public final HashMap cache;

    static {
        ExecutorService executorService = ExecutorHolder.executor;
        new ArrayDeque();
    }

    public RequestRegistry() {
        this.cache = new HashMap();
    }
}
