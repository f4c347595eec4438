/*
 * Consent bus message: the int constructor yields yes for any argument, the no-argument one no.
 */
package unnamed;

public final class ConsentChangedEvent
{
    public final String value;
    
    public ConsentChangedEvent() {
        super();
        value = "no";
    }
    
    public ConsentChangedEvent(final int i) {
        super();
        value = "yes";
    }
}
