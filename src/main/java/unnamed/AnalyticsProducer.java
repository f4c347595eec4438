/*
 * Dagger producer that assembles the event queue from five inputs. collectDependencies asks
 * upstream producers for the logger/config pair, event bus, logger, advertising-id result and SDK
 * config. callProducesMethod receives their values as one list and builds an EventQueue from them.
 * The upstream producers are wrapped so that cancelling this producer's future does not cancel
 * theirs.
 */
package unnamed;

import com.google.common.eventbus.EventBus;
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

public final class AnalyticsProducer extends AbstractProducesMethodProducer {
    public final Producer busProducer;
    public final Producer configProducer;
    public final Producer loggerProducer;
    public final RootProducerModule module;
    public final Producer pairProducer;
    public final Producer sessionProducer;

    public AnalyticsProducer(RootProducerModule module, Provider<Executor> executor,
                      Provider<ProductionComponentMonitor> productionComponentMonitor, Producer pairProducer,
                      Producer busProducer, Producer loggerProducer,
                      ExecutorTaskProducer sessionTaskProducer, Producer configProducer) {
        super(productionComponentMonitor, ProducerToken.create(AnalyticsProducer.class), executor);
        this.module = module;
        // Non-cancellation-propagating views: a cancel on a future obtained here stays local and
        // does not cancel the shared upstream computation.
        this.pairProducer = Producers.nonCancellationPropagatingViewOf(pairProducer);
        this.busProducer = Producers.nonCancellationPropagatingViewOf(busProducer);
        this.loggerProducer = Producers.nonCancellationPropagatingViewOf(loggerProducer);
        this.sessionProducer = Producers.nonCancellationPropagatingViewOf(sessionTaskProducer);
        this.configProducer = Producers.nonCancellationPropagatingViewOf(configProducer);
    }

    @Override
    public final ListenableFuture callProducesMethod(Object obj) {
        RootProducerModule rootProducerModule = this.module;
        // List order matches the allAsList call in collectDependencies; index 0 is the pair, 1 the
        // bus, 2 the logger, 3 the advertising-id result, 4 the config.
        List<Object> outputs = (List<Object>) obj;
        LoggerConfigPair loggerConfig = (LoggerConfigPair) outputs.get(0);
        EventBus eventBus = (EventBus) outputs.get(1);
        Logger logger = (Logger) outputs.get(2);

        AdvertisingIdResult clientContext = (AdvertisingIdResult) outputs.get(3);

        SdkConfig config = (SdkConfig) outputs.get(4);
        // getClass() on the module throws NullPointerException if it is null, acting as a null
        // check.
        rootProducerModule.getClass();
        EventQueue eventQueue = new EventQueue(loggerConfig, eventBus, logger, clientContext, config);
        ListenableFuture<EventQueue> imFuture = Futures.immediateFuture(eventQueue);
        return imFuture;
    }

    @Override
    public final ListenableFuture collectDependencies() {
        ListenableFuture<LoggerConfigPair> pairFuture = pairProducer.get();
        ListenableFuture<EventBus> busFuture = busProducer.get();
        ListenableFuture<Logger> logFuture = loggerProducer.get();

        ListenableFuture<AdvertisingIdResult> sesFuture = sessionProducer.get();
        ListenableFuture<SdkConfig> confFuture = configProducer.get();

        // allAsList keeps argument order and fails as a whole if any one input fails, so
        // reordering here must be mirrored in callProducesMethod.
        return Futures.allAsList( pairFuture, busFuture, logFuture, sesFuture, confFuture);
    }
}
