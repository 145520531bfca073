/*
 * Captures an m_2 instance so that invoke() can later call m_2.c, m_2.a or m_2.b on it, chosen by
 * the selector, with any selector other than 0 or 1 using m_2.b.
 */
package app.dispatch5;

import com.braze.managers.m_2;

import kotlin.jvm.functions.Function0;

public final class ManagerStateCallSupplier implements Function0 {
    public final int selector;
    public final m_2 manager;

    public ManagerStateCallSupplier(m_2 manager, int selector) {
        this.selector = selector;
        this.manager = manager;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return m_2.c(manager);
            case 1: return m_2.a(manager);
            default: return m_2.b(manager);
        }
    }
}
