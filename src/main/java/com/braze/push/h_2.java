/*
 * Function0 that passes its string b and flag c to BrazeNotificationUtils.r for code 0, to Braze.s
 * for code 1, and to Braze.J1 for any other code.
 */
package com.braze.push;

import com.braze.Braze;

import kotlin.jvm.functions.Function0;

public final class h_2 implements Function0 {
    public final int a;
    public final String b;
    public final boolean c;

    public h_2(String str, int i, boolean z) {
        this.a = i;
        this.b = str;
        this.c = z;
    }

    @Override
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return BrazeNotificationUtils.r(this.b, this.c);
            case 1:
                return Braze.s(this.b, this.c);
            default:
                return Braze.J1(this.b, this.c);
        }
    }
}
