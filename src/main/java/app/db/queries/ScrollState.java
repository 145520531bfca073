/*
 * Bundles what a layout info provider draws on: settings, colors, shape, density, a coroutine
 * scope, a block holder and a property getter. The constructor only stores them, and its
 * PointerConfig argument is not kept.
 */
package app.db.queries;

import app.callbacks.BlockHolder;
import app.callbacks.InspiredBlockHolder;
import app.callbacks.LayoutInfoProvider;
import app.concurrency.CoroutineScope;
import app.pointer.PointerConfig;
import app.spacing.ArrangementSpec;
import app.spacing.PaddingSpec;
import app.ui.AlignmentSpec;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty0;

public final class ScrollState implements LayoutInfoProvider {
  public final SettingsHolder settings;
  public final PaddingSpec colors;
  public final Function0 getter;
  public final ArrangementSpec shape;
  public final CoroutineScope scope;
  public final BlockHolder blockHolder;
  public final AlignmentSpec density;

  public ScrollState(SettingsHolder settings, PaddingSpec colors, KProperty0 getter, ArrangementSpec shape, CoroutineScope scope, PointerConfig pointerConfig, InspiredBlockHolder blockHolder, AlignmentSpec density) {
    this.settings = settings;
    this.colors = colors;
    // A KProperty0 is also a Kotlin zero-argument function, which lets it be stored as a
    // Function0.
    this.getter = getter;
    this.shape = shape;
    this.scope = scope;
    this.blockHolder = blockHolder;
    this.density = density;
  }
}
