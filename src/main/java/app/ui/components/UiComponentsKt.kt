package app.ui.components

import app.dispatch.r_2
import app.dispatch.y_2

import app.scaffold.b0_2
import app.scaffold.v_2

import app.seek.t1_2

import com.lorlevex.news.R

import f0.d1_2
import f0.g1_2
import f0.i1_2
import f0.k
import f0.p0_2

import i1.j_2
import i1.m_2

import i2.h_2

import j2.m1_2

import app.article.n4_2

import p1.a0_2
import p1.n0_2

import app.ui.content.d2_2
import app.ui.content.k0_2
import app.ui.content.k1_2
import app.ui.content.n_2
import app.ui.content.t2_2
import app.ui.content.y2_2
import app.ui.content.z2_2
import app.ui.content.z_2

import s2.x_2

import t0.o_2
import t0.p_2
import t0.t_2

import app.theme.g_2

fun NetworkErrorView(onRetry: () -> Unit, modifier: m_2?, text: String?, composer: p_2?, changed: Int) {
    val modifier1: m_2?
    val text1: String?
    val composer = composer as t_2
    composer.X(1299245530)
    val dirty = (if ((changed and 6) == 0) changed or (if (composer.h(onRetry)) 4 else 2) else changed) or 0xb0
    // The body runs unless every tracked parameter slot reports unchanged. The skip branch only
    // carries the previous values forward.
    if (composer.O(dirty and 1, (dirty and 0x93) != 146)) {
        composer.T()
        val defaultModifier = j_2.a
        val retryDirty: Int
        // When bit 1 of changed is set, the values passed in are kept. Otherwise text comes from
        // the network_error_msg resource and the modifier becomes j_2.a.
        if ((changed and 1) != 0 && !composer.y()) {
            com.lorlevex.news.R()
            text1 = text
            retryDirty = dirty and 0x380.inv()
            modifier1 = modifier
        } else {
            text1 = hi.b_2.x0(composer, R.string.network_error_msg)
            retryDirty = dirty and 0x380.inv()
            modifier1 = defaultModifier
        }
        composer.q()
        val localColors = ul.h_2.a
        val background = r_2.d(modifier1!!.c(i1_2.c), (composer.j(localColors) as g_2).a, a0_2.b)
        val f1 = 16f
        val padded = p0_2.i(background, f1)
        // Message above the retry button
        val measurePolicy = f0.o_2.a(f0.f_2.e, i1.b_2.m, composer, 54)
        val hash = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = a.a_2.P(padded, composer)
        val factory = h_2.b
        // A node is created only while inserting. Otherwise the existing one is reused, and the
        // setters below update its measure policy, locals, hash and modifier in that order.
        composer.Z()
        if (composer.S) {
            composer.k(factory)
        }
        else {
            composer.j0()
        }
        t0.j_2.q(measurePolicy, h_2.e, composer)
        t0.j_2.q(localMap, h_2.d, composer)
        t0.j_2.i(composer, hash, h_2.f)
        t0.j_2.m(composer, h_2.g)
        t0.j_2.q(materialized, h_2.c, composer)
        val localTextColor = (composer.j(z2_2.a) as y2_2).j
        t2_2.b(text1, null, (composer.j(q0.a0_2.a) as z_2).w, 0L, 0L, null, null, 0L, 0, false, 0, 0, localTextColor, composer, 0, 0, 131066)
        // The same 16 used for the outer padding also sizes the element between the message and
        // the button.
        p0_2.c(i1_2.b(defaultModifier, f1), composer)
        // Only onRetry's state bits (retryDirty and 0xe) are forwarded with the button.
        n_2.b(onRetry, null, false, null, q0.p_2.a((composer.j(localColors) as g_2).d1, 0L, composer, 14), null, null, ComposableLambdaError, composer, retryDirty and 0xe or 0x30000000, 494)
        composer.p(true)
    }
    else {
        com.lorlevex.news.R()
        modifier1 = modifier
        text1 = text
    }
    // Re-entry sets bit 1 in changed, so the branch at the top keeps the text1 and modifier1
    // captured here instead of reloading defaults.
    composer.r()?.d = { p: p_2?, _: Int -> NetworkErrorView(onRetry, modifier1, text1, p, changed or 1) }
}

