/*
 * Interface whose default methods do nothing on reset and build a new PageTrackingAttributes on
 * every defaultConfig call.
 */
package app.analytics;

public interface ResettableConfig {
    default void onReset() {
    }

    default PageTrackingAttributes defaultConfig() {
        return new PageTrackingAttributes();
    }
}
