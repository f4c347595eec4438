/*
 * Producer that hands out the EventBus stored in EventBusProducerModule. It has no dependencies,
 * so collectDependencies completes at once with null, and callProducesMethod returns the stored
 * bus as an already-completed future.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.internal.AbstractProducesMethodProducer;
import dagger.producers.monitoring.ProducerToken;
import dagger.producers.monitoring.ProductionComponentMonitor;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class EventBusProducer extends AbstractProducesMethodProducer {
    public final EventBusProducerModule module;

    public EventBusProducer(EventBusProducerModule module, Provider<Executor> executor, Provider<ProductionComponentMonitor> productionComponentMonitor) {
        super(productionComponentMonitor, ProducerToken.create(EventBusProducer.class), executor);
        this.module = module;
    }

    @Override
    public final ListenableFuture callProducesMethod(Object obj) {
        // The same bus instance is returned on every call, so all consumers share its subscribers.
        return Futures.immediateFuture(this.module.bus);
    }

    @Override
    public final ListenableFuture collectDependencies() {
        return Futures.immediateFuture(null);
    }
}
