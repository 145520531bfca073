/*
 * Holds one shared coroutine scope on a supervisor job, so one failing child does not cancel its
 * siblings.
 */
package app.container;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.SupervisorKt;

public abstract class DefaultCacheHolder {

    public static final CoroutineScope defaultCache = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null));
}
