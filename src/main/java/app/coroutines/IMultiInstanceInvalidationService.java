/*
 * Binder service interface; DESCRIPTOR is built by turning '$' into '.'.
 */
package app.coroutines;

import android.os.IInterface;

public interface IMultiInstanceInvalidationService extends IInterface {
    public static final String DESCRIPTOR = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');
}
