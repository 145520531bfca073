/*
 * Toggle node that exposes a switch to accessibility semantics. The constructor gives ToggleNode
 * an enabled, clickable setup with no source or indication, plus a CheckedCallback that wraps
 * onCheckedChange and the initial checked value. It also keeps both of those values itself, along
 * with a ToggleCallback bound to this node.
 */
package app.compose.toggle;

import app.accessibility.Role;
import app.accessibility.StateDescription;
import app.callbacks.ToggleCallback;
import app.descriptions.ToggleDescriptions;
import app.dispatch.ToggleNode;
import app.listeners.CheckedCallback;
import app.rentals.DispatchLambda;
import app.semantics.InteractionSource;
import app.semantics.SemanticsAction;
import app.semantics.SemanticsActions;
import app.semantics.SemanticsKeys;
import app.semantics.SemanticsPropertyReceiver;
import app.state.ToggleState;

import kotlin.jvm.functions.Function1;

public final class SwitchSemanticsNode extends ToggleNode {

    public boolean checked;
    public Function1 onCheckedChange;
    public final ToggleCallback toggleCallback;

    public SwitchSemanticsNode(boolean checked, final InteractionSource interactionSource, final Function1 onCheckedChange) {
        super(null, null, true, true, interactionSource, new CheckedCallback(1, onCheckedChange, checked));
        this.checked = checked;
        this.onCheckedChange = onCheckedChange;
        this.toggleCallback = new ToggleCallback(this, 2);
    }

    @Override
    public final void applySemantics(SemanticsPropertyReceiver receiver) {
        ToggleState toggleState;
        // A true checked value maps to ToggleState.On and false maps to Off; the same flag also
        // feeds the state description below.
        if (checked) {
            toggleState = ToggleState.On;
        } else {
            toggleState = ToggleState.Off;
        }
        receiver.set(SemanticsKeys.StateKey, toggleState);
        receiver.set(SemanticsKeys.Role, Role.Switch);

        StateDescription state = ToggleDescriptions.describe(this.checked);
        // The description is optional. When describe returns null, only state, role and the toggle
        // action are published.
        if (state != null) {
            receiver.set(SemanticsKeys.StateDescription, state);
        }

        // The toggle action carries no label, and its handler is a DispatchLambda bound to this
        // receiver.
        receiver.set(SemanticsActions.ToggleAction, new SemanticsAction(null, new DispatchLambda(receiver, 8)));
    }

}
