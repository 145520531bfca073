/*
 * Acts as a Kotlin two-argument function that is invoked with a composer and an int of flags, and
 * runs one of three bodies chosen by classId. The three-argument constructor always gives classId
 * 2, whose body hands off to ShareSheetKt.ShareTextButton. Body 1 draws a surface in the theme's
 * cardBackground color. Inside it is a new ComposeLambda with classId 0 and the same text and
 * onClick, so body 0 renders there as a padded row of text followed by a control wired to onClick.
 */
package app.article;

import app.theme.AppColors;
import app.theme.AppTypography;
import app.theme.ThemeLocals;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import util.DateFormatter;

public final class ComposeLambda implements Function2 {
    // selects which composable this lambda renders
    public final int classId;
    public final String text;
    public final Function0 onClick;

    // always builds the share text button variant; the int argument is not used
    public ComposeLambda(String text, Function0 onClick, int flags) {
        this.classId = 2;
        this.text = text;
        this.onClick = onClick;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0: {
                t0.p_2 composer = (t0.p_2) obj;
                int intValue = (Integer) obj2;
                // Only the low two bits of obj2 matter here. changed is false just when they equal
                // 2, so 2 gives false while 0 or 3 give true; flags keeps the lowest bit, which is
                // 1 for 3.
                boolean changed = (intValue & 3) != 2;
                int flags = intValue & 1;
                t0.t_2 composerImpl = (t0.t_2) composer;
                if (composerImpl.O(flags, changed)) {
                    // 20 and 16 are passed alternately as the four padding values.
                    float horizontalPadding = 20;
                    float verticalPadding = 16;
                    i1.m_2 rowModifier = f0.p0_2.l(i1.j_2.a, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding).c(f0.i1_2.a);
                    f0.f1_2 measurePolicy = f0.d1_2.a(f0.f_2.a, i1.b_2.j, composerImpl, 48);
                    int compositeKeyHash = Long.hashCode(composerImpl.T);
                    t0.u1_2 localMap = composerImpl.l();
                    i1.m_2 materializedModifier = DateFormatter.materializeModifier(rowModifier, composerImpl);
                    i2.c0_2 nodeFactory = i2.h_2.b;
                    composerImpl.Z();
                    if (composerImpl.S) {
                        composerImpl.k(nodeFactory);
                    } else {
                        composerImpl.j0();
                    }
                    t0.j_2.q(measurePolicy, i2.h_2.e, composerImpl);
                    t0.j_2.q(localMap, i2.h_2.d, composerImpl);
                    t0.j_2.i(composerImpl, compositeKeyHash, i2.h_2.f);
                    t0.j_2.m(composerImpl, i2.h_2.g);
                    t0.j_2.q(materializedModifier, i2.h_2.c, composerImpl);
                    // Color and text style are read from the theme locals during composition, so
                    // the text follows the active AppColors and AppTypography.
                    long textColor = ((AppColors) composerImpl.j(ThemeLocals.LocalColors)).textPrimary;
                    s2.k0_2 textStyle = ((AppTypography) composerImpl.j(ThemeLocals.LocalTypography)).bodyStyle;
                    i1.m_2 textModifier = f0.g1_2.a();
                    q0.t2_2.b(this.text, textModifier, textColor, 0L, 0L, null, null, 0L, 0, false, 0, 0, textStyle, composerImpl, 0, 0, 131064);
                    // The caller's onClick is handed on unchanged, so activating this control runs
                    // it; shareContent is passed alongside it.
                    q0.n_2.e(1572864, ShareSheetKt.shareContent, null, this.onClick, null, null, composerImpl, false);
                    composerImpl.p(true);
                } else {
                    composerImpl.R();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                t0.p_2 composer = (t0.p_2) obj;
                int intValue = (Integer) obj2;
                boolean changed = (intValue & 3) != 2;
                int flags = intValue & 1;
                t0.t_2 composerImpl = (t0.t_2) composer;
                if (composerImpl.O(flags, changed)) {
                    // The content is a fresh classId 0 lambda that shares this instance's text and
                    // onClick, so body 1 always wraps body 0.
                    q0.d2_2.a(null, l0.f_2.a(12), ((AppColors) composerImpl.j(ThemeLocals.LocalColors)).cardBackground, 0L, 0, 0.0f, null,
                            b1.b0_2.c(1566016834, new ComposeLambda(this.text, this.onClick, 0, (byte) 0), composerImpl), composerImpl, 12607488, 105);
                } else {
                    composerImpl.R();
                }
                return Unit.INSTANCE;
            }
            default: {
                t0.p_2 composer = (t0.p_2) obj;
                // Reached for classId 2 and for any value other than 0 or 1. The flags in obj2 are
                // not forwarded; a fixed 1 is passed instead.
                ShareSheetKt.ShareTextButton(this.text, this.onClick, composer, t0.j_2.u(1));
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Lets the caller pick the body directly; the byte argument is not read.
     */
    public ComposeLambda(String text, Function0 onClick, int classId, byte marker) {
        this.classId = classId;
        this.text = text;
        this.onClick = onClick;
    }
}
