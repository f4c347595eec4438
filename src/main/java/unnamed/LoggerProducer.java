/*
 * Leaf producer with no dependencies. collectDependencies completes at once with null, and
 * callProducesMethod returns an already completed future of the module's Logger.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.internal.AbstractProducesMethodProducer;
import dagger.producers.monitoring.ProducerToken;

import javax.inject.Provider;

public final class LoggerProducer extends AbstractProducesMethodProducer {

    public final LoggerModule2 module;

    public LoggerProducer(
            LoggerModule2 module,
            Provider executorProvider,
            Provider monitorProvider) {
        super(
                monitorProvider,
                ProducerToken.create(LoggerProducer.class),
                executorProvider);
        this.module = module;
    }

    @Override
    public ListenableFuture collectDependencies() {
        return Futures.immediateFuture((Void) null);
    }

    @Override
    public ListenableFuture callProducesMethod(Object reqObj) {
        // The input is the null from collectDependencies and carries nothing.
        Void v = (Void) reqObj;
        return Futures.immediateFuture(module.logger);
    }
}
