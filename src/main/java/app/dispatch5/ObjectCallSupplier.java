/*
 * Binds one untyped target and a selector; invoke() casts the target to whatever type the
 * selector's branch expects and either passes it to a static helper or reads from it directly,
 * returning the result.
 */
package app.dispatch5;

import android.content.Context;

import com.braze.events.internal.t_2;
import com.braze.managers.a0_2;
import com.braze.managers.b0_2;
import com.braze.managers.h_2;
import com.braze.managers.i0_2;
import com.braze.managers.o0_2;
import com.braze.managers.s0_2;
import com.braze.managers.u_2;
import com.braze.managers.y_2;
import com.braze.models.dust.d_2;
import com.braze.models.dust.e_2;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function0;

import to.c0_2;

import db.queries.ArticleFlowCollector;

import app.home2.HomeFeedFragment;

import nodes.NodeRef;
import nodes.NodeRefImpl;

public final class ObjectCallSupplier implements Function0 {
    public final int selector;
    /**
     * Typed as Object because the branches expect different types; nothing checks the match until
     * invoke() casts.
     */
    public final Object target;

    public ObjectCallSupplier(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return a0_2.a((a0_2) target);
            case 1: return com.braze.managers.b_2.a((com.braze.managers.b_2) target);
            case 2: return b0_2.a((Task) target);
            case 3: return h_2.a((h_2) target);
            case 4: return i0_2.a((com.braze.models.push.a_2) target);
            case 5: return com.braze.managers.r_2.a((com.braze.managers.r_2) target);
            case 6: return s0_2.a((o0_2) target);
            case 7: return s0_2.a((t_2) target);
            case 8: return u_2.a((Context) target);
            case 9: return y_2.b((e_2) target);
            case 10: return y_2.a((d_2) target);
            // Reads the coroutine context from the c0_2 target and returns what
            // ArticleFlowCollector.forContext gives for that context.
            case 11: return ArticleFlowCollector.forContext(((c0_2) target).getCoroutineContext());
            // Casts through NodeRef to NodeRefImpl and returns its node field, so a NodeRef of
            // another implementation fails here.
            case 12: return ((NodeRefImpl) (NodeRef) target).node;
            // Selector 13 and any unlisted value treat the target as a HomeFeedFragment and return
            // defaultConfig().
            default: return ((HomeFeedFragment) target).defaultConfig();
        }
    }

    // Always uses selector 12; the long argument is not kept.
    public ObjectCallSupplier(NodeRef target, long value) {
        // Pairs with the case 12 branch, which requires the target to be a NodeRefImpl.
        this.selector = 12;
        this.target = target;
    }
}
