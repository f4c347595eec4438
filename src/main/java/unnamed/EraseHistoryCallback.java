package unnamed;

import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;

import java.util.HashMap;

/**
 * Each successful result starts a new EraseHistoryThread, which gets this callback; a failure to
 * build the request is handed to the ClientHistory as an error.
 */
public final class EraseHistoryCallback implements FutureCallback {

    public final ClientHistory clientHistory;

    public EraseHistoryCallback(ClientHistory clientHistory) {
        this.clientHistory = clientHistory;
    }

    @Override
    public void onSuccess(Object result) {
        EraseHistoryRequest r = (EraseHistoryRequest) result;
        EraseHistoryThread thread = new EraseHistoryThread(this, r);
        thread.start();
    }

    @Override
    public void onFailure(Throwable throwable) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("status_code", 0);
        result.put("error", Optional.fromNullable(throwable.getMessage()).or(throwable.toString()));
        clientHistory.onResult(result);
    }
}
