/*
 * Static helpers that append toggle-related elements to a modifier chain. Each builds one element
 * from its arguments and returns modifier.then(element), so the caller's chain is kept and
 * extended by that element.
 */
package app.compose.toggle;

import app.dispatch.Indication;
import app.modifierkeys.ModifierKeyFactory;
import app.modifierkeys.ModifierKeys;
import app.modifiers.ComposedModifier;
import app.modifiers.Modifier;
import app.semantics.InteractionSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public abstract class ToggleModifiers {


    /**
     * Appends a toggle element built from the given state, indication and click callback.
     */

    public static final Modifier toggleModifier(Modifier modifier, final boolean state, Indication indication, final boolean clickable, final InteractionSource interactionSource, final Function0 onClick) {
        Modifier element;
        // A non-null indication goes into the element directly; with none, the element gets null.
        // Neither branch passes a source, and both pass false for the fourth flag.
        if (indication != null) {
            element = new ToggleElement(state, null, indication, false, clickable, interactionSource, onClick);
        } else if (indication == null) {
            element = new ToggleElement(state, null, null, false, clickable, interactionSource, onClick);
        } else {
            ToggleModifierFactory factory = new ToggleModifierFactory(indication, state, clickable, interactionSource, onClick);
            ModifierKeyFactory inspectorInfo = ModifierKeys.inspectorInfo;
            element = new ComposedModifier(inspectorInfo, factory);
        }
        return modifier.then(element);
    }

    /**
     * Appends a toggle element without indication that is always clickable.
     */

    public static Modifier clickModifier(Modifier modifier, boolean enabled, InteractionSource interactionSource, Function0 onClick) {
        // Only the enabled state, interaction source and callback come from the caller. The null
        // source and indication and the two true flags are fixed.
        return modifier.then(new ToggleElement(enabled, null, null, true, true, interactionSource, onClick));
    }

    /**
     * Appends a select element that reports changes of the checked value.
     */

    public static Modifier selectModifier(Modifier modifier, boolean checked, InteractionSource interactionSource, Function1 onCheckedChange) {
        // The checked value, interaction source and change callback go to a SelectElement
        // unchanged.
        return modifier.then(new SelectElement(checked, interactionSource, onCheckedChange));
    }


}
