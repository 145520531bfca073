/*
 * Toggle node that publishes a checked flag into semantics. The constructor hands every argument
 * to ToggleNode and leaves checked false until someone sets it.
 */
package app.compose.toggle;

import app.dispatch.Indication;
import app.dispatch.ToggleNode;
import app.interaction.FlowCollector;
import app.semantics.InteractionSource;
import app.semantics.SemanticsKeys;
import app.semantics.SemanticsPropertyReceiver;

import kotlin.jvm.functions.Function0;

public final class CheckedSemanticsNode extends ToggleNode {

    public boolean checked;

    public CheckedSemanticsNode(FlowCollector source, Indication indication, boolean enabled, boolean clickable, InteractionSource interactionSource, Function0 onClick) {
        super(source, indication, enabled, clickable, interactionSource, onClick);
    }


    @Override
    public final void applySemantics(SemanticsPropertyReceiver receiver) {
        // The field is read on each semantics pass, so a change to checked is reflected only when
        // semantics are applied again.
        boolean checked = this.checked;
        receiver.set(SemanticsKeys.Checked, checked);
    }

}
