/*
 * Dagger module with no bindings that pulls in LoggerModule and ConfigModule.
 */
package unnamed;

@dagger.Module(includes = { LoggerModule.class, ConfigModule.class })
public final class AnalyticsConfigModule {}
