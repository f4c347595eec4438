/*
 * Dagger module with no bindings that includes the app, config and event-bus modules.
 */
package unnamed;

@dagger.Module(includes = {AppModule.class, ConfigModule.class, EventBusModule.class})
public final class ConsentModule {

}