fun EpochSwitch(checked: Boolean, modifier: m_2?, composer: p_2?, changed: Int) {
    val composer = composer as t_2
    composer.X(873140933)
    // With the 14 thumb and a 3 inset, the checked offset is 36 − 14 − 3 = 19, which leaves the
    // same 3 gap at the track's end as at its start.
    val i = (if ((changed and 6) == 0) (if (composer.g(checked)) 4 else 2) or changed else changed) or 48
    val modifier1: m_2?
    if (composer.O(i and 1, (i and 0x13) != 0x12)) {
        val f1 = 14f
        val f2 = 3f
        val f3 = 36f
        // The thumb slides from the start of the track to its end when checked
        val d = z.d_2.a(
            if (checked) {
                f3 - f1 - f2
            } else {
                f2
            },
            null,
            composer,
            384,
            10
        )
        val m2 = j_2.a
        val f4 = 20f
        // The 20 height fits the thumb with 3 above and below: 3 + 14 + 3 = 20.
        val track = i1_2.e(m2, f3, f4)
        val x1 = if (checked) {
            composer.W(1569829045)
            val color = com.bumptech.glide.c_2.x(composer, R.color.switch_checked_color)
            composer.p(false)
            color
        } else {
            composer.W(1569831288)
            val color = com.bumptech.glide.c_2.x(composer, R.color.switch_track_background)
            composer.p(false)
            color
        }

        val a1 = l0.f_2.a
        val trackBackground = r_2.d(track, x1, a1)
        val g = k.d(i1.b_2.d, false)
        val hash = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = a.a_2.P(trackBackground, composer)
        val factory = h_2.b
        composer.Z()
        if (composer.S) {
            composer.k(factory)
        }
        else {
            composer.j0()
        }
        t0.j_2.q(g, h_2.e, composer)
        t0.j_2.q(localMap, h_2.d, composer)
        t0.j_2.i(composer, hash, h_2.f)
        t0.j_2.m(composer, h_2.g)
        t0.j_2.q(materialized, h_2.c, composer)
        val x5 = composer.f(d)
        var L = composer.L()
        // The offset lambda is rebuilt only when d changes or nothing is stored yet. Otherwise the
        // stored one is reused across recompositions.
        if (x5 || L == o_2.a) {
            L = k0_2(d, 2)
            composer.g0(L)
        }
        @Suppress("UNCHECKED_CAST")
        val thumb = r_2.d(i1_2.d(p0_2.e(m2, L as (Any?) -> Nothing), f1), p1.t_2.c, a1)
        val f5 = 1f
        val x2 = if (checked) {
            composer.W(-1066051601)
            val color = com.bumptech.glide.c_2.x(composer, R.color.switch_checked_color)
            composer.p(false)
            color
        }
        else {
            composer.W(-1066049230)
            val color = com.bumptech.glide.c_2.x(composer, R.color.switch_track_background)
            composer.p(false)
            color
        }

        val n0 = n0_2(x2)
        k.a(thumb.c(y_2(f5, n0, a1)), composer, 0)
        composer.p(true)
        modifier1 = m2
    }
    else {
        com.lorlevex.news.R()
        modifier1 = modifier
    }
    composer.r()?.d = { p: p_2?, _: Int -> EpochSwitch(checked, modifier1, p, changed or 1) }
}


