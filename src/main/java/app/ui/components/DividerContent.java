/*
 * A Function2 that takes a Composer and an int and calls UiComponentsKt.EpochSwitch again, using
 * the checked state and modifier it captured.
 */
package app.ui.components;

import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class DividerContent implements Function2 {
    public final boolean checked;
    public final Modifier modifier;
    public final int changed;

    public DividerContent(boolean checked, Modifier modifier, int changed) {
        this.checked = checked;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Bit 0 is ORed into the saved flags before the runtime's updateChangedFlags adjusts them.
        // For example, changed 6 becomes 7.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        UiComponentsKt.EpochSwitch(this.checked, this.modifier, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
