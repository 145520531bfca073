/*
 * Kinds 0 and 4, and any value not listed, invoke the action and return Unit. Kinds 1 to 3 instead
 * pass the action to a Braze helper without invoking it here and return that helper's result.
 */
package app.article;

import com.braze.support.BrazeLogger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Runs or hands on the wrapped function depending on kind.
public final class SwitchedFunction0 implements Function0 {
    /**
     * Fixed at construction, so an instance always takes the same branch.
     */
    public final int kind;
    public final Function0 action;

    public SwitchedFunction0(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                action.invoke();
                return Unit.INSTANCE;
            case 1:
                return BrazeLogger.b(action);
            case 2:
                return com.braze.s_2.a(action);
            case 3:
                return com.braze.u_2.a(action);
            case 4:
                action.invoke();
                return Unit.INSTANCE;
            default:
                action.invoke();
                return Unit.INSTANCE;
        }
    }
}
