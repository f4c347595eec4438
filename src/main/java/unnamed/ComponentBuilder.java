/*
 * Assembles a ProducerComponent from eight modules. AppProducerModule, RootProducerModule and
 * CoreProducerModule are created with defaults when unset. The other five must be supplied through
 * their setters before build, or the builder-requirement check throws IllegalStateException. Each
 * setter rejects null and returns the builder for chaining.
 */
package unnamed;

import dagger.internal.Preconditions;

public final class ComponentBuilder {
  /**
   * Each field is passed to ProducerComponent by position in build, so the order of that call, not
   * the field name, decides which slot a module fills.
   */
  public AppProducerModule contextModule;

  public ConfigProducerModule networkModule;

  public LoggerModule2 clockModule;

  public ContextModule storageModule;

  public PrivacyModule configModule;

  public RootProducerModule applicationModule;

  public CoreProducerModule sdkModule;

  public EventBusProducerModule loggerModule;

  /**
   * Default modules are stored back on the builder, so a second build reuses those same instances
   * instead of creating new ones.
   */
  public final ProducerComponent build() {
    if (contextModule == null) {
      contextModule = new AppProducerModule();
    }
    Preconditions.checkBuilderRequirement(networkModule, ConfigProducerModule.class);
    Preconditions.checkBuilderRequirement(clockModule, LoggerModule2.class);
    Preconditions.checkBuilderRequirement(storageModule, ContextModule.class);
    Preconditions.checkBuilderRequirement(configModule, PrivacyModule.class);
    if (applicationModule == null) {
      applicationModule = new RootProducerModule();
    }
    if (sdkModule == null) {
      sdkModule = new CoreProducerModule();
    }
    Preconditions.checkBuilderRequirement(loggerModule, EventBusProducerModule.class);
    return new ProducerComponent(contextModule, networkModule, clockModule, storageModule,
        configModule, applicationModule, sdkModule, loggerModule);
  }

  public final ComponentBuilder setNetworkModule(ConfigProducerModule networkModule) {
    this.networkModule = Preconditions.<ConfigProducerModule>checkNotNull(networkModule);
    return this;
  }

  public final ComponentBuilder setLoggerModule(EventBusProducerModule loggerModule) {
    this.loggerModule = Preconditions.<EventBusProducerModule>checkNotNull(loggerModule);
    return this;
  }

  public final ComponentBuilder setClockModule(LoggerModule2 clockModule) {
    this.clockModule = Preconditions.<LoggerModule2>checkNotNull(clockModule);
    return this;
  }

  public final ComponentBuilder setConfigModule(PrivacyModule configModule) {
    this.configModule = Preconditions.<PrivacyModule>checkNotNull(configModule);
    return this;
  }

  public final ComponentBuilder setStorageModule(ContextModule storageModule) {
    this.storageModule = Preconditions.<ContextModule>checkNotNull(storageModule);
    return this;
  }
}
