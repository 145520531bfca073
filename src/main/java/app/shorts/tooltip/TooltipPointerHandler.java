/*
 * Pointer input handler for the shorts tooltip: each invoke builds a new SwipeGestureCollector
 * holding both offsets, both callbacks, the layout, the anchor and the shared anchor state, and
 * passes it with the pointer scope to u8.a_2.m.
 */
package app.shorts.tooltip;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import c2.c0_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

import t0.e1_2;

import u8.a_2;

import d3.j_2;

public final class TooltipPointerHandler implements PointerInputEventHandler {
    public final ShortsTooltipLayoutPx layout;
    public final j_2 anchor;
    public final float offsetX;
    public final Function0 onClick;
    public final Function0 onDismiss;
    public final float offsetY;
    /**
     * The same state object ShortsTooltipContent stores once and reads for the position it passes
     * to k0_2, so both sides work on one state.
     */
    public final e1_2 anchorState;

    public TooltipPointerHandler(float offsetX, float offsetY, Function0 onDismiss, Function0 onClick, ShortsTooltipLayoutPx layout, j_2 anchor, e1_2 anchorState) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.onDismiss = onDismiss;
        this.onClick = onClick;
        this.layout = layout;
        this.anchor = anchor;
        this.anchorState = anchorState;
    }

    @Override
    public final Object invoke(c0_2 scope, Continuation continuation) {
        Object result = a_2.m(
                scope,
                new SwipeGestureCollector(
                        this.offsetX,
                        this.offsetY,
                        this.onDismiss,
                        this.onClick,
                        this.layout,
                        this.anchor,
                        this.anchorState,
                        null),
                continuation);

        // COROUTINE_SUSPENDED is returned unchanged so the caller suspends as well; any other
        // result is replaced by Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED()
                ? result
                : Unit.INSTANCE;
    }
}
