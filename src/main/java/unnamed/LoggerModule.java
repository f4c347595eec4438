/*
 * Dagger module with no bindings that includes ConfigModule.
 */
package unnamed;

@dagger.Module(includes = {ConfigModule.class})
public final class LoggerModule {
}
