/*
 * Function2 that passes its stored enabled flag and action to ShareSheetKt.ShareActionRow, with
 * the composer it receives.
 */
package app.article;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class FlagInvoker2 implements Function2 {
    public final boolean enabled;
    public final Function1 action;

    public FlagInvoker2(boolean enabled, Function1 action, int flags) {
        this.enabled = enabled;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        t0.p_2 currentComposer = (t0.p_2) composer;
        ((Integer) changed).getClass();
        // changed is only checked to be an Integer. The flags passed on are always t0.j_2.u(1).
        int updatedFlags = t0.j_2.u(1);
        ShareSheetKt.ShareActionRow(this.enabled, this.action, currentComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
