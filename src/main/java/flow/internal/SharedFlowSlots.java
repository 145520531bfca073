/*
 * Base for slots that can be allocated for an EvaluatedUser and can hand back the continuations to
 * resume for one.
 */
package flow.internal;

import kotlin.coroutines.Continuation;

public abstract class SharedFlowSlots {
    public abstract Continuation[] collectResumes(EvaluatedUser user);

    public abstract boolean tryAllocate(EvaluatedUser user);
}
