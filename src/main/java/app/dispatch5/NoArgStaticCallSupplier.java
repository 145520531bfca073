/*
 * Wraps thirty parameterless static calls behind one Function0 type; the selector given to the
 * constructor decides which call invoke() makes, and its return value is passed straight back.
 */
package app.dispatch5;

import com.braze.managers.m_2;
import com.braze.managers.n0_2;
import com.braze.managers.n_2;
import com.braze.managers.o_2;
import com.braze.managers.p_2;
import com.braze.managers.q_2;
import com.braze.managers.r_2;
import com.braze.managers.s0_2;
import com.braze.managers.s_2;

import kotlin.jvm.functions.Function0;

public final class NoArgStaticCallSupplier implements Function0 {
    public final int selector;

    public NoArgStaticCallSupplier(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Ranges by class: 0 to 12 m_2, 13 and 14 n_2, 15 and 16 n0_2, 17 o_2, 18 p_2, 19 q_2, 20
        // to 24 r_2, 25 s_2, and 26 onward s0_2. For example, selector 21 runs r_2.j(), while 29
        // and every value outside 0 to 28 run s0_2.e().
        switch (selector) {
            case 0: return m_2.y();
            case 1: return m_2.c();
            case 2: return m_2.x();
            case 3: return m_2.i();
            case 4: return m_2.j();
            case 5: return m_2.E();
            case 6: return m_2.a();
            case 7: return m_2.p();
            case 8: return m_2.q();
            case 9: return m_2.k();
            case 10: return m_2.l();
            case 11: return m_2.m();
            case 12: return m_2.g();
            case 13: return n_2.c();
            case 14: return n_2.d();
            case 15: return n0_2.a();
            case 16: return n0_2.b();
            case 17: return o_2.a();
            case 18: return p_2.a();
            case 19: return q_2.a();
            case 20: return r_2.m();
            case 21: return r_2.j();
            case 22: return r_2.b();
            case 23: return r_2.c();
            case 24: return r_2.e();
            case 25: return s_2.a();
            case 26: return s0_2.h();
            case 27: return s0_2.b();
            case 28: return s0_2.d();
            default: return s0_2.e();
        }
    }
}
