package threads;

import java.util.concurrent.ThreadFactory;

/** A worker thread of a pool, made by the pool's factory to run one runnable. */
public final class PooledThread extends Thread {
    public final ThreadFactory factory;

    public PooledThread(ThreadFactory factory, Runnable target) {
        super(target);
        this.factory = factory;
    }
}
