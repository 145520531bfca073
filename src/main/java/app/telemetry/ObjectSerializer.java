/*
 * Subclasses hp.l and keeps one static instance, built from the KClass that Kotlin reflection
 * returns for AnalyticsEvent. serializer() in ObjectSerializerHolder hands that instance out.
 */
package app.telemetry;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import hp.l;

public final class ObjectSerializer extends l {
    public static final ObjectSerializer INSTANCE = new ObjectSerializer(Reflection.getOrCreateKotlinClass(AnalyticsEvent.class));

    public ObjectSerializer(KClass baseClass) {
        super(baseClass);
    }
}
