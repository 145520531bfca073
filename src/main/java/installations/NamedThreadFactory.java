/*
 * The kind picks the naming scheme and the counter's start. Kind 0 numbers installation executor
 * threads from 1, and kind 1 numbers disk threads from 0.
 */
package installations;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final AtomicInteger counter;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.counter = new AtomicInteger(0);
                return;
            default:
                this.counter = new AtomicInteger(1);
                return;
        }
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                // getAndIncrement is atomic, so threads created concurrently still get distinct
                // numbers; the first kind 0 thread ends in 1.
                return new Thread(r, String.format("firebase-installations-executor-%d", new Object[]{Integer.valueOf(this.counter.getAndIncrement())}));
            default:
                // Every kind other than 0 uses this scheme; kind 1 starts at 0, other kinds at 1.
                Thread th = new Thread(r);
                th.setName("arch_disk_io_" + this.counter.getAndIncrement());
                return th;
        }
    }
}
