package unnamed;

/**
 * Top-level module that brings in the analytics config and logger bindings.
 */
@dagger.Module(includes = {AnalyticsConfigModule.class, LoggerModule.class})
public final class RootModule {}
