/*
 * Producer that builds an EraseHistoryRequest once the logger, SdkConfig and advertising-id result
 * are ready. collectDependencies gathers the three futures in a fixed order. callProducesMethod
 * reads them back by the same positions and returns an already completed future.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import dagger.producers.Producer;
import dagger.producers.internal.AbstractProducesMethodProducer;
import dagger.producers.internal.Producers;
import dagger.producers.monitoring.ProducerToken;

import java.util.List;

import javax.inject.Provider;

public final class SdkConfigProducer extends AbstractProducesMethodProducer {
    public final AppProducerModule module;
    public final Producer identityProducer;
    public final Producer regionProducer;
    public final Producer configProducer;

    public SdkConfigProducer(
            AppProducerModule module,
            Provider executorProvider,
            Provider monitorProvider,
            Producer i,
            Producer r,
            Producer c) {
        super(
                monitorProvider,
                ProducerToken.create(SdkConfigProducer.class),
                executorProvider);
        this.module = module;
        // Non-propagating views keep a cancel here from cancelling producers that
        // ProducerComponent also shares with AnalyticsProducer and ExecutorTaskProducer.
        this.identityProducer = Producers.nonCancellationPropagatingViewOf(i);
        this.regionProducer = Producers.nonCancellationPropagatingViewOf(r);
        this.configProducer = Producers.nonCancellationPropagatingViewOf(c);
    }

    @Override
    public ListenableFuture collectDependencies() {
        return Futures.allAsList(identityProducer.get(), regionProducer.get(), configProducer.get());
    }

    @Override
    public ListenableFuture callProducesMethod(Object obj) {
        List argsList = (List) obj;
        int paramIndex = 0;
        // Index order must match the allAsList order in collectDependencies.
        Logger logger = (Logger) argsList.get(paramIndex++);
        SdkConfig config = (SdkConfig) argsList.get(paramIndex++);
        AdvertisingIdResult state = (AdvertisingIdResult) argsList.get(paramIndex++);
        // The advertising id is converted with String.valueOf, and API_URL is read at this moment,
        // so the request carries whatever value that field holds now.
        return Futures.immediateFuture(
                new EraseHistoryRequest(config.clientSecret, config.clientId,
                        String.valueOf(state.id.get()), logger, SdkConfig.API_URL, config.userAgent));
    }
}
