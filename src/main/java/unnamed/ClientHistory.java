package unnamed;

/**
 * What the app hands to BaseManager.eraseClientHistory: the installation whose history the server
 * erases. The SDK calls none of its members.
 */
public interface ClientHistory {
}
