/*
 * Pairs a SettingsHolder with derived state computed by an ActionThunk over that same holder.
 */
package app.db.queries;

import app.coroutines.ActionThunk;
import app.runtime.DerivedState;
import app.runtime.RuntimeHelpers;

public final class LazyStateHolder {
    public final SettingsHolder state;
    public final DerivedState snapshot;

    public LazyStateHolder(SettingsHolder composable) {
        this.state = composable;
        // Created once in the constructor, so repeated reads through this holder share one derived
        // state.
        this.snapshot = RuntimeHelpers.derivedStateOf(new ActionThunk(composable, 24));
    }
}
