/*
 * A Function2 that takes a Composer and an int and calls UiComponentsKt.OptionsDialog again. It
 * passes the captured title, options list, selected index, selection callback, dismiss callback
 * and the adjusted change flags.
 */
package app.ui.components;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

public final class TitledListContent implements Function2 {
    public final String title;
    public final List options;
    /**
     * Forwarded exactly as given. Nothing here checks it against the size of options, so a value
     * such as -1 reaches OptionsDialog as is.
     */
    public final int selectedIndex;
    public final Function1 onSelect;
    public final Function0 onDismiss;
    public final int changed;

    public TitledListContent(String title, List options, int selectedIndex, Function1 onSelect, Function0 onDismiss, int changed) {
        this.title = title;
        this.options = options;
        this.selectedIndex = selectedIndex;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Bit 0 is ORed into the saved flags before updateChangedFlags. For example, changed 0
        // becomes 1.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        UiComponentsKt.OptionsDialog(this.title, this.options, this.selectedIndex, this.onSelect, this.onDismiss, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
