package app.ui.components;

import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

/**
 * A Function2 that takes a Composer and an int and calls UiComponentsKt.TitledActionButton again.
 * It passes the captured title, modifier, subtitle, chevron flag and click callback, the adjusted
 * change flags, and the saved defaults value.
 */
public final class SettingsToggleContent implements Function2 {
    public final String title;
    public final Modifier modifier;
    public final String subtitle;
    public final boolean showChevron;
    public final Function0 onClick;
    public final int changed;
    /**
     * Passed through as the last argument without change, unlike changed, which is adjusted before
     * use.
     */
    public final int defaults;

    public SettingsToggleContent(String title, Modifier modifier, String subtitle, boolean showChevron, Function0 onClick, int changed, int defaults) {
        this.title = title;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.showChevron = showChevron;
        this.onClick = onClick;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Bit 0 is ORed into the saved flags before updateChangedFlags. For example, changed 4
        // becomes 5; if bit 0 is already set, the value stays the same.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        UiComponentsKt.TitledActionButton(this.title, this.modifier, this.subtitle, this.showChevron, this.onClick, composer, updatedChanged, this.defaults);
        return Unit.INSTANCE;
    }
}
