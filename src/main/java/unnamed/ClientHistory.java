package unnamed;

import java.util.Map;

/**
 * What the app hands to BaseManager.eraseClientHistory: the callback told how erasing the
 * installation's history ended. The result holds "status_code" and either "response" ("OK") or
 * "error" (the server's body or the failure's message).
 */
public interface ClientHistory {

    void onResult(Map<String, Object> result);
}
