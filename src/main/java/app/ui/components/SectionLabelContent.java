package app.ui.components;

import i1.m_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import t0.j_2;
import t0.p_2;

/**
 * Calls CheckboxRow again with the captured label, checked state, callback and modifier.
 */
public final class SectionLabelContent implements Function2 {
    public final String label;
    public final boolean checked;
    public final Function1 onCheckedChange;
    public final m_2 modifier;

    public SectionLabelContent(String label, boolean checked, Function1 onCheckedChange, m_2 modifier, int changed) {
        this.label = label;
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p_2 composer = (p_2) obj;
        ((Number) obj2).intValue();
        // Built from 1 alone; the changed constructor argument is not stored.
        int updatedChanged = j_2.u(1);
        UiComponentsKt.CheckboxRow(this.label, this.checked, this.onCheckedChange, this.modifier, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
