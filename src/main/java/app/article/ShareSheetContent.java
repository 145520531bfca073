/*
 * Draws a share sheet when invoked with a composer and change flags. An outer padded column holds
 * a nested box whose layers take borderColor and dividerColor, then GiftShareRow, then a body
 * picked by the ShareTarget ordinal. Ordinal 0 shows the title, an optional description, text, the
 * action row, a badge, a copy row that runs onGiftsClick, and a disclaimer. Ordinals 1 and 3 show
 * the disclaimer, the action row and an iconColor element, ending in ShareSurface or
 * ShareTextBlock. Ordinal 2 shows the share URL, a badge, a titled copy row, the disclaimer and
 * the action row.
 */
package app.article;

import app.theme.AppTypography;
import app.theme.ThemeLocals;
import app.ui.StringResources;
import com.lorlevex.news.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class ShareSheetContent implements Function2 {

    /**
     * Its ordinal picks the body in invoke: 0, 1, 2 or 3. Any other ordinal throws
     * NoWhenBranchMatchedException.
     */
    public final ShareTarget shareTarget;
    public final String title;
    /**
     * Colors the title, both copy icons and both copy labels in the type 0 and type 2 bodies.
     */
    public final long titleColor;
    public final b2.a_2 modifier;
    /**
     * May be null; a null or blank value skips the description block in the type 0 body.
     */
    public final String description;
    public final b0.y1_2 alignment;
    /**
     * Height of the spacer placed before the description, used only when a description is shown.
     */
    public final float verticalPadding;
    public final Function0 onDismiss;
    /**
     * Body text for type 0 and the content handed to ShareSurface for type 1.
     */
    public final s2.g_2 text;
    /**
     * Height of most spacers between sections, in every branch.
     */
    public final float spacing;
    /**
     * Passed to ShareActionRow together with onCheckedChange; every branch shows that row.
     */
    public final boolean checked;
    /**
     * Colors the body text, the share URL text and every disclaimer line.
     */
    public final long disclaimerColor;
    /**
     * Read only by types 1 and 3, for the element placed between their two 24-unit spacers.
     */
    public final long iconColor;
    public final Function1 onCheckedChange;
    /**
     * Shown as text in type 2 and handed to ShareTextBlock in type 3.
     */
    public final s2.g_2 shareUrl;
    /**
     * Handed to ShareBadge in types 0 and 2.
     */
    public final long accentColor;
    public final long dividerColor;
    /**
     * Handed to ShareSurface, so it is reached only in the type 1 body.
     */
    public final Function0 onLinkClick;
    /**
     * Style of the share title label, used only in the type 2 body.
     */
    public final s2.k0_2 titleStyle;
    public final long borderColor;
    /**
     * Runs from the type 0 copy row through a cached SwitchedFunction0 of kind 0.
     */
    public final Function0 onGiftsClick;

    /**
     * Arguments map to fields by position: j10 titleColor, j11 disclaimerColor, j12 accentColor,
     * j13 iconColor, j14 borderColor, j15 dividerColor; f10 verticalPadding, f11 spacing;
     * function0 onDismiss, function02 onGiftsClick, function03 onLinkClick.
     */
    public ShareSheetContent(j2.y1_2 a_2Var, b0.y1_2 y1_2Var, ShareTarget shareTarget, Function0 function0, String str, long j10, String str2, float f10, float f11, s2.g_2 g_2Var, long j11, boolean z10, Function1 function1, long j12, Function0 function02, long j13, Function0 function03, s2.g_2 g_2Var2, long j14, long j15, s2.k0_2 textStyle) {
        this.modifier = a_2Var;
        this.alignment = y1_2Var;
        this.shareTarget = shareTarget;
        this.onDismiss = function0;
        this.title = str;
        this.titleColor = j10;
        this.description = str2;
        this.verticalPadding = f10;
        this.spacing = f11;
        this.text = g_2Var;
        this.disclaimerColor = j11;
        this.checked = z10;
        this.onCheckedChange = function1;
        this.accentColor = j12;
        this.onGiftsClick = function02;
        this.iconColor = j13;
        this.onLinkClick = function03;
        this.shareUrl = g_2Var2;
        this.borderColor = j14;
        this.dividerColor = j15;
        this.titleStyle = textStyle;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        t0.t_2 composer = (t0.t_2) obj;
        int changed = ((Integer) obj2).intValue();
        // The low two bits of changed decide this flag. For example, changed 2 or 6 gives false,
        // while 0, 1 or 3 gives true; defaultIfSkipping is bit 0 alone, so changed 1 passes 1 and
        // true.
        boolean skipping = (changed & 3) != 2;
        int defaultIfSkipping = changed & 1;
        // When O returns false nothing is drawn; only R is called before Unit is returned.
        if (composer.O(defaultIfSkipping, skipping)) {
            f0.x_2 x = f0.i1_2.a;
            // 24 is used for three of the four outer padding values next to 6, and again as the
            // spacer height on each side of the iconColor element in types 1 and 3.
            float padding = 24;
            i1.j_2 modifier = i1.j_2.a;
            i1.m_2 boxForModifier = b2.g_2.a(f0.p0_2.d(f0.p0_2.l(modifier, padding, 6, padding, padding)).c(f0.i1_2.b), this.modifier, null);
            i1.m_2 combined = b0.r_2.h(boxForModifier, this.alignment, true);
            i1.m_2 parent = combined.c(x);
            f0.q_2 arrangement = f0.o_2.a(f0.f_2.c, i1.b_2.l, composer, 0);
            // Each layout level reads T into a hash before calling l and P, then passes that hash
            // to t0.j_2.i with set3.
            int translucent = Long.hashCode(composer.T);
            t0.u1_2 composition = composer.l();
            i1.m_2 final2 = a.a_2.P(parent, composer);
            i2.i_2.d0.getClass();
            i2.c0_2 managed = i2.h_2.b;
            // Each layout level follows the same sequence: Z, then k with the shared managed
            // factory when S is true or j0 otherwise, then the t0.j_2 calls in the order set,
            // set2, set3, state, set4. Every Z here is later matched by a p(true), and every W by
            // a p(false), in nested order; new branches or layouts have to keep that pairing.
            composer.Z();
            if (composer.S) {
                composer.k(managed);
            } else {
                composer.j0();
            }
            i2.g_2 set = i2.h_2.e;
            t0.j_2.q(arrangement, set, composer);
            i2.g_2 set2 = i2.h_2.d;
            t0.j_2.q(composition, set2, composer);
            i2.g_2 set3 = i2.h_2.f;
            t0.j_2.i(composer, translucent, set3);
            i2.d_2 state = i2.h_2.g;
            t0.j_2.m(composer, state);
            i2.g_2 set4 = i2.h_2.c;
            t0.j_2.q(final2, set4, composer);
            g2.s0_2 boxPolicy = f0.k.d(i1.b_2.e, false);
            int boxHash = Long.hashCode(composer.T);
            t0.u1_2 boxComposition = composer.l();
            i1.m_2 boxModifier = a.a_2.P(x, composer);
            composer.Z();
            if (composer.S) {
                composer.k(managed);
            } else {
                composer.j0();
            }
            t0.j_2.q(boxPolicy, set, composer);
            t0.j_2.q(boxComposition, set2, composer);
            t0.j_2.i(composer, boxHash, set3);
            t0.j_2.m(composer, state);
            t0.j_2.q(boxModifier, set4, composer);
            // The inner shape is built from 36 and 5, with borderColor and a 2.5 shape; the box
            // inside it is given dividerColor and the same 2.5 shape.
            i1.m_2 parent2 = f0.i1_2.e(modifier, 36, 5);
            l0.e_2 end = l0.f_2.a(2.5f);
            i1.m_2 b = b0.r_2.d(parent2, this.borderColor, end);
            g2.s0_2 cornerShape = f0.k.d(i1.b_2.a, false);
            int elevationPx = Long.hashCode(composer.T);
            t0.u1_2 helper2 = composer.l();
            i1.m_2 splitStart = a.a_2.P(b, composer);
            composer.Z();
            if (composer.S) {
                composer.k(managed);
            } else {
                composer.j0();
            }
            t0.j_2.q(cornerShape, set, composer);
            t0.j_2.q(helper2, set2, composer);
            t0.j_2.i(composer, elevationPx, set3);
            t0.j_2.m(composer, state);
            t0.j_2.q(splitStart, set4, composer);
            f0.x_2 modifier3 = f0.i1_2.c;
            l0.e_2 end2 = l0.f_2.a(2.5f);
            f0.k.a(b0.r_2.d(modifier3, this.dividerColor, end2), composer, 0);
            // These two p(true) calls pair with the two nested box levels opened above, which
            // leaves the column open for the rows below.
            composer.p(true);
            composer.p(true);
            // Spacers of 4 and then 8 surround GiftShareRow, which gets the share target and
            // onDismiss.
            f0.p0_2.c(f0.i1_2.b(modifier, 4), composer);
            ShareTarget title = this.shareTarget;
            Function0 longValue = this.onDismiss;
            ShareSheetKt.GiftShareRow(title, longValue, composer, 0);
            f0.p0_2.c(f0.i1_2.b(modifier, 8), composer);
            // The branch is chosen by ordinal rather than by constant, so reordering the
            // ShareTarget constants changes which body each target gets.
            int type = title.ordinal();
            long j = this.titleColor;
            float f = this.spacing;
            s2.g_2 text = this.text;
            long j2 = this.disclaimerColor;
            boolean color = this.checked;
            Function1 longValue2 = this.onCheckedChange;
            long long$iv = this.accentColor;
            i1.d_2 topStartPt = i1.b_2.k;
            if (type == 0) {
                // Each branch passes its own fixed constant to W, and the description check below
                // picks between two more constants.
                composer.W(-213832689);
                t0.f3_2 textStyle = ThemeLocals.LocalTypography;
                AppTypography typographyForType = (AppTypography) composer.j(textStyle);
                s2.k0_2 textToColor = typographyForType.headline;
                q0.t2_2.b(this.title, null, j, 0L, 0L, null, null, 0L, 2, false, 2, 0, textToColor, composer, 0, 24960, 110586);
                // A description that is null or blank, such as three spaces, skips the spacer and
                // ShareLinkSheet but still goes through its own W and p(false) pair, so both paths
                // keep the same structure.
                if (this.description == null || StringsKt.isBlank(this.description)) {
                    composer.W(-229841895);
                    composer.p(false);
                } else {
                    composer.W(-213557657);
                    f0.p0_2.c(f0.i1_2.b(modifier, this.verticalPadding), composer);
                    ShareSheetKt.ShareLinkSheet(this.description, composer, 0);
                    composer.p(false);
                }
                f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                q0.t2_2.c(text, null, j2, 0L, 0L, 0L, 0, false, 0, 0, null, null, ((AppTypography) composer.j(textStyle)).body, composer, 0);
                f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                ShareSheetKt.ShareActionRow(color, longValue2, composer, 0);
                f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                ShareSheetKt.ShareBadge(long$iv, composer, 0);
                f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                Function0 button = this.onGiftsClick;
                // The click function is cached: a new SwitchedFunction0 of kind 0, which just runs
                // onGiftsClick and returns Unit, is built and stored with g0 only when f(button)
                // is true or L() returns t0.o_2.a. Otherwise the stored instance is reused.
                boolean seconds = composer.f(button);
                Object it = composer.L();
                if (seconds || it == t0.o_2.a) {
                    Object switchedFunction0 = new SwitchedFunction0(0, button);
                    composer.g0(switchedFunction0);
                    it = switchedFunction0;
                }
                // The cached function is passed to b0.d0_2.b with 15, and the row's modifier chain
                // then continues with x.
                i1.m_2 parent3 = b0.d0_2.b(modifier, null, (Function0) it, 15).c(x);
                f0.f1_2 arrangement2 = f0.d1_2.a(f0.f_2.a, topStartPt, composer, 48);
                int translucent2 = Long.hashCode(composer.T);
                t0.u1_2 composition2 = composer.l();
                i1.m_2 final3 = a.a_2.P(parent3, composer);
                composer.Z();
                if (composer.S) {
                    composer.k(managed);
                } else {
                    composer.j0();
                }
                t0.j_2.q(arrangement2, set, composer);
                t0.j_2.q(composition2, set2, composer);
                t0.j_2.i(composer, translucent2, set3);
                t0.j_2.m(composer, state);
                t0.j_2.q(final3, set4, composer);
                q0.y0_2.a(com.bumptech.glide.d_2.R(composer, R.drawable.ic_share_copy_text), null, f0.i1_2.d(modifier, 20), j, composer, 440, 0);
                f0.p0_2.c(f0.i1_2.g(modifier, 8), composer);
                // Type 0 labels its copy row with share_article_without_gifts in the theme label
                // style, while type 2 uses share_article_title with titleStyle.
                String text2 = StringResources.stringResource(composer, R.string.share_article_without_gifts);
                s2.k0_2 style = ((AppTypography) composer.j(textStyle)).label;
                q0.t2_2.b(text2, null, j, 0L, 0L, c3.l.c, null, 0L, 0, false, 0, 0, style, composer, 805306368, 0, 130554);
                composer.p(true);
                f0.p0_2.c(f0.i1_2.b(modifier, 8), composer);
                q0.t2_2.b(StringResources.stringResource(composer, R.string.share_article_disclaimer), null, j2, 0L, 0L, null, null, 0L, 0, false, 0, 0, ((AppTypography) composer.j(textStyle)).body, composer, 0, 0, 131066);
                composer.p(false);
            } else {
                long alpha$iv = this.iconColor;
                if (type != 1) {
                    s2.g_2 trailingText = this.shareUrl;
                    // Type 2 builds its copy row on the plain x modifier, so, unlike type 0, no
                    // SwitchedFunction0 is attached.
                    if (type == 2) {
                        composer.W(-210523222);
                        q0.t2_2.c(trailingText, null, j2, 0L, 0L, 0L, 0, false, 0, 0, null, null, ((AppTypography) composer.j(ThemeLocals.LocalTypography)).body, composer, 0);
                        f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                        ShareSheetKt.ShareBadge(long$iv, composer, 0);
                        f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                        f0.x_2 parent4 = x;
                        f0.f1_2 arrangement3 = f0.d1_2.a(f0.f_2.a, topStartPt, composer, 48);
                        int translucent3 = Long.hashCode(composer.T);
                        t0.u1_2 composition3 = composer.l();
                        i1.m_2 final4 = a.a_2.P(parent4, composer);
                        composer.Z();
                        if (composer.S) {
                            composer.k(managed);
                        } else {
                            composer.j0();
                        }
                        t0.j_2.q(arrangement3, set, composer);
                        t0.j_2.q(composition3, set2, composer);
                        t0.j_2.i(composer, translucent3, set3);
                        t0.j_2.m(composer, state);
                        t0.j_2.q(final4, set4, composer);
                        q0.y0_2.a(com.bumptech.glide.d_2.R(composer, R.drawable.ic_share_copy_text), null, f0.i1_2.d(modifier, 20), j, composer, 440, 0);
                        f0.p0_2.c(f0.i1_2.g(modifier, 8), composer);
                        q0.t2_2.b(StringResources.stringResource(composer, R.string.share_article_title), f0.p0_2.f(modifier, 1), j, 0L, 0L, null, null, 0L, 0, false, 0, 0, this.titleStyle, composer, 48, 0, 131064);
                        composer.p(true);
                        // A fixed 16 separates the title row from the disclaimer here, where the
                        // other branches use spacing.
                        f0.p0_2.c(f0.i1_2.b(modifier, 16), composer);
                        q0.t2_2.b(StringResources.stringResource(composer, R.string.share_article_disclaimer), null, j2, 0L, 0L, null, null, 0L, 0, false, 0, 0, ((AppTypography) composer.j(ThemeLocals.LocalTypography)).body, composer, 0, 0, 131066);
                        f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                        ShareSheetKt.ShareActionRow(color, longValue2, composer, 0);
                        composer.p(false);
                    } else {
                        // An ordinal beyond 3 still opens and closes its W and p(false) pair
                        // before throwing.
                        if (type != 3) {
                            composer.W(-283990640);
                            composer.p(false);
                            throw new NoWhenBranchMatchedException();
                        }
                        // Types 3 and 1 share the disclaimer, the action row and the padded
                        // iconColor element. Only the last block differs: ShareTextBlock with
                        // shareUrl here, ShareSurface with text and onLinkClick for type 1.
                        composer.W(-208741962);
                        q0.t2_2.b(StringResources.stringResource(composer, R.string.share_article_disclaimer), null, j2, 0L, 0L, null, null, 0L, 0, false, 0, 0, ((AppTypography) composer.j(ThemeLocals.LocalTypography)).body, composer, 0, 0, 131066);
                        f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                        ShareSheetKt.ShareActionRow(color, longValue2, composer, 0);
                        f0.p0_2.c(f0.i1_2.b(modifier, padding), composer);
                        q0.n_2.d(null, 1, alpha$iv, composer, 48, 1);
                        f0.p0_2.c(f0.i1_2.b(modifier, padding), composer);
                        ShareSheetKt.ShareTextBlock(trailingText, composer, 0);
                        composer.p(false);
                    }
                } else {
                    composer.W(-211418657);
                    q0.t2_2.b(StringResources.stringResource(composer, R.string.share_article_disclaimer), null, j2, 0L, 0L, null, null, 0L, 0, false, 0, 0, ((AppTypography) composer.j(ThemeLocals.LocalTypography)).body, composer, 0, 0, 131066);
                    f0.p0_2.c(f0.i1_2.b(modifier, f), composer);
                    ShareSheetKt.ShareActionRow(color, longValue2, composer, 0);
                    f0.p0_2.c(f0.i1_2.b(modifier, padding), composer);
                    q0.n_2.d(null, 1, alpha$iv, composer, 48, 1);
                    f0.p0_2.c(f0.i1_2.b(modifier, padding), composer);
                    ShareSheetKt.ShareSurface(text, this.onLinkClick, composer, 0);
                    composer.p(false);
                }
            }
            // Pairs with the Z that opened the outer column.
            composer.p(true);
        } else {
            composer.R();
        }
        return Unit.INSTANCE;
    }
}
