/*
 * Replays composable calls in four modes, chosen by the mode field. Mode 1 renders one navigation
 * item per enum entry. It attaches a placement listener to the item at position 1 and caches
 * per-item click handlers in composer slots. Modes 0, 2 and the default forward their captured
 * objects to an observer, ListScreen.render or DialogHost.show. Those calls carry changed flags
 * derived from selectedIndex, which in these modes acts as a flags value rather than a selection.
 */
package app.scaffold;

import app.foundation.FormatStore;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.enums.EnumEntries;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.content.DialogHost;
import app.ui.content.ItemState;

import app.click.ClickCallback;
import app.compose.ComposerEmpty;
import app.compose.ComposerImpl;
import app.compose.ComposerKt;
import app.compose.ComposerPoint;
import app.compose.EmptyMarker;
import app.layout.ModifierKt;
import app.list.ListScreen;
import app.modifier.ChildLayout;
import app.modifier.Modifier;
import app.nav.ItemContent;
import app.nav.NavItem;
import app.unit.ListState;
import app.window.ListModel;

public final class NavBarItems implements Function2 {
    public final int mode;
    public final Object owner;
    public final Object payload;
    public final Object callback;
    public final Object onSelect;
    public final int selectedIndex;

    /**
     * General form. The caller chooses the mode, and each field is read according to that mode's
     * case.
     */
    public NavBarItems(Object owner, Object payload, Object callback, Object onSelect, int selectedIndex, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
        this.callback = callback;
        this.onSelect = onSelect;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Always selects mode 1. Owner holds the entries, payload the placement listener, callback the
     * click handler and onSelect the item content factory.
     */
    public NavBarItems(EnumEntries enumEntries, Function1 placedListener, int selectedIndex, Function1 onItemClick, Function1 itemContent) {
        this.mode = 1;
        this.owner = enumEntries;
        this.payload = placedListener;
        this.selectedIndex = selectedIndex;
        this.callback = onItemClick;
        this.onSelect = itemContent;
    }

    /**
     * Always selects mode 3, which reaches the default case and opens DialogHost with these
     * values.
     */
    public NavBarItems(Function0 function0, Modifier modifier, ListModel listModel, LiveDataObserver liveDataObserver, int selectedIndex) {
        this.mode = 3;
        this.payload = function0;
        this.callback = modifier;
        this.onSelect = listModel;
        this.owner = liveDataObserver;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.mode) {
            case 0: {
                LiveDataObserver liveDataObserver = (LiveDataObserver) this.owner;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).intValue();
                // 1 is ORed onto the updated flags rather than onto selectedIndex before the
                // update.
                int changed = ComposerKt.updateChangedFlags(this.selectedIndex) | 1;
                liveDataObserver.invoke(this.payload, this.callback, this.onSelect, composerPoint, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                Iterable iterable = (EnumEntries) this.owner;
                Function1 placedListener = (Function1) this.payload;
                Function1 onItemClick = (Function1) this.callback;
                Function1 itemContent = (Function1) this.onSelect;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                int changedFlags = (Integer) p1;
                // With the low two bits equal to 2, shouldRun is false and the composer may skip
                // every item.
                boolean shouldRun = (changedFlags & 3) != 2;
                ComposerImpl composer = (ComposerImpl) composerPoint;
                if (composer.shouldExecute(changedFlags & 1, shouldRun)) {
                    int position = 0;
                    for (Object obj : iterable) {
                        int nextPosition = position + 1;
                        // The counter only wraps negative after Integer.MAX_VALUE entries;
                        // throwIndexOverflow then halts iteration.
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                        }
                        NavItem navItem = (NavItem) obj;
                        Modifier modifier = ChildLayout.base;
                        EmptyMarker empty = ComposerEmpty.EMPTY;
                        // only the second item reports its placement
                        if (position == 1) {
                            composer.startGroup(46997957);
                            boolean listenerChanged = composer.changed(placedListener);
                            Object listener = composer.nextSlot();
                            // The FormatStore wrapper is rebuilt only when placedListener changed
                            // or the slot is empty, so recomposition reuses the same listener
                            // instance.
                            if (listenerChanged || listener == empty) {
                                listener = new FormatStore(4, placedListener);
                                composer.updateSlot(listener);
                            }
                            modifier = ModifierKt.withListener(modifier, (Function1) listener);
                            composer.endGroup(false);
                        } else {
                            composer.startGroup(47675214);
                            composer.endGroup(false);
                        }
                        // Example: with selectedIndex 2, only the third entry is selected. Its
                        // item content also receives 2, so it can compare against its own
                        // position.
                        boolean selected = this.selectedIndex == position;
                        boolean clickChanged = composer.changed(onItemClick) | composer.changed(position);
                        Object onClick = composer.nextSlot();
                        // The ClickCallback is keyed on both onItemClick and position. Recreating
                        // it when either changes keeps each item's handler tied to its current
                        // index.
                        if (clickChanged || onClick == empty) {
                            onClick = new ClickCallback(position, onItemClick);
                            composer.updateSlot(onClick);
                        }
                        // The item's content is wrapped by rememberLambda under a fixed key,
                        // capturing position, the content factory, the entry and selectedIndex.
                        ItemState.item(selected, (Function0) onClick, modifier, false,
                                ComposableLambdas.rememberLambda(1688615498, new ItemContent(position, itemContent, navItem, this.selectedIndex), composer), 0L, 0L, composer, 24576);
                        position = nextPosition;
                    }
                } else {
                    // Taken when shouldExecute returns false: the whole item loop is skipped and
                    // the composer jumps to the group end.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                ListState listState = (ListState) this.owner;
                ListState listState2 = (ListState) this.payload;
                Function0 function0 = (Function0) this.callback;
                Function0 function02 = (Function0) this.onSelect;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).intValue();
                // 1 is ORed into selectedIndex before updateChangedFlags; the value here is used
                // as flags, not as a selection.
                ListScreen.render(listState, listState2, function0, function02, composerPoint, ComposerKt.updateChangedFlags(this.selectedIndex | 1));
                return Unit.INSTANCE;
            }
            default: {
                Function0 function0 = (Function0) this.payload;
                Modifier modifier = (Modifier) this.callback;
                ListModel listModel = (ListModel) this.onSelect;
                LiveDataObserver liveDataObserver = (LiveDataObserver) this.owner;
                ComposerPoint composerPoint = (ComposerPoint) p0;
                ((Integer) p1).getClass();
                // Same flag derivation as mode 2, passed to DialogHost.show together with the
                // captured function, modifier, model and observer.
                DialogHost.show(function0, modifier, listModel, liveDataObserver, composerPoint, ComposerKt.updateChangedFlags(this.selectedIndex | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
