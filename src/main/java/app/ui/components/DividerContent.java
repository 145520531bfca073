package app.ui.components;

import i1.m_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import t0.j_2;
import t0.p_2;

/**
 * Calls EpochSwitch again with the captured checked state and modifier.
 */
public final class DividerContent implements Function2 {
    public final boolean checked;
    public final m_2 modifier;
    public final int changed;

    public DividerContent(boolean checked, m_2 modifier, int changed) {
        this.checked = checked;
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p_2 composer = (p_2) obj;
        ((Number) obj2).intValue();
        // Bit 0 is forced on in the captured flags; the incoming int does not feed in.
        int updatedChanged = j_2.u(this.changed | 1);
        UiComponentsKt.EpochSwitch(this.checked, this.modifier, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
