/*
 * Adapts a one-argument callback into a no-argument Function0. Each instance carries a selector
 * fixed at construction, and each invoke passes one constant to the callback according to that
 * selector. Ids 0 and 1 send the dismiss and confirm onboarding actions, ids 2 to 26 send
 * particular SimpleSettingsEvent constants, and every other id sends SIMPLE_SETTINGS_EVENT_O. The
 * instance holds no mutable state, so it can be cached and invoked repeatedly. ComposeLambda3
 * stores one built with id 1 in a composer slot and passes it to NetworkErrorView as its action.
 */
package app.ui2;

import app.homesettings.SimpleSettingsEvent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ComposeAction0 implements Function0 {
    /**
     * Selector fixed at construction that picks the constant invoke delivers. For example, 1
     * delivers ConfirmAction.INSTANCE, while 27 or -1 fall to the default branch.
     */
    public final int id;
    /**
     * Receiver of the chosen value. Its own return value is ignored, and invoke returns Unit
     * instead.
     */
    public final Function1 callback;

    public ComposeAction0(int id, Function1 function1) {
        this.id = id;
        this.callback = function1;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Every branch passes a static shared instance, so repeated calls hand the callback the
        // same object each time rather than a new one.
        switch (this.id) {
            // Ids 0 and 1 send OnboardAction singletons rather than settings events, so the
            // callback must accept both kinds of value.
            case 0:
                this.callback.invoke(DismissAction.INSTANCE);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(ConfirmAction.INSTANCE);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_J);
                return Unit.INSTANCE;
            case 3:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_A);
                return Unit.INSTANCE;
            case 4:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_B);
                return Unit.INSTANCE;
            case 5:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_P);
                return Unit.INSTANCE;
            case 6:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_Y);
                return Unit.INSTANCE;
            case 7:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_W);
                return Unit.INSTANCE;
            case 8:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_F);
                return Unit.INSTANCE;
            case 9:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_S);
                return Unit.INSTANCE;
            case 10:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_I);
                return Unit.INSTANCE;
            case 11:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_R);
                return Unit.INSTANCE;
            case 12:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_D);
                return Unit.INSTANCE;
            case 13:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_H);
                return Unit.INSTANCE;
            case 14:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_V);
                return Unit.INSTANCE;
            case 15:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_N);
                return Unit.INSTANCE;
            case 16:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_T);
                return Unit.INSTANCE;
            case 17:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_M);
                return Unit.INSTANCE;
            case 18:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_K);
                return Unit.INSTANCE;
            case 19:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_L);
                return Unit.INSTANCE;
            case 20:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_G);
                return Unit.INSTANCE;
            case 21:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_L);
                return Unit.INSTANCE;
            case 22:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_Q);
                return Unit.INSTANCE;
            case 23:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_X);
                return Unit.INSTANCE;
            case 24:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_E);
                return Unit.INSTANCE;
            case 25:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_U);
                return Unit.INSTANCE;
            case 26:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_C);
                return Unit.INSTANCE;
            // Covers every id outside 0 to 26, including negative ones, so an unexpected id still
            // produces an event instead of throwing.
            default:
                this.callback.invoke(SimpleSettingsEvent.SIMPLE_SETTINGS_EVENT_O);
                return Unit.INSTANCE;
        }
    }
}
