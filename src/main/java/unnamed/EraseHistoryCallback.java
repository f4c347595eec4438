package unnamed;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Each successful result starts a new EraseHistoryThread, which gets this callback.
 */
public final class EraseHistoryCallback implements FutureCallback {

    @Override
    public void onSuccess(Object result) {
        EraseHistoryRequest r = (EraseHistoryRequest) result;
        EraseHistoryThread thread = new EraseHistoryThread(this, r);
        thread.start();
    }

    @Override
    public void onFailure(Throwable throwable) {
        throw null;
    }
}
