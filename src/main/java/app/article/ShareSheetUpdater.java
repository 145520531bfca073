/*
 * Calls ShareSheetKt.ShareCard with ten values captured at construction, the caller's first invoke
 * argument and flags derived from the stored changedFlags.
 */
package app.article;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShareSheetUpdater implements Function2 {

    public final ShareTarget target;
    public final String bodyText;
    public final String titleText;
    public final int changedFlags;
    public final boolean enabled;
    public final Function1 onChange;
    public final Function0 onPrimaryClick;
    public final Function0 onDismissClick;
    public final s2.g_2 primaryText;
    public final s2.g_2 secondaryText;
    public final Function0 onSecondaryClick;

    /**
     * Arguments map by position: str to titleText, str2 to bodyText, function0 to onPrimaryClick,
     * function02 to onSecondaryClick, function03 to onDismissClick.
     */
    public ShareSheetUpdater(ShareTarget shareTarget, String str, String str2, s2.g_2 g_2Var, s2.g_2 g_2Var2, boolean z, Function0 function0, Function0 function02, Function0 function03, Function1 function1, int i3) {
        this.target = shareTarget;
        this.titleText = str;
        this.bodyText = str2;
        this.primaryText = g_2Var;
        this.secondaryText = g_2Var2;
        this.enabled = z;
        this.onPrimaryClick = function0;
        this.onSecondaryClick = function02;
        this.onDismissClick = function03;
        this.onChange = function1;
        this.changedFlags = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        t0.p_2 panelAdUpdater = (t0.p_2) obj;
        ((Integer) obj2).intValue();
        // The second invoke argument is unboxed but not used. The flags passed on come from the
        // stored changedFlags with bit 0 set before t0.j_2.u; for example, a stored 4 becomes 5.
        int changedFlags = t0.j_2.u(this.changedFlags | 1);
        ShareSheetKt.ShareCard(this.target, this.titleText, this.bodyText, this.primaryText, this.secondaryText, this.enabled, this.onPrimaryClick, this.onSecondaryClick, this.onDismissClick, this.onChange, panelAdUpdater, changedFlags);
        return Unit.INSTANCE;
    }
}
