/*
 * Thread factory that wraps each task in a PooledThread, passing itself as the creator.
 */
package app.util2;

import java.util.concurrent.ThreadFactory;

import threads.PooledThread;

public final class WrappedThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        return new PooledThread(this, r);
    }
}
