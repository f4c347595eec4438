/*
 * Dagger factory for the component's ProductionComponentMonitor, built by Monitors from a provider
 * of the component and a provider of monitor factories.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.producers.monitoring.ProductionComponentMonitor;
import dagger.producers.monitoring.internal.Monitors;

import javax.inject.Provider;

public final class MonitorFactory
        implements Factory<ProductionComponentMonitor> {

    public final Provider factoryProvider;
    public final Provider monitorsProvider;

    public MonitorFactory(Factory componentFactory, Factory monitorFactories) {
        this.factoryProvider = componentFactory;
        this.monitorsProvider = monitorFactories;
    }

    @Override
    public ProductionComponentMonitor get() {
        // ProducerComponent wraps this factory in DoubleCheck, so the monitor is built once per
        // component.
        return Preconditions.checkNotNullFromProvides(
                Monitors.createMonitorForComponent(
                        factoryProvider, monitorsProvider));
    }
}
