/*
 * Dagger factory whose get() returns a new unbounded cached thread pool on every call; wrapping it
 * in DoubleCheck shares a single pool.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ExecutorFactory implements Factory<Executor> {

    @Override
    public Executor get() {
        return Preconditions.checkNotNullFromProvides(Executors.newCachedThreadPool());
    }
}
