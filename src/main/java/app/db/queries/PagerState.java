/*
 * Mutable pager bookkeeping, plus a helper that finds the item index just beyond the visible
 * range.
 */
package app.db.queries;

import app.callbacks.CounterHost;

import kotlin.collections.CollectionsKt;

public final class PagerState {
   public int count;

   public float offset;

   public int index;

   public CounterHost state;

   public boolean pending;

   /**
    * With visible items 3 to 5, forward gives 6 and backward gives 2. The result is not clamped,
    * and an empty visibleItems makes first or last throw NoSuchElementException.
    */
   public static final int adjacentIndex(AccountManagementViewModel state, boolean forward) {
      int adjacent;
      if (forward) {
         adjacent = ((BaseWrapper)CollectionsKt.last(state.visibleItems)).index + 1;
      } else {
         adjacent = ((BaseWrapper)CollectionsKt.first(state.visibleItems)).index - 1;
      }

      return adjacent;
   }
}
