/*
 * Flow that can be fused with a coroutine context, an int and an overflow setting, returning a new
 * Flow.
 */
package flow.internal;

import channels.ConsentVendors;

import flow.Flow;

import kotlin.coroutines.CoroutineContext;

public interface FusableFlow extends Flow {
    Flow fuse(CoroutineContext coroutineContext, int i, ConsentVendors bufferOverflow);
}
