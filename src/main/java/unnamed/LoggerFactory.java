/*
 * Dagger factory that makes a new Logger per get() call, using the logFileName of the SdkConfig
 * from its provider as the tag.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoggerFactory implements Factory {
    public final Provider configProvider;
    public final LoggerModule module;

    public LoggerFactory(LoggerModule module, ConfigFactory configProvider) {
        this.module = module;
        this.configProvider = configProvider;
    }

    @Override
    public final Object get() {
        Logger logger = new Logger(((SdkConfig) configProvider.get()).logFileName);
        // getClass() throws NullPointerException if the module is null.
        module.getClass();
        return (Logger) Preconditions.checkNotNullFromProvides(logger);
    }
    
}
