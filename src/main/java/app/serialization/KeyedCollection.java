package app.serialization;

import java.util.Set;

/**
 * Exposes a collection's keys as a raw Set with unchecked element type.
 */
public interface KeyedCollection {
  Set keys();
}
