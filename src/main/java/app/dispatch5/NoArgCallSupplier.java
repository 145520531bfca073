/*
 * Lets a parameterless static call be passed around as a Function0: the selector picks one of
 * thirty no-argument methods on h_2, i_2, k, l0_2 and m_2, and invoke() returns its result.
 */
package app.dispatch5;

import com.braze.managers.h_2;
import com.braze.managers.k;
import com.braze.managers.l0_2;
import com.braze.managers.m_2;

import kotlin.jvm.functions.Function0;

public final class NoArgCallSupplier implements Function0 {
    public final int selector;

    public NoArgCallSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Selectors group by owning class: 0 to 9 call h_2, 10 and 11 i_2, 12 to 16 k, 17 l0_2,
        // and 18 onward m_2. For example, 14 runs k.b(), while 29, 100 or -1 all run m_2.b().
        switch (selector) {
            case 0: return h_2.e();
            case 1: return h_2.g();
            case 2: return h_2.h();
            case 3: return h_2.a();
            case 4: return h_2.b();
            case 5: return h_2.j();
            case 6: return h_2.k();
            case 7: return h_2.c();
            case 8: return h_2.m();
            case 9: return h_2.f();
            case 10: return com.braze.managers.i_2.a();
            case 11: return com.braze.managers.i_2.b();
            case 12: return k.c();
            case 13: return k.a();
            case 14: return k.b();
            case 15: return k.e();
            case 16: return k.f();
            case 17: return l0_2.a();
            case 18: return m_2.A();
            case 19: return m_2.r();
            case 20: return m_2.n();
            case 21: return m_2.u();
            case 22: return m_2.h();
            case 23: return m_2.B();
            case 24: return m_2.s();
            case 25: return m_2.t();
            case 26: return m_2.v();
            case 27: return m_2.D();
            case 28: return m_2.e();
            default: return m_2.b();
        }
    }
}
