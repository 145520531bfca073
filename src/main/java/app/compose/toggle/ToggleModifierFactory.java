/*
 * Builds a toggle modifier inside composition. When invoked with a modifier, a composer and a
 * flags number, it opens a group and reuses or creates a remembered FlowCollector. From that
 * collector and the stored indication it derives an indication modifier, then chains a
 * ToggleElement that shares the same collector. Because the collector is remembered in the group,
 * indication and element keep observing one source across recompositions.
 */
package app.compose.toggle;

import app.composer.Composer;
import app.composer.ComposerEmpty;
import app.composer.ComposerImpl;
import app.dispatch.Indication;
import app.dispatch.IndicationModifiers;
import app.interaction.FlowCollector;
import app.modifiers.Modifier;
import app.semantics.InteractionSource;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ToggleModifierFactory implements Function3 {
    public final boolean enabled;
    public final Function0 onClick;
    public final boolean clickable;
    public final Indication indication;
    public final InteractionSource interactionSource;

    public ToggleModifierFactory(Indication indication, boolean enabled, boolean clickable, InteractionSource interactionSource, Function0 onClick) {
        this.indication = indication;
        this.enabled = enabled;
        this.clickable = clickable;
        this.interactionSource = interactionSource;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object receiver, Object composer, Object flags) {
        // Arguments arrive untyped through Function3, so they are cast, and flags is unboxed from
        // a Number to an int.
        return toggleModifier((Modifier) receiver, (Composer) composer, ((Number) flags).intValue());
    }

    // Remembers one source per composition and attaches the indication and the toggle element to it.
    final Modifier toggleModifier(Modifier modifier, Composer composer, int flags) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // The group opened here must be closed by endGroup before returning; the fixed key ties
        // the remembered collector to this call site.
        composerImpl.startGroup(-1525724089);
        Object remembered = composerImpl.rememberedValue();
        // The sentinel means nothing is remembered yet, as on first composition. A new collector
        // is then stored so later recompositions get the same instance.
        if (remembered == ComposerEmpty.sentinel) {
            remembered = new FlowCollector();
            composerImpl.updateRememberedValue(remembered);
        }
        FlowCollector source = (FlowCollector) remembered;
        Modifier indicationModifier = IndicationModifiers.indicationFor(source, this.indication);
        InteractionSource interactionSource = this.interactionSource;
        Function0 onClick = this.onClick;
        boolean enabled = this.enabled;
        boolean clickable = this.clickable;
        // ToggleElement receives the remembered collector as its source and no indication of its
        // own, because the indication comes from the preceding modifier.
        Modifier result = indicationModifier.then(new ToggleElement(enabled, source, null, false, clickable, interactionSource, onClick));
        composerImpl.endGroup(false);
        return result;
    }


}
