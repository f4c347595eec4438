/*
 * Dagger factory that resolves the context, logger and event bus from their providers and builds a
 * new ConsentManager from them on each get() call.
 */
package unnamed;

import android.content.Context;

import com.google.common.eventbus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConsentManagerFactory implements Factory {
    public final ConsentModule module;
    public final Provider contextProvider;
    public final Provider loggerProvider;
    public final Provider busProvider;

    public ConsentManagerFactory(ConsentModule module, Provider contextProvider, Provider loggerProvider, Provider busProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.loggerProvider = loggerProvider;
        this.busProvider = busProvider;
    }

    @Override
    public final Object get() {
        ConsentModule module = this.module;
        Context context = (Context) this.contextProvider.get();
        Logger logger = (Logger) this.loggerProvider.get();
        EventBus eventBus = (EventBus) this.busProvider.get();
        // getClass() throws NullPointerException if the module is null; the module contributes
        // nothing else.
        module.getClass();
        // Each call creates a separate manager, and each one registers its own preference
        // listener.
        ConsentManager consentManager = new ConsentManager(context, logger, eventBus);
        return (ConsentManager) Preconditions.checkNotNullFromProvides(consentManager);
    }
}
