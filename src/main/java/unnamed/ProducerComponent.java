/*
 * Builds a Dagger production graph by hand. The constructor stores itself and calls wire, which
 * creates a shared executor provider and a monitor, then builds each producer after its inputs.
 * The order is the logger and config leaves, then the logger-config, event-bus and privacy
 * producers, the advertising-id task, and finally the two top producers. getMainFuture exposes
 * AnalyticsProducer and getEntryFuture exposes SdkConfigProducer. Cancelling either entry future
 * cancels every producer.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.SetFactory;
import dagger.producers.Producer;
import dagger.producers.internal.CancellationListener;
import dagger.producers.internal.Producers;

import javax.inject.Provider;

public final class ProducerComponent implements CancellationListener {

    /**
     * Set before wire runs, because wire passes it to InstanceFactory and to both entry-point
     * views.
     */
    public final ProducerComponent self;
    public Producer entryProducer;
    public Provider executorProvider;
    public Provider monitorProvider;
    public LoggerProducer loggerProducerField;
    public ConfigProducer ratingProducer;
    public LoggerConfigProducer loggerConfigProducer;
    public EventBusProducer eventBusProducer;
    public PrivacyProducer privacyProducerField;
    public ExecutorTaskProducer executorTaskProducer;
    public AnalyticsProducer analyticsProducer;
    public Producer sdkConfigEntryProducer;
    public SdkConfigProducer sdkConfigProducer;

    public void wire(AppProducerModule module, final ConfigProducerModule appComp,
                     LoggerModule2 module1, ContextModule module2, PrivacyModule module3,
                     RootProducerModule module4, CoreProducerModule module5, EventBusProducerModule module6) {
        // DoubleCheck makes the shared ExecutorFactory yield one cached pool for the whole graph
        // instead of one per get().
        this.executorProvider = DoubleCheck.provider(CachedExecutorHolder.CACHED_EXECUTOR);
        Factory monitorFactory = InstanceFactory.create(self);
        Factory emptyFactory = SetFactory.empty();
        this.monitorProvider = DoubleCheck.provider(new MonitorFactory(monitorFactory, emptyFactory));
        loggerProducerField = new LoggerProducer(module1, executorProvider, monitorProvider);
        ratingProducer = new ConfigProducer(appComp, executorProvider, monitorProvider);
        // LoggerConfigProducer takes the logger and config producers, so both must already be
        // built.
        loggerConfigProducer = new LoggerConfigProducer(module5, executorProvider, monitorProvider, loggerProducerField, ratingProducer);
        eventBusProducer = new EventBusProducer(module6, executorProvider, monitorProvider);
        privacyProducerField = new PrivacyProducer(module3, executorProvider, monitorProvider);
        executorTaskProducer = new ExecutorTaskProducer(module2, executorProvider, monitorProvider, loggerProducerField, privacyProducerField);
        // AnalyticsProducer depends on five producers, passed in the order its constructor
        // expects.
        analyticsProducer = new AnalyticsProducer(module4, executorProvider, monitorProvider, loggerConfigProducer, eventBusProducer, loggerProducerField, executorTaskProducer, ratingProducer);
        // The entry view ties the future to self, so cancelling it calls
        // onProducerFutureCancelled.
        entryProducer = Producers.entryPointViewOf(analyticsProducer, self);
        // The producers are passed in the order SdkConfigProducer casts them: Logger, SdkConfig,
        // then AdvertisingIdResult.
        sdkConfigProducer = new SdkConfigProducer(module, executorProvider, monitorProvider, loggerProducerField, ratingProducer, executorTaskProducer);
        sdkConfigEntryProducer = Producers.entryPointViewOf(sdkConfigProducer, self);
    }

    public ProducerComponent(AppProducerModule module, final ConfigProducerModule appComp,
                             LoggerModule2 module1, ContextModule module2, PrivacyModule module3,
                             RootProducerModule module4, CoreProducerModule module5, EventBusProducerModule module6) {
        this.self = this;
        wire(module, appComp, module1, module2, module3, module4, module5, module6);
    }

    /**
     * Returns the future of AnalyticsProducer's result through its entry-point view.
     */
    public ListenableFuture getMainFuture() {
        return entryProducer.get();
    }

    public ListenableFuture getEntryFuture() {
        return sdkConfigEntryProducer.get();
    }

    @Override
    public void onProducerFutureCancelled(boolean mayInterruptIfRunning) {
        // Cancels in exact reverse of the wiring order, top producers first and the logger leaf
        // last.
        Producers.cancel(sdkConfigProducer, mayInterruptIfRunning);
        Producers.cancel(analyticsProducer, mayInterruptIfRunning);
        Producers.cancel(executorTaskProducer, mayInterruptIfRunning);
        Producers.cancel(privacyProducerField, mayInterruptIfRunning);
        Producers.cancel(eventBusProducer, mayInterruptIfRunning);
        Producers.cancel(loggerConfigProducer, mayInterruptIfRunning);
        Producers.cancel(ratingProducer, mayInterruptIfRunning);
        Producers.cancel(loggerProducerField, mayInterruptIfRunning);
    }
}
