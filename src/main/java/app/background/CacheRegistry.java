/*
 * Holds three shared static collections, one list and two maps, all with raw element types.
 */
package app.background;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("all")
public abstract class CacheRegistry {
    public static final ArrayList items = new ArrayList();
    public static final HashMap itemsById = new HashMap();
    public static final HashMap itemsByKey = new HashMap();
}
