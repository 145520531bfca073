/*
 * Measures the items of a lazily composed layout one index at a time and wraps each result in a
 * BaseWrapper. measure first looks in its own cache of measured placeables. On a miss it takes the
 * item's subcomposed measurables from the pinned scope's cache, subcomposing and storing them if
 * absent, then measures each with the given constraints. The wrapper combines those placeables
 * with spacing, padding, alignment, layout direction and the state's pinned items.
 */
package app.db.queries;

import app.callbacks.LazyMeasureScope;
import app.callbacks.PinnedItemList;
import app.collection.IntObjectMap;
import app.collection.IntObjectMaps;
import app.layout.Measurable;
import app.ui.AlignmentSpec;
import app.units.Constraints;
import app.units.ConstraintsBuilder;
import app.units.LayoutDirection;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class LayoutCalculator {
  public final int itemCount;
  public final int spacing;
  public final AlignmentSpec density;
  public final int contentPaddingStart;
  public final int contentPaddingEnd;
  public final long spacingPx;
  public final SettingsHolder state;
  /**
   * Maps an item index to the placeables measured for it; it is keyed by index only, so a later
   * call for the same index gets the first result whatever constraints it passes.
   */
  public final IntObjectMap cache;
  public final ItemProvider provider;
  public final LazyMeasureScope itemProvider;
  public final LazyMeasureScope pinnedProvider;
  /**
   * Derived from the maximum width of the constraints given to the constructor, paired with
   * Integer.MAX_VALUE.
   */
  public final long cacheKey;

  public LayoutCalculator(long constraints,
                          ItemProvider provider,
                          LazyMeasureScope itemProvider,
                          int itemCount, int spacing,
                          AlignmentSpec density,
                          int contentPaddingStart,
                          int contentPaddingEnd, long spacingPx,
                          SettingsHolder state) {
    this.itemProvider = itemProvider;
    this.itemCount = itemCount;
    this.spacing = spacing;
    this.density = density;
    this.contentPaddingStart = contentPaddingStart;
    this.contentPaddingEnd = contentPaddingEnd;
    this.spacingPx = spacingPx;
    this.state = state;
    // Reading the shared empty map makes sure the map classes are initialized.
    IntObjectMap empty = IntObjectMaps.EMPTY;
    this.cache = new IntObjectMap();
    this.provider = provider;
    // pinnedProvider is the same object as itemProvider, so subcomposition lookups and the layout
    // direction both come from one LazyMeasureScope.
    this.pinnedProvider = itemProvider;
    this.cacheKey =
        ConstraintsBuilder.create(Constraints.maxWidth(constraints), Integer.MAX_VALUE, 5);
  }

  /** Measures the page at the given index, reusing cached placeables when present. */
  public BaseWrapper measure(int index, long constraints) {
    ItemProvider itemsProvider = this.provider;
    Object key = itemsProvider.getKey(index);
    itemsProvider.getContentType(index);
    IntObjectMap cache = this.cache;
    List cachedPlaceables = (List) cache.get(index);
    if (cachedPlaceables == null) {
      LazyMeasureScope pinned = this.pinnedProvider;
      ItemProvider provider = pinned.itemProvider;
      IntObjectMap itemsHolder = pinned.placeablesCache;
      // Second-level lookup: measurables already subcomposed for this index by the shared scope
      // are reused before any new subcomposition.
      List indexedItems = (List) itemsHolder.get(index);
      if (indexedItems == null) {
        Object key2 = provider.getKey(index);
        provider.getContentType(index);
        Function2 intervalContent = pinned.contentFactory.createContent(index, key2, null);
        // The provider's key for the index serves as the slot id, and the list is stored so later
        // misses in this calculator's own cache skip recomposing.
        indexedItems = pinned.measureScope.subcompose(key2, intervalContent);
        itemsHolder.set(index, indexedItems);
      }
      int size = indexedItems.size();
      ArrayList placeables = new ArrayList(size);
      for (int i = 0; i < size; i++) {
        placeables.add(((Measurable) indexedItems.get(i)).measure(constraints));
      }
      cache.set(index, placeables);
      cachedPlaceables = placeables;
    }
    // The last item gets no trailing spacing: with itemCount 5 and spacing 8, index 4 gets 0 and
    // index 2 gets 8.
    int itemSpacing = index != (this.itemCount - 1) ? this.spacing : 0;
    LayoutDirection layoutDirection = this.itemProvider.measureScope.getLayoutDirection();
    PinnedItemList pinnedItems = this.state.pinnedItems;
    return new BaseWrapper(index,
            cachedPlaceables,
            this.density,
            layoutDirection,
            this.contentPaddingStart,
            this.contentPaddingEnd,
            itemSpacing, this.spacingPx, key, null, pinnedItems, constraints);
  }
}