fun OptionsDialog(title: String, options: List<*>, selected: Int, onOptionSelected: (Int) -> Unit, onDismissRequest: () -> Unit, composer: p_2?, changed: Int) {
    val composer = composer as t_2
    composer.X(760106013)
    var i = changed
    // Each parameter owns a 3-bit slot: title 0x6, options 0x30, selected 0x180, onOptionSelected
    // 0xc00. The slot is compared only when the caller left it zero.
    if ((changed and 0x6) == 0) {
        i = i or if (composer.f(title)) 0x4 else 0x2
    }
    var i4 = changed and 0x30
    if (i4 == 0) {
        i = i or if (composer.h(options)) 0x20 else 0x10
    }
    i4 = changed and 0x180
    if (i4 == 0) {
        i = i or if (composer.d(selected)) 0x100 else 0x80
    }
    i4 = changed and 0xc00
    if (i4 == 0) {
        i = i or if (composer.h(onOptionSelected)) 0x800 else 0x400
    }
    i4 = i and 1
    // 0x2493 masks the force bit plus one bit per slot. Equality with 0x2492 means every slot
    // reports unchanged.
    if (composer.O(i4, (i and 0x2493) != 0x2492)) {
        val color = com.bumptech.glide.c_2.x(composer, R.color.windowBackground)
        val function1 = onDismissRequest
        n_2.a(function1, null, b0_2.c(508637799, t1_2(function1, 12), composer), b0_2.c(1912506985, n4_2(title), composer), b0_2.c(-1680525718, b1.p_2(options, selected, onOptionSelected, function1), composer), null, color, 0L, 0L, 0L, 0.0f, null, composer, 1772598)
    }
    else {
        com.lorlevex.news.R()
    }
    composer.r()?.d = { p: p_2?, _: Int -> OptionsDialog(title, options, selected, onOptionSelected, onDismissRequest, p, changed or 1) }
}

fun TitledActionButton(
    title: String,
    modifier: m_2?,
    subtitle: String?,
    enabled: Boolean,
    onClick: (() -> Unit)?,
    composer: p_2?,
    changed: Int,
    changed1: Int,
) {
    val composer = composer as t_2

    composer.X(848251541)

    val titleDirty = changed or (if (composer.f(title)) 4 else 2) or 48
    val subtitleDefault = changed1 and 4
    // With the default bit for subtitle set, its slot is marked 384 and the caller's value is not
    // compared. Null is substituted in the body.
    val subtitleDirty = if (subtitleDefault != 0) {
        titleDirty or 384
    } else {
        titleDirty or (if (composer.f(subtitle)) 256 else 128)
    }

    val enabledDefault = changed1 and 8
    var dirty = subtitleDirty
    // The same applies to enabled: the default bit marks the slot, and the body substitutes true.
    if (enabledDefault != 0) {
        dirty = subtitleDirty or 3072
    } else if ((changed and 3072) == 0) {
        dirty = subtitleDirty or (if (composer.g(enabled)) 2048 else 1024)
    }

    dirty = dirty or (if (composer.h(onClick)) 16384 else 8192)
    var subtitle1 = subtitle
    var enabled1 = enabled
    var onClick1 = onClick
    val modifier1: m_2?
    if (composer.O(dirty and 1, (dirty and 9363) != 9362)) {
        if (subtitleDefault != 0) {
            subtitle1 = null
        }
        if (enabledDefault != 0) {
            enabled1 = true
        }
        // The surface takes a non-null handler, so a lambda is created once, stored, and reused on
        // later recompositions. enabled2 below is false in this case.
        if (onClick == null) {
            composer.W(-1325699381)
            var rememberedValue = composer.L()
            if (rememberedValue == o_2.a) {
                rememberedValue = sb.a_2(21)
                composer.g0(rememberedValue)
            }
            @Suppress("UNCHECKED_CAST")
            onClick1 = rememberedValue as () -> Unit
            composer.p(false)
        } else {
            composer.W(-874048830)
            composer.p(false)
        }

        // Without a click handler the surface is not clickable
        val enabled2 = onClick != null
        val button = p1.t_2.f
        d2_2.b(
            onClick1,
            i1_2.a,
            enabled2,
            null,
            button,
            0L,
            0.0f,
            null,
            b0_2.c(1239216928, c_2(title, subtitle1, enabled1), composer),
            composer,
            0x6000,
            1000
        )
        modifier1 = j_2.a
    } else {
        com.lorlevex.news.R()
        modifier1 = modifier
    }
    // The original onClick is passed back, not onClick1, so a null handler takes the same
    // remembered path again on recomposition.
    composer.r()?.d = { p: p_2?, _: Int -> TitledActionButton(title, modifier1, subtitle1, enabled1, onClick, p, changed or 1, changed1) }
}

