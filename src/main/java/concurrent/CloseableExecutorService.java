package concurrent;

import java.util.concurrent.ExecutorService;

/**
 * An {@link ExecutorService} that can be closed and thus must not be used following the {@link
 * #close} call.
 */
public interface CloseableExecutorService extends ExecutorService, AutoCloseable {
}
