/*
 * Producer node that waits for the Logger and ConsentManager producers and then runs an
 * AdvertisingIdCallable with the module's Context. The callable runs on a fresh single-thread
 * executor, and its future is returned as this node's result. collectDependencies and
 * callProducesMethod are linked by list position: logger first, privacy manager second.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import dagger.producers.Producer;
import dagger.producers.internal.AbstractProducesMethodProducer;
import dagger.producers.internal.Producers;
import dagger.producers.monitoring.ProducerToken;

import java.util.List;
import java.util.concurrent.Executors;

import javax.inject.Provider;

/**
 * Builds an AdvertisingIdCallable from the logger and the consent manager.
 */
public final class ExecutorTaskProducer extends AbstractProducesMethodProducer {
    public final ContextModule module;
    public final Producer loggerProducer;
    public final Producer privacyProducer;

    public ExecutorTaskProducer(
            ContextModule module,
            Provider executorProvider,
            Provider monitorProvider,
            Producer l,
            PrivacyProducer p) {
        super(
                monitorProvider,
                ProducerToken.create(ExecutorTaskProducer.class),
                executorProvider);
        this.module = module;
        // These views stop a cancel of this producer from cancelling the logger and privacy
        // producers, which ProducerComponent shares with other producers.
        this.loggerProducer = Producers.nonCancellationPropagatingViewOf(l);
        this.privacyProducer = Producers.nonCancellationPropagatingViewOf(p);
    }

    @Override
    public ListenableFuture collectDependencies() {
        return Futures.allAsList(loggerProducer.get(), privacyProducer.get());
    }

    @Override
    public ListenableFuture callProducesMethod(Object reqObj) {
        List argsList = (List) reqObj;
        int paramIndex = 0;
        // Index order must match the allAsList order in collectDependencies.
        Logger logger = (Logger) argsList.get(paramIndex++);
        ConsentManager privacyManager = (ConsentManager) argsList.get(paramIndex++);
        // A new executor is created on each call; shutting it down right after submit lets the
        // queued task finish and then releases its thread.
        ListeningExecutorService executor =
                MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        ListenableFuture future =
                executor.submit(new AdvertisingIdCallable(module.context, logger, privacyManager));
        executor.shutdown();
        return future;
    }
}
