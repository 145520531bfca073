/*
 * Defers a call on a d_2 instance: the selector chosen at construction decides which of six static
 * methods across f_2, g_2 and h_2 receives it when invoke() runs.
 */
package app.dispatch5;

import com.braze.managers.d_2;
import com.braze.managers.f_2;
import com.braze.managers.g_2;
import com.braze.managers.h_2;

import kotlin.jvm.functions.Function0;

public final class ManagerCallSupplierB implements Function0 {
    public final int selector;
    public final d_2 manager;

    public ManagerCallSupplierB(d_2 manager, int selector) {
        this.selector = selector;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        // Selector 5 and any value outside 0 to 4 fall to h_2.b.
        switch (selector) {
            case 0: return f_2.a(manager);
            case 1: return f_2.b(manager);
            case 2: return g_2.c(manager);
            case 3: return g_2.b(manager);
            case 4: return h_2.a(manager);
            default: return h_2.b(manager);
        }
    }
}
