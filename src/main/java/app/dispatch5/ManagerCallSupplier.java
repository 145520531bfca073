/*
 * Holds a BrazeGeofenceManager and a selector fixed at construction; invoke() passes the manager
 * to one of four static BrazeGeofenceManager methods and returns the result.
 */
package app.dispatch5;

import com.braze.managers.BrazeGeofenceManager;

import kotlin.jvm.functions.Function0;

public final class ManagerCallSupplier implements Function0 {
    public final int selector;
    public final BrazeGeofenceManager manager;

    public ManagerCallSupplier(BrazeGeofenceManager manager, int selector) {
        this.selector = selector;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 2 are mapped explicitly; 3 and any other value, negatives included, run
        // x.
        switch (selector) {
            case 0: return BrazeGeofenceManager.s(manager);
            case 1: return BrazeGeofenceManager.b(manager);
            case 2: return BrazeGeofenceManager.u(manager);
            default: return BrazeGeofenceManager.x(manager);
        }
    }
}
