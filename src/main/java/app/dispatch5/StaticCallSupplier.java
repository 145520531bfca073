/*
 * Defers one of thirty no-argument static calls on BrazeGeofenceManager, its Companion, a_2, a0_2,
 * b_2 and b0_2 until invoke(), which returns the call's result; the selector alone decides which
 * call runs.
 */
package app.dispatch5;

import com.braze.managers.BrazeGeofenceManager;
import com.braze.managers.a0_2;
import com.braze.managers.b0_2;

import kotlin.jvm.functions.Function0;

public final class StaticCallSupplier implements Function0 {
    public final int selector;

    /**
     * No target is captured, so instances differ only by selector.
     */
    public StaticCallSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Ranges: 0 to 7 are BrazeGeofenceManager statics, 8 to 12 its Companion, 13 a_2, 14 to 18
        // a0_2, 19 b_2, and 20 onward b0_2. For example, selector 16 runs a0_2.d(), while 29 or
        // any out-of-range value, negatives included, runs b0_2.k().
        switch (selector) {
            case 0: return BrazeGeofenceManager.C();
            case 1: return BrazeGeofenceManager.t();
            case 2: return BrazeGeofenceManager.f();
            case 3: return BrazeGeofenceManager.q();
            case 4: return BrazeGeofenceManager.w();
            case 5: return BrazeGeofenceManager.k();
            case 6: return BrazeGeofenceManager.E();
            case 7: return BrazeGeofenceManager.B();
            case 8: return BrazeGeofenceManager.Companion.h();
            case 9: return BrazeGeofenceManager.Companion.a();
            case 10: return BrazeGeofenceManager.Companion.b();
            case 11: return BrazeGeofenceManager.Companion.c();
            case 12: return BrazeGeofenceManager.Companion.f();
            case 13: return com.braze.managers.a_2.b();
            case 14: return a0_2.i();
            case 15: return a0_2.e();
            case 16: return a0_2.d();
            case 17: return a0_2.j();
            case 18: return a0_2.b();
            case 19: return com.braze.managers.b_2.b();
            case 20: return b0_2.c();
            case 21: return b0_2.f();
            case 22: return b0_2.g();
            case 23: return b0_2.h();
            case 24: return b0_2.i();
            case 25: return b0_2.d();
            case 26: return b0_2.e();
            case 27: return b0_2.b();
            case 28: return b0_2.j();
            default: return b0_2.k();
        }
    }
}