fun CheckboxRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: m_2?,
    composer: p_2?,
    changed: Int,
) {
    val composer = composer as t_2
    composer.X(-1865653397)
    // Title, checked and onCheckedChange are always compared, and 3072 marks the modifier slot
    // without comparing it.
    val i = changed or
        (if (composer.f(title)) 4 else 2) or
        (if (composer.g(checked)) 32 else 16) or
        (if (composer.h(onCheckedChange)) 256 else 128) or 3072
    val modifier1: m_2?
    if (composer.O(i and 1, (i and 1171) != 1170)) {
        // The whole row toggles the switch
        val toggleable = k0.c_2.c(
            i1_2.a,
            checked,
            p2.h_2(2),
            onCheckedChange
        )
        val f1 = 16f
        val padded = p0_2.j(toggleable, f1, 12f)
        val k1 = i1.b_2.k
        val measurePolicy = d1_2.a(f0.f_2.a, k1, composer, 48)
        val id = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = a.a_2.P(padded, composer)
        val a2 = h_2.b
        composer.Z()
        if (composer.S) {
            composer.k(a2)
        } else {
            composer.j0()
        }
        t0.j_2.q(measurePolicy, h_2.e, composer)
        t0.j_2.q(localMap, h_2.d, composer)
        t0.j_2.i(composer, id, h_2.f)
        t0.j_2.m(composer, h_2.g)
        t0.j_2.q(materialized, h_2.c, composer)
        val weighted = g1_2.a()
        val a3 = (composer.j(ul.h_2.c) as ul.i_2).a
        t2_2.b(
            title,
            weighted,
            (composer.j(ul.h_2.a) as g_2).W0,
            0L,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            a3,
            composer,
            i and 14,
            0,
            131064
        )
        modifier1 = j_2.a
        p0_2.c(i1_2.g(modifier1, f1), composer)
        // The shift moves checked's two state bits into the switch's first slot: 32 shr 3 = 4
        // (changed) and 16 shr 3 = 2 (unchanged). The switch then sees the same change state for
        // checked as this row.
        EpochSwitch(checked, null, composer, (i shr 3) and 0xe)
        composer.p(true)
    } else {
        com.lorlevex.news.R()
        modifier1 = modifier
    }
    composer.r()?.d = { p: p_2?, _: Int -> CheckboxRow(title, checked, onCheckedChange, modifier1, p, changed or 1) }
}

fun EpochLoadingIndicator(modifier: m_2?, composer: p_2?, changed: Int) {
    var modifier1 = modifier
    val composer = composer as t_2
    composer.X(1470532735)
    val i = changed or 0x6
    // The only tracked slot is forced by 0x6, so this check depends on bit 1 of changed and on the
    // composer.
    if (composer.O(i and 1, (i and 0x3) != 0x2)) {
        val fill = i1_2.c
        val localColors = ul.h_2.a

        val background = r_2.d(fill, (composer.j(localColors) as g_2).a, a0_2.b)

        val tagged = m1_2.o(background, "EpochLoadingIndicator")
        val d = k.d(i1.b_2.e, false)

        val hash = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = a.a_2.P(tagged, composer)
        val factory = h_2.b
        composer.Z()
        if (composer.S) {
            composer.k(factory)
        }
        else {
            composer.j0()
        }
        t0.j_2.q(d, h_2.e, composer)
        t0.j_2.q(localMap, h_2.d, composer)
        t0.j_2.i(composer, hash, h_2.f)
        t0.j_2.m(composer, h_2.g)
        t0.j_2.q(materialized, h_2.c, composer)

        k1_2.a(null, (composer.j(localColors) as g_2).d1, 0.0f, 0L, 0, 0.0f, composer, 0)
        composer.p(true)
        modifier1 = j_2.a
    }
    else {
        com.lorlevex.news.R()
    }
    composer.r()?.d = { p: p_2?, _: Int -> EpochLoadingIndicator(modifier1, p, changed or 1) }
}

@JvmField
val ComposableLambdaSwitch = v_2(
    -895231387,
    x_2(0x11),
    false
)
@JvmField
val ComposableLambdaDialog = v_2(
    59752932,
    mn.a_2(0xb),
    false
)
@JvmField
val ComposableLambdaError = v_2(
    1090931892,
    mn.a_2(0xc),
    false
)
