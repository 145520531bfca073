/*
 * Binds an l instance so that a later invoke() passes it to one of five static r_2 methods picked
 * by the selector, with every selector other than 0 to 3 using r_2.a.
 */
package app.dispatch5;

import com.braze.managers.r_2;
import com.braze.models.l;

import kotlin.jvm.functions.Function0;

public final class UserCallSupplier implements Function0 {
    public final int selector;
    public final l user;

    public UserCallSupplier(l user, int selector) {
        this.selector = selector;
        this.user = user;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return r_2.e(user);
            case 1: return r_2.c(user);
            case 2: return r_2.d(user);
            case 3: return r_2.b(user);
            default: return r_2.a(user);
        }
    }
}
