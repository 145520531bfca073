/*
 * Function2 that passes its stored mode, key, start, end and callback to ShareSheetKt.ShareItem,
 * together with the composer it receives.
 */
package app.article;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class AsyncInvoker2 implements Function2 {
    public final int mode;
    public final String key;
    public final long start;
    public final long end;
    public final Function0 callback;

    public AsyncInvoker2(int mode, String key, long start, long end, Function0 callback, int flags) {
        this.mode = mode;
        this.key = key;
        this.start = start;
        this.end = end;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        t0.p_2 currentComposer = (t0.p_2) composer;
        ((Integer) changed).getClass();
        // The changed argument is only checked to be an Integer, which throws otherwise. The flags
        // passed on are always t0.j_2.u(1).
        int updatedFlags = t0.j_2.u(1);
        ShareSheetKt.ShareItem(this.mode, this.key, this.start, this.end, this.callback, currentComposer, updatedFlags);
        return Unit.INSTANCE;
    }
}
