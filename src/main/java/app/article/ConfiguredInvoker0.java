/*
 * Zero-argument function that applies the stored action to the stored ShareOption and returns
 * Unit.
 */
package app.article;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConfiguredInvoker0 implements Function0 {
    public final int mode;
    public final Function1 action;
    public final ShareOption argument;

    public ConfiguredInvoker0(Function1 action, ShareOption argument, int mode) {
        this.mode = mode;
        this.action = action;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        // Mode 0 and every other value take the same branch, so mode does not change the result.
        switch (mode) {
            case 0:
            default:
                action.invoke(argument);
                return Unit.INSTANCE;
        }
    }
}
