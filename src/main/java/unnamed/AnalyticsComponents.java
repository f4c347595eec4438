/*
 * Entry point that returns a new, empty AnalyticsComponentBuilder on each call.
 */
package unnamed;

public final class AnalyticsComponents {
    public static AnalyticsComponentBuilder builder() {
        return new AnalyticsComponentBuilder();
    }
}
