/*
 * Lazy check bound to a ChangeTracker: kind 0 just returns Unit, any other kind reports on the
 * tracker's database.
 */
package app.coroutines;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalInvoker implements Function0 {
    public final int kind;
    public final ChangeTracker owner;

    public ConditionalInvoker(ChangeTracker owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            default:
                ChangeTracker tracker = this.owner;
                // An inactive database counts as TRUE; an active one answers with isReady().
                if (!tracker.database.isActive()) {
                    return Boolean.TRUE;
                }
                return Boolean.valueOf(tracker.database.isReady());
        }
    }
}
