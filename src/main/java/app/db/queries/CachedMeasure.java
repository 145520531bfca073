/*
 * Pairs two mutable state cells, first and last, and has no behavior.
 */
package app.db.queries;

import app.runtime.StateCell;

public final class CachedMeasure {
   public StateCell first;
   public StateCell last;
}
