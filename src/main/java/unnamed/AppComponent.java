/*
 * Singleton-scoped Dagger component over six modules; it declares no provision or injection
 * methods.
 */
package unnamed;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {ConfigModule.class, ConsentModule.class, LoggerModule.class, AppModule.class, EventBusModule.class, RootModule.class})
@Singleton
public interface AppComponent {

}
