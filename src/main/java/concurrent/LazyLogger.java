/*
 * Looks up a java.util.logging Logger by class name only on first use, with double-checked
 * locking. After the volatile field is set, reads skip the lock; before that, the lock lets just
 * one thread do the lookup.
 */
package concurrent;

import java.util.logging.Logger;

 public final class LazyLogger {
        public final Object lock = new Object();
        public final String loggerName;
        public volatile Logger logger;

        public LazyLogger(Class clazz) {
            this.loggerName = clazz.getName();
        }

        public final Logger getLogger() {
            Logger result = this.logger;
            if (result != null) {
                return result;
            } else {
                Object monitor = this.lock;
                synchronized (monitor) {
                    // Read again under the lock, because another thread may have set the field
                    // between the first check and entering the monitor.
                    result = this.logger;
                    if (result == null) {
                        result = this.logger = Logger.getLogger(this.loggerName);
                    }
                    return result;
                }
            }
        }
    }
