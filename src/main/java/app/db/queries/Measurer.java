/*
 * Captures the arguments of a composable call so it can be replayed as a two-argument function,
 * keeping both flag words. invoke casts its first argument to a Composer and ignores the second.
 * It forwards every stored field, the composer and the two recomputed flag values to d_2.e, then
 * returns Unit.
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

public final class Measurer implements Function2 {
    public final ElementModifier modifier;
    public final SettingsHolder settings;
    public final PaddingSpec colors;
    public final AudioViewModel scope;
    public final boolean enabled;
    public final ScrollBehavior style;
    public final AlignmentSpec alignment;
    public final ArrangementSpec shape;
    public final Function1 content;
    public final int changed;
    public final int flags;

    public Measurer(ElementModifier modifier, SettingsHolder settings, PaddingSpec colors, AudioViewModel scope, boolean enabled, ScrollBehavior style, AlignmentSpec alignment, ArrangementSpec shape, Function1 content, int changed, int flags) {
        this.modifier = modifier;
        this.settings = settings;
        this.colors = colors;
        this.scope = scope;
        this.enabled = enabled;
        this.style = style;
        this.alignment = alignment;
        this.shape = shape;
        this.content = content;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public Object invoke(Object composer, Object force) {
        Composer current = (Composer) composer;
        // The low bit of changed is forced on before updateChangedFlags runs, so changed 4 becomes
        // 5; flags is passed as stored.
        com.bumptech.glide.d_2.e(this.modifier, this.settings, this.colors, this.scope, this.enabled, this.style, this.alignment, this.shape, this.content, current, RuntimeHelpers.updateChangedFlags(this.changed | 1), RuntimeHelpers.updateChangedFlags(this.flags));
        return Unit.INSTANCE;
    }
}
