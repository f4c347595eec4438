/*
 * Bus message carrying a status string; PostResultCallback posts it with network_down.
 */
package unnamed;

public final class NetworkStatusEvent
{
    public final String status;
    
    public NetworkStatusEvent(final String status) {
        this.status = status;
    }
}
