package app.container;

import coroutines.CoroutineLauncher;
import coroutines.CoroutineScopes;
import yo.AppScope;

public abstract class DefaultCacheHolder {

    /**
     * One scope is created at class load and shared by every user of this holder.
     */
    public static final AppScope defaultCache = CoroutineScopes.create(CoroutineLauncher.newContext());
}
