/*
 * Static entry point that returns a fresh, empty ComponentBuilder on each call.
 */
package unnamed;

public final class ComponentBuilders {
  public static ComponentBuilder newBuilder() {
    return new ComponentBuilder();
  }
}
