/*
 * Producer that combines the logger and the SDK config into a LoggerConfigPair.
 * collectDependencies starts both upstream producers, and callProducesMethod receives their values
 * as a two-element list in the same order. Upstream producers are wrapped so that a cancel on this
 * producer's inputs stays local.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.Producer;
import dagger.producers.internal.AbstractProducesMethodProducer;
import dagger.producers.internal.Producers;
import dagger.producers.monitoring.ProducerToken;
import dagger.producers.monitoring.ProductionComponentMonitor;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class LoggerConfigProducer extends AbstractProducesMethodProducer {
    public final CoreProducerModule module;
    public final Producer loggerProducer;
    public final Producer configProducer;

    public LoggerConfigProducer(CoreProducerModule module, Provider<Executor> executor, Provider<ProductionComponentMonitor> monitor, Producer loggerProducer, ConfigProducer configProducer) {
        super(monitor, ProducerToken.create(LoggerConfigProducer.class), executor);
        this.module = module;
        this.loggerProducer = Producers.nonCancellationPropagatingViewOf(loggerProducer);
        this.configProducer = Producers.nonCancellationPropagatingViewOf(configProducer);
    }

    @Override
    public final ListenableFuture callProducesMethod(Object obj) {

        CoreProducerModule coreProducerModule = this.module;
        List<Object> outputs = (List<Object>) obj;
        // Index 0 is the logger and index 1 the config, matching the allAsList order below;
        // swapping either side alone causes a ClassCastException.
        Logger logger = (Logger) outputs.get(0);
        SdkConfig config = (SdkConfig) outputs.get(1);
        // getClass() serves as a null check on the module, throwing NullPointerException if it is
        // null.
        coreProducerModule.getClass();
        LoggerConfigPair loggerConfigPair = new LoggerConfigPair(logger, config);
        ListenableFuture<LoggerConfigPair> imFuture = Futures.immediateFuture(loggerConfigPair);
        return imFuture;
    }

    @Override
    public final ListenableFuture collectDependencies() {

        ListenableFuture<Logger> loggerFuture = this.loggerProducer.get();
        ListenableFuture<SdkConfig> configFuture = this.configProducer.get();
        // allAsList fails as a whole if either input fails, so no pair is built with a missing
        // part.
        return Futures.allAsList(loggerFuture, configFuture);

    }
}
