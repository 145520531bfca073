/*
 * A Function2 that takes a Composer and an int and calls UiComponentsKt.CheckboxRow again, using
 * the captured label, checked state, change callback and modifier.
 */
package app.ui.components;

import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class SectionLabelContent implements Function2 {
    public final String label;
    public final boolean checked;
    public final Function1 onCheckedChange;
    public final Modifier modifier;

    public SectionLabelContent(String label, boolean checked, Function1 onCheckedChange, Modifier modifier, int changed) {
        this.label = label;
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The flags start from the constant 1, not from the constructor's changed argument, before
        // updateChangedFlags adjusts them. So every call passes CheckboxRow the same flags value.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(1);
        UiComponentsKt.CheckboxRow(this.label, this.checked, this.onCheckedChange, this.modifier, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
