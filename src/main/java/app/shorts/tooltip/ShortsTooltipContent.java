/*
 * Composable content of the shorts tooltip popup: it keeps one state object across calls, builds a
 * TooltipPointerHandler from the paddings, callbacks, layout and popup offset, and attaches it
 * with the anchor and the state's value to an outer node, then emits an inner node carrying two
 * further modifier lambdas and calls Logger2.tooltipBody inside it. Every object created here is
 * stored through g0 and reused on later calls unless one of its inputs reports a change.
 */
package app.shorts.tooltip;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import a.a_2;

import app.rentals.DispatchLambda;
import util.Logger2;

import c2.k0_2;
import c2.m0_2;

import f0.i1_2;
import f0.k;
import f0.p0_2;

import g2.b0_2;
import g2.s0_2;

import i1.e_2;
import i1.m_2;

import i2.c0_2;
import i2.d_2;
import i2.g_2;
import i2.h_2;
import i2.i_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import t0.e1_2;
import t0.f_2;
import t0.j_2;
import t0.p_2;
import t0.t_2;
import t0.u1_2;

public final class ShortsTooltipContent implements Function2 {
    public final d3.c_2 density;
    public final d3.j_2 anchor;
    public final Function0 onDismiss;
    public final Function0 onClick;
    public final ShortsTooltipLayoutPx layout;
    /**
     * Passed to TooltipPointerHandler in the slot its constructor calls anchor, not the one this
     * class names anchor.
     */
    public final d3.j_2 popupOffset;
    public final float arrowWidth;
    public final long backgroundColor;
    public final long borderColor;
    public final float elevation;

