/*
 * Function2 with two shapes, picked by constructor. The view-model constructor sets mode 0, and
 * invoke then draws ShareSheetKt.ShareSheetContent. The other constructor sets mode 1, and invoke
 * then calls z.f1_2.a. Both hand the stored objects back with the types they were given, plus the
 * composer and flags from t0.j_2.u(1).
 */
package app.article;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchingInvoker2 implements Function2 {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Parameter fifth is stored in fifth and fourth in fourth. invoke passes them back in this
     * same parameter order, so the two p1.t_2 values keep their places.
     */
    public SwitchingInvoker2(z.d1_2 first, z.b1_2 second, p1.t_2 third, p1.t_2 fifth, z.w_2 fourth, int flags) {
        mode = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.fourth = fourth;
    }

    public SwitchingInvoker2(GiftShareViewModel giftShareViewModel, Function0 second, Function2 third, Function1 fourth, Function2 fifth, int flags) {
        mode = 0;
        this.first = giftShareViewModel;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        t0.p_2 currentComposer = (t0.p_2) composer;
        ((Integer) changed).getClass();
        // changed is only type-checked and its value dropped; the flags passed on come from
        // t0.j_2.u(1).
        int updatedFlags = t0.j_2.u(1);
        // Any mode but 0 takes the z.f1_2.a call, whose casts hold only for values from the first
        // constructor.
        switch (this.mode) {
            case 0:
                ShareSheetKt.ShareSheetContent((GiftShareViewModel) this.first, (Function0) this.second, (Function2) this.third, (Function1) this.fourth, (Function2) this.fifth, currentComposer, updatedFlags);
                break;
            default:
                z.f1_2.a((z.d1_2) this.first, (z.b1_2) this.second, (p1.t_2) this.third, (p1.t_2) this.fifth, (z.w_2) this.fourth, currentComposer, updatedFlags);
                return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
