/*
 * Holds one static hp.b0_2 built from an empty Kotlin map.
 */
package app.telemetry;

import kotlin.collections.MapsKt;

public abstract class EmptyModuleHolder {
    public static final hp.b0_2 emptyModule = new hp.b0_2(MapsKt.emptyMap());
}
