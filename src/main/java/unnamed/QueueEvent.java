package unnamed;

/**
 * Bus event of the analytics queue, to which BaseManager subscribes; nothing posts it.
 */
public final class QueueEvent {
}
