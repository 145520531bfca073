/*
 * Renders one item of a lazy list inside a composition. invoke decides from the changed flags
 * whether to run. If it runs, it finds the interval entry for index in the provider's item scope,
 * converts the global index to an offset within that entry, and calls the entry's content lambda
 * with the provider's scope and that offset.
 */
package app.db.queries;

import app.callbacks.IntervalEntry;
import app.compose.LambdaHolder;
import app.runtime.Composer;
import app.runtime.ComposerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ItemRenderer implements Function2 {
  public final ItemProvider provider;
  public final int index;

  public ItemRenderer(ItemProvider provider, int index) {
    this.provider = provider;
    this.index = index;
  }

  @Override
  public Object invoke(Object c, Object changed) {
    Composer c1 = (Composer) c;
    int flags = (Integer) changed;
    // With flags 2, (2 & 3) equals 2, so isCompiled is false and skipping is 0; any other low-bit
    // pattern makes isCompiled true.
    boolean isCompiled = (flags & 3) != 2;
    int skipping = flags & 1;
    ComposerImpl composer = (ComposerImpl) c1;
    if (composer.shouldExecute(skipping, isCompiled)) {
      ItemProvider provider = this.provider;
      com.lansano.otpublishers.headless.UI.UIProperty.e_2 item = provider.itemScope.items;
      int index1 = this.index;
      IntervalEntry item1 = (IntervalEntry) item.t(index1);
      // Example: an entry starting at 10, looked up for index 13, yields offset 3.
      int offset = index1 - item1.startIndex;
      ((LambdaHolder) item1.value.content).invoke(provider.scope, Integer.valueOf(offset), composer, Integer.valueOf(0));
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
