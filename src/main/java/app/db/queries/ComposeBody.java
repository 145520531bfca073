/*
 * Captures a set of layout and state arguments so a composable call can be replayed later as a
 * two-argument function. The constructor only stores what it is given. invoke casts its first
 * argument to a Composer, forwards every stored field, the composer and a recomputed flags value
 * to c_2.c, then returns Unit.
 */
package app.db.queries;

import app.dispatch.ScrollBehavior;
import app.runtime.Composer;
import app.runtime.RuntimeHelpers;
import app.seek.AudioViewModel;
import app.spacing.ArrangementSpec;
import app.spacing.PaddingSpec;
import app.ui.AlignmentSpec;
import app.ui.ElementModifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeBody implements Function2 {
    public final ElementModifier modifier;

    public final SettingsHolder settings;

    public final PaddingSpec colors;

    public final ArrangementSpec typography;

    public final AlignmentSpec alignment;

    public final AudioViewModel scope;

    public final boolean enabled;

    public final ScrollBehavior style;

    public final Function1 content;

    /**
     * The changed argument is accepted but not stored, so it has no effect on later calls.
     */
    public ComposeBody(ElementModifier modifier, SettingsHolder settings, PaddingSpec colors, ArrangementSpec typography, AlignmentSpec alignment, AudioViewModel scope, boolean enabled, ScrollBehavior style, Function1 content, int changed) {
       this.modifier = modifier;
       this.settings = settings;
       this.colors = colors;
       this.typography = typography;
       this.alignment = alignment;
       this.scope = scope;
       this.enabled = enabled;
       this.style = style;
       this.content = content;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
       Composer current = (Composer) composer;
       // The flags passed on are always RuntimeHelpers.updateChangedFlags(1), whatever second
       // argument invoke receives.
       com.bumptech.glide.c_2.c(this.modifier, this.settings, this.colors, this.typography, this.alignment, this.scope, this.enabled, this.style, this.content, current, RuntimeHelpers.updateChangedFlags(1));
       return Unit.INSTANCE;
    }
}
