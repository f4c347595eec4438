/*
 * Empty Dagger module; the event bus itself is built by EventBusFactory.
 */
package unnamed;

@dagger.Module
public final class EventBusModule {
}
