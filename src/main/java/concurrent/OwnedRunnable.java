/*
 * Runnable that carries an ArticleAdapter, uses that task's text as its own toString, and lets
 * outside code record an owner thread through AbstractOwnableSynchronizer.
 */
package concurrent;

import java.util.concurrent.locks.AbstractOwnableSynchronizer;

public final class OwnedRunnable extends AbstractOwnableSynchronizer implements Runnable {
        public final ArticleAdapter task;

        public OwnedRunnable(ArticleAdapter task) {
            this.task = task;
        }

        @Override
        public final void run() {
        }

        @Override
        public final String toString() {
            return this.task.toString();
        }

        /**
         * setExclusiveOwnerThread is protected, so callers outside this subclass can reach it only
         * through this static helper.
         */
        public static void setOwnerThread(OwnedRunnable runnable, Thread thread) {
            runnable.setExclusiveOwnerThread(thread);
        }
    }
