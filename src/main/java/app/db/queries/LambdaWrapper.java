/*
 * Defers rendering one keyed item of an ItemProvider, with two behaviors chosen by which
 * constructor ran. The three-argument constructor sets kind 1, which honors the incoming changed
 * flags. The four-argument one sets kind 0, which renders unconditionally and ignores its changed
 * argument.
 */
package app.db.queries;

import app.runtime.Composer;
import app.runtime.ComposerImpl;
import app.runtime.RuntimeHelpers;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LambdaWrapper implements Function2 {
  public final int kind;
  public final ItemProvider provider;
  public final int index;
  public final Object key;

  public LambdaWrapper(int index, ItemProvider provider, Object key) {
    this.kind = 1;
    this.provider = provider;
    this.index = index;
    this.key = key;
  }

  @Override
  public Object invoke(Object p0, Object p1) {
    int kind = this.kind;
    Composer composer = (Composer) p0;
    Integer changed = (Integer) p1;
    switch (kind) {
      case 0:
        {
          // Kind 0 ignores invoke's second argument and renders with updateChangedFlags(1).
          int flags = RuntimeHelpers.updateChangedFlags(1);
          provider.renderItem(this.index, key, composer, flags);
          return Unit.INSTANCE;
        }
      default:
        {
          int value = changed;
          // Example: changed 3 gives (3 & 3) = 3, so shouldRender is true and skipping is 1;
          // changed 2 makes shouldRender false.
          boolean shouldRender = (value & 3) != 2;
          int skipping = value & 1;
          ComposerImpl impl = (ComposerImpl) composer;
          if (impl.shouldExecute(skipping, shouldRender)) {
            provider.renderItem(this.index, key, impl, 0);
          } else {
            impl.skipToGroupEnd();
          }
          return Unit.INSTANCE;
        }
    }
  }

  public LambdaWrapper(ItemProvider provider, int index, Object key, int changed) {
    this.kind = 0;
    this.provider = provider;
    this.index = index;
    this.key = key;
  }
}
