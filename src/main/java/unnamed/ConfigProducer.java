/*
 * Producer that hands out the SdkConfig stored in ConfigProducerModule. It has no dependencies, so
 * collectDependencies completes at once with null, and callProducesMethod ignores its argument and
 * returns the stored config as an already-completed future.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.internal.AbstractProducesMethodProducer;
import dagger.producers.monitoring.ProducerToken;
import dagger.producers.monitoring.ProductionComponentMonitor;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ConfigProducer extends AbstractProducesMethodProducer {
    public final ConfigProducerModule module;

    public ConfigProducer (ConfigProducerModule module, Provider<Executor> executorProvider, Provider<ProductionComponentMonitor> productionComponentMonitor) {
        super ( productionComponentMonitor, ProducerToken.create(ConfigProducer.class), executorProvider ) ;

        this.module=module;
    }

    @Override
    public final ListenableFuture callProducesMethod(Object obj) {
        // Returns the same config instance on every call; nothing is rebuilt.
        return Futures.immediateFuture(this.module.config);
    }

    @Override
    public final ListenableFuture collectDependencies() {
        return Futures.immediateFuture(null);
    }
}
