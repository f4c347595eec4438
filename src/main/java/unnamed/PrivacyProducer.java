/*
 * Leaf producer shaped like LoggerProducer: it has no dependencies, and its result is an already
 * completed future of the module's ConsentManager. ExecutorTaskProducer consumes that result.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.internal.AbstractProducesMethodProducer;
import dagger.producers.monitoring.ProducerToken;

import javax.inject.Provider;

public final class PrivacyProducer extends AbstractProducesMethodProducer {

    public final PrivacyModule module;

    public PrivacyProducer(
            PrivacyModule module,
            Provider executorProvider,
            Provider monitorProvider) {
        super(
                monitorProvider,
                ProducerToken.create(PrivacyProducer.class),
                executorProvider);
        this.module = module;
    }

    @Override
    public ListenableFuture collectDependencies() {
        return Futures.immediateFuture((Void) null);
    }

    @Override
    public ListenableFuture callProducesMethod(Object input) {
        // The input is the null from collectDependencies; it carries nothing.
        Void v = (Void) input;
        return Futures.immediateFuture(module.privacyManager);
    }
}
