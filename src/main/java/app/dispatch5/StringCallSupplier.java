/*
 * Captures a string and defers passing it to one of twenty-five single-argument static methods
 * across the geofence companion and several manager classes; invoke() returns that method's
 * result.
 */
package app.dispatch5;

import com.braze.managers.BrazeGeofenceManager;
import com.braze.managers.a0_2;
import com.braze.managers.b0_2;
import com.braze.managers.h_2;
import com.braze.managers.i0_2;
import com.braze.managers.k0_2;
import com.braze.managers.y_2;

import kotlin.jvm.functions.Function0;

public final class StringCallSupplier implements Function0 {
    public final int selector;
    public final String text;

    public StringCallSupplier(String text, int selector) {
        this.selector = selector;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // Grouped by owner: 0 to 2 BrazeGeofenceManager.Companion, 3 to 5 a0_2, 6 to 8 b0_2, 9
        // g_2, 10 to 16 h_2, 17 to 19 i_2, 20 i0_2, 21 k0_2, 22 m_2 and 23 t_2, with 24 and any
        // other value going to y_2.b. For example, selector 12 calls h_2.b(text).
        switch (selector) {
            case 0: return BrazeGeofenceManager.Companion.d(text);
            case 1: return BrazeGeofenceManager.Companion.e(text);
            case 2: return BrazeGeofenceManager.Companion.g(text);
            case 3: return a0_2.d(text);
            case 4: return a0_2.a(text);
            case 5: return a0_2.b(text);
            // The cast to Object limits overload resolution to a b0_2.a that accepts Object.
            case 6: return b0_2.a((Object) text);
            case 7: return b0_2.b(text);
            case 8: return b0_2.d(text);
            case 9: return com.braze.managers.g_2.a(text);
            case 10: return h_2.e(text);
            case 11: return h_2.f(text);
            case 12: return h_2.b(text);
            case 13: return h_2.c(text);
            case 14: return h_2.h(text);
            case 15: return h_2.i(text);
            case 16: return h_2.d(text);
            case 17: return com.braze.managers.i_2.b(text);
            case 18: return com.braze.managers.i_2.c(text);
            case 19: return com.braze.managers.i_2.d(text);
            case 20: return i0_2.b(text);
            case 21: return k0_2.b(text);
            case 22: return com.braze.managers.m_2.b(text);
            case 23: return com.braze.managers.t_2.a(text);
            default: return y_2.b(text);
        }
    }
}
