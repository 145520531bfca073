/*
 * Reports a flag as enabled unless overrides holds Boolean.FALSE for its key; absent keys default
 * to true.
 */
package app.background;

import java.util.HashMap;

@SuppressWarnings("all")
public abstract class FeatureFlags {
    public static final HashMap overrides = new HashMap();

    public static boolean isEnabled(String key) {
        Boolean bool = (Boolean) overrides.get(key);
        return bool != null ? bool.booleanValue() : true;
    }
}
