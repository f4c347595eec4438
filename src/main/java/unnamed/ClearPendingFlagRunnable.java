/*
 * Task that only resets the event queue's scheduled flag to false when it runs.
 */
package unnamed;

public final class ClearPendingFlagRunnable implements Runnable
{
    public final EventQueue sender;
    
    public ClearPendingFlagRunnable(final EventQueue sender) {
        this.sender = sender;
    }
    
    @Override
    public void run() {
        sender.scheduled = false;
    }
}
