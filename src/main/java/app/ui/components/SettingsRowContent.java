/*
 * Draws a padded horizontal row: title text, then a subtitle only when one is given, then a
 * trailing chevron icon only when showChevron is true. invoke gets a composer and an int of change
 * flags. It passes two values derived from the flags to O, and either builds the row or takes the
 * else branch. Text styles and colors come from the typography and color locals in ThemeLocals.
 */
package app.ui.components;

import f0.d1_2;
import f0.f1_2;
import f0.g1_2;
import f0.i1_2;
import f0.p0_2;

import i1.j_2;
import i1.m_2;

import i2.c0_2;
import i2.h_2;
import i2.i_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.EpochTypography;
import app.theme.ThemeColors;
import app.theme.ThemeLocals;

import app.ui.content.t2_2;
import app.ui.content.y0_2;

import s2.k0_2;

import t0.f3_2;
import t0.p_2;
import t0.t_2;
import t0.u1_2;

public final class SettingsRowContent implements Function2 {
    public final String title;
    /**
     * May be null; a null subtitle drops both the subtitle text and the spacer before it.
     */
    public final String subtitle;
    public final boolean showChevron;

    public SettingsRowContent(String title, String subtitle, boolean showChevron) {
        this.title = title;
        this.subtitle = subtitle;
        this.showChevron = showChevron;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        p_2 composer = (p_2) obj;
        int changedFlags = (Integer) obj2;
        // Checks bits 0–1 of the flags. A value of 2 there clears shouldCompose: flags 2 or 6 give
        // false, while 0, 1 or 3 give true.
        boolean shouldCompose = (changedFlags & 3) != 2;
        int forceFlag = changedFlags & 1;
        t_2 composerImpl = (t_2) composer;
        // O gets bit 0 and shouldCompose. Only a true result builds the row; otherwise R is
        // called.
        if (composerImpl.O(forceFlag, shouldCompose)) {
            // 16 is passed twice with the base modifier j_2.a. That same base modifier is reused
            // later for the spacers and the icon size.
            float padding = 16;
            j_2 modifier = j_2.a;
            m_2 paddedModifier = p0_2.j(modifier, padding, padding);
            f1_2 rowMeasurePolicy = d1_2.a(f0.f_2.a, i1.b_2.k, composerImpl, 48);
            // Long.hashCode folds the 64-bit T into an int by XOR-ing its upper and lower 32 bits.
            int compositeKeyHash = Long.hashCode(composerImpl.T);
            u1_2 localMap = composerImpl.l();
            m_2 materializedModifier = a.a_2.P(paddedModifier, composerImpl);
            i_2.d0.getClass();
            c0_2 nodeFactory = h_2.b;
            composerImpl.Z();
            if (composerImpl.S) {
                composerImpl.k(nodeFactory);
            } else {
                composerImpl.j0();
            }
            t0.j_2.q(rowMeasurePolicy, h_2.e, composerImpl);
            t0.j_2.q(localMap, h_2.d, composerImpl);
            t0.j_2.i(composerImpl, compositeKeyHash, h_2.f);
            t0.j_2.m(composerImpl, h_2.g);
            t0.j_2.q(materializedModifier, h_2.c, composerImpl);
            m_2 textModifier = g1_2.a();
            f3_2 typographyLocal = ThemeLocals.typographyLocal;
            // The title uses bodySansLarge and titleColor from the theme locals, with the modifier
            // from g1_2.a().
            k0_2 titleStyle = ((EpochTypography) composerImpl.j(typographyLocal)).bodySansLarge;
            f3_2 colorsLocal = ThemeLocals.colorsLocal;
            long titleColor = ((ThemeColors) composerImpl.j(colorsLocal)).titleColor;
            t2_2.b(title, textModifier, titleColor, 0L, 0L, null, null, 0L, 0, false, 0, 0, titleStyle, composerImpl, 0, 0, 131064);
            String subtitleText = subtitle;
            // When a subtitle is present, a spacer built with 8 comes first, then the text in
            // bodySansMedium with subtitleColor.
            if (subtitleText != null) {
                composerImpl.W(-963577301);
                p0_2.c(i1_2.g(modifier, 8), composerImpl);
                k0_2 subtitleStyle = ((EpochTypography) composerImpl.j(typographyLocal)).bodySansMedium;
                t2_2.b(subtitleText, null, ((ThemeColors) composerImpl.j(colorsLocal)).subtitleColor, 0L, 0L, null, null, 0L, 0, false, 0, 0, subtitleStyle, composerImpl, 0, 0, 131066);
            } else {
                composerImpl.W(-965215682);
            }
            // Each optional block makes one W call in whichever branch runs, followed by one
            // p(false). Keep that pairing if branches are added.
            composerImpl.p(false);
            // When set, a spacer built with 8 comes before the ic_chevron_right_setting drawable,
            // which is sized with 24 and given chevronColor.
            if (showChevron) {
                composerImpl.W(-963272044);
                p0_2.c(i1_2.g(modifier, 8), composerImpl);
                u1.b_2 chevronPainter = com.bumptech.glide.d_2.R(composerImpl, com.lorlevex.news.R.drawable.ic_chevron_right_setting);
                long chevronColor = ((ThemeColors) composerImpl.j(colorsLocal)).chevronColor;
                y0_2.a(chevronPainter, null, i1_2.d(modifier, 24), chevronColor, composerImpl, 440, 0);
            } else {
                composerImpl.W(-965215682);
            }
            composerImpl.p(false);
            composerImpl.p(true);
        } else {
            composerImpl.R();
        }
        return Unit.INSTANCE;
    }
}
