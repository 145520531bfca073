/*
 * Shared pool of four worker threads, each made by WrappedThreadFactory and created when the class
 * first loads.
 */
package app.util2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ExecutorHolder {
    public static final ExecutorService executor = Executors.newFixedThreadPool(4, new WrappedThreadFactory());
}
