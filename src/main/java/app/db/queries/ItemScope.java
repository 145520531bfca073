/*
 * Collects item entries into a shared list while its content function runs. The constructor passes
 * itself to content, so every addEntry call made by that function lands in items before
 * construction returns.
 */
package app.db.queries;

import app.callbacks.IntervalEntry;
import app.compose.LambdaHolder;
import app.dispatch2.ItemInterval;
import app.vectors.ItemVector;

import kotlin.jvm.functions.Function1;

import saveable.state.HolderFactory;

public final class ItemScope {
  public final com.lansano.otpublishers.headless.UI.UIProperty.e_2 items = new com.lansano.otpublishers.headless.UI.UIProperty.e_2();

  public ItemScope(Function1 content) {
    content.invoke(this);
  }

  public static void addEntry(ItemScope itemScope, LambdaHolder itemContent) {
      com.lansano.otpublishers.headless.UI.UIProperty.e_2 items = itemScope.items;
      HolderFactory factory = new HolderFactory(8);
      DelayedFinishRunnable runnable = new DelayedFinishRunnable(itemContent, 0);
      LambdaHolder wrapped = new LambdaHolder(-857469575, runnable, true);
      ItemInterval interval = new ItemInterval(null, factory, wrapped);
      // Each entry takes one slot: b is read as the start index and then incremented, so two calls
      // give entries starting at 0 and 1 and leave b at 2.
      int index = items.b;
      IntervalEntry entry = new IntervalEntry(index, interval);
      items.b++;
      ((ItemVector) items.c).add(entry);
  }
}
