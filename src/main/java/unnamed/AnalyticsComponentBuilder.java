/*
 * Collects modules and builds an AnalyticsComponent. ConfigModule and AppModule must be set
 * through their setters, because build throws IllegalStateException naming the missing module's
 * class when either is null. The other five modules get default instances when left null. Those
 * defaults are stored back into the builder's fields.
 */
package unnamed;

import dagger.internal.Preconditions;

public final class AnalyticsComponentBuilder {
    public ConfigModule appModule;
    public AppModule storageModule;
    public ConsentModule clientModule;
    public EventBusModule loggerModule;
    public LoggerModule clientModuleExtra;
    public RootModule eventModule;
    public AnalyticsConfigModule extraModule;

    /**
     * The checks run in sequence, so when both required modules are missing only the ConfigModule
     * message is reported.
     */
    public AnalyticsComponent build() {
        if (appModule == null) {
            throw new IllegalStateException(ConfigModule.class.getCanonicalName() + " must be set");
        } else {
            if (storageModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            } else {
                if (clientModule == null) {
                    this.clientModule = new ConsentModule();
                }

                if (loggerModule == null) {
                    this.loggerModule = new EventBusModule();
                }

                if (clientModuleExtra == null) {
                    this.clientModuleExtra = new LoggerModule();
                }

                if (eventModule == null) {
                    this.eventModule = new RootModule();
                }

                if (extraModule == null) {
                    this.extraModule = new AnalyticsConfigModule();
                }

                // Argument order must match the AnalyticsComponent constructor: config, app,
                // consent, event bus, logger, root, then analytics config.
                return new AnalyticsComponent(this.appModule, this.storageModule,
                        this.clientModule, this.loggerModule, this.clientModuleExtra,
                        this.eventModule, this.extraModule);
            }
        }
    }

    public AnalyticsComponentBuilder setStorageModule(AppModule module) {
        // checkNotNull throws NullPointerException immediately, so a null never reaches build's
        // own check.
        this.storageModule = Preconditions.checkNotNull(module);
        return this;
    }

    public AnalyticsComponentBuilder setConfigModule(ConfigModule appModule) {
        this.appModule = Preconditions.checkNotNull(appModule);
        return this;
    }
}
