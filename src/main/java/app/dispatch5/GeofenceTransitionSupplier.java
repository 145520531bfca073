/*
 * Captures a geofence id and a transition type; on invoke() it passes both to one of two static
 * methods chosen by the selector and returns whatever that method returns.
 */
package app.dispatch5;

import com.braze.enums.GeofenceTransitionType;
import com.braze.managers.BrazeGeofenceManager;

import kotlin.jvm.functions.Function0;

public final class GeofenceTransitionSupplier implements Function0 {
    public final int selector;
    public final String geofenceId;
    public final GeofenceTransitionType transitionType;

    public GeofenceTransitionSupplier(String geofenceId, GeofenceTransitionType transitionType, int selector) {
        this.selector = selector;
        this.geofenceId = geofenceId;
        this.transitionType = transitionType;
    }

    @Override
    public final Object invoke() {
        // Only selector 0 reaches BrazeGeofenceManager.H; 1 and every other value fall to i_2.a.
        switch (selector) {
            case 0: return BrazeGeofenceManager.H(geofenceId, transitionType);
            default: return com.braze.managers.i_2.a(geofenceId, transitionType);
        }
    }
}