    public ShortsTooltipContent(
            d3.c_2 density,
            d3.j_2 anchor,
            Function0 onDismiss,
            Function0 onClick,
            ShortsTooltipLayoutPx layout,
            d3.j_2 popupOffset,
            float arrowWidth,
            long backgroundColor,
            long borderColor,
            float elevation) {
        this.density = density;
        this.anchor = anchor;
        this.onDismiss = onDismiss;
        this.onClick = onClick;
        this.layout = layout;
        this.popupOffset = popupOffset;
        this.arrowWidth = arrowWidth;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.elevation = elevation;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        p_2 composer2 = (p_2) composer;
        int intValue = ((Integer) flags).intValue();
        // Example: flags 2 gives 2 & 3 == 2, so z is false and O receives 0; flags 3 gives z true
        // and O receives 1.
        boolean z = (intValue & 3) != 2;
        t_2 composerImpl = (t_2) composer2;

        if (composerImpl.O(intValue & 1, z)) {
            Object obj = composerImpl.L();
            f_2 composerEmpty = t0.o_2.a;

            // Only the first call finds no stored value and creates the state from null; later
            // calls reuse the same object, which the pointer handler and the semantics lambda also
            // hold.
            if (obj == composerEmpty) {
                obj = j_2.j(null);
                composerImpl.g0(obj);
            }

            e1_2 state = (e1_2) obj;

            // These two values reach TooltipPointerHandler as its offsetX and offsetY.
            float horizontalPadding = this.density.d0(12);
            float verticalPadding = this.density.d0(32);

            m_2 baseModifier = i1_2.c;
            d3.j_2 anchor = this.anchor;
            // Holds null until something stores a value in the state, since the state was created
            // from null.
            d3.j_2 pos = (d3.j_2) state.getValue();

            // Bitwise | rather than || makes every c and f call run even after an earlier one
            // returned true.
            boolean changed = composerImpl.c(horizontalPadding) | composerImpl.c(verticalPadding);
            changed |= composerImpl.f(this.onDismiss);
            changed |= composerImpl.f(this.onClick);
            changed |= composerImpl.f(this.layout);
            changed |= composerImpl.f(this.popupOffset);

            Object pointerRaw = composerImpl.L();
            // The handler is rebuilt when any of the six inputs changed or nothing is stored yet;
            // otherwise the stored one is reused.
            if (changed || pointerRaw == composerEmpty) {
                pointerRaw =
                        new TooltipPointerHandler(
                                horizontalPadding,
                                verticalPadding,
                                this.onDismiss,
                                this.onClick,
                                this.layout,
                                this.popupOffset,
                                state);
                composerImpl.g0(pointerRaw);
            }

            PointerInputEventHandler pointerHandler = (PointerInputEventHandler) pointerRaw;
            c2.o_2 touchTarget = m0_2.a;

            m_2 pointerModifier = baseModifier.c(
                    new k0_2(anchor, pos, null, pointerHandler, 4));

            e_2 topStart = i1.b_2.a;

            s0_2 measurePolicy = k.d(topStart, false);
            int compositeKeyHash = Long.hashCode(composerImpl.T);
            u1_2 localMap = composerImpl.l();

            m_2 fullModifier = a_2.P(pointerModifier, composerImpl);

            i_2.d0.getClass();
            c0_2 factory = h_2.b;
            composerImpl.Z();

            // The branch on S picks k(factory) or j0(); the node setup that follows is repeated
            // for the inner node further down.
            if (composerImpl.S) {
                composerImpl.k(factory);
            } else {
                composerImpl.j0();
            }

            j_2.q(measurePolicy, h_2.e, composerImpl);
            j_2.q(localMap, h_2.d, composerImpl);

            Integer compositeHashBoxed = compositeKeyHash;
            g_2 compositeHashSetter = h_2.f;
            j_2.i(composerImpl, compositeHashBoxed, compositeHashSetter);

            d_2 placer = h_2.g;
            j_2.m(composerImpl, placer);
            j_2.q(fullModifier, h_2.c, composerImpl);

            boolean layoutChanged = composerImpl.f(this.layout);
            Object dispatchRaw = composerImpl.L();

            // DispatchLambda captures only the layout, so it is rebuilt only when the layout
            // reports a change.
            if (layoutChanged || dispatchRaw == composerEmpty) {
                dispatchRaw = new DispatchLambda(this.layout, 17);
                composerImpl.g0(dispatchRaw);
            }

            Function1 dispatchToggleLambda = (Function1) dispatchRaw;

            m_2 semanticsModifier = p0_2.e(i1.j_2.a, dispatchToggleLambda);

            Object semanticsRaw = composerImpl.L();
            // No change check here: this lambda captures only the state, which is itself created
            // once, so a single instance suffices.
            if (semanticsRaw == composerEmpty) {
                semanticsRaw = new m0.c_2(state, 2);
                composerImpl.g0(semanticsRaw);
            }

            m_2 allModifiers =
                    b0_2.k(
                            semanticsModifier,
                            (Function1) semanticsRaw);

            // Second node: the same setup sequence as the outer one, reusing factory, the hash
            // setter and placer, but with the modifiers built just above.
            s0_2 measurePolicy2 = k.d(topStart, false);
            int compositeHash2 = Long.hashCode(composerImpl.T);
            u1_2 localMap2 = composerImpl.l();
            m_2 nodeModifier = a_2.P(allModifiers, composerImpl);

            composerImpl.Z();

            if (composerImpl.S) {
                composerImpl.k(factory);
            } else {
                composerImpl.j0();
            }

            j_2.q(measurePolicy2, h_2.e, composerImpl);
            j_2.q(localMap2, h_2.d, composerImpl);
            j_2.i(composerImpl, compositeHash2, compositeHashSetter);
            j_2.m(composerImpl, placer);
            j_2.q(nodeModifier, h_2.c, composerImpl);

            // The arrow's left position comes from the layout, while the arrow width, colors and
            // elevation come from this object's fields.
            Logger2.tooltipBody(
                    this.layout.arrowLeftPx,
                    this.arrowWidth,
                    this.backgroundColor,
                    this.borderColor,
                    this.elevation,
                    this.onDismiss,
                    this.onClick,
                    composerImpl,
                    0);

            // One p(true) for each of the two node sequences opened above.
            composerImpl.p(true);
            composerImpl.p(true);
        } else {
            // Reached when O returns false; no node or tooltip body is set up on this call.
            composerImpl.R();
        }

        return Unit.INSTANCE;
    }
}
