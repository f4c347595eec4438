/*
 * Holds one shared ExecutorFactory; each get() on it still creates a new cached thread pool.
 */
package unnamed;

public final class CachedExecutorHolder {
    public static final ExecutorFactory CACHED_EXECUTOR = new ExecutorFactory();
}
