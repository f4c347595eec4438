package com.telsavel.android.libvmapiclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * What an APIRequest answered (through its handler, on the main looper), waited for while the main
 * looper runs.
 */
public final class ApiResult<T> implements APIRequest.APIRequestHandler<T> {

    private volatile boolean done;
    private T response;
    private Exception error;

    @Override
    public void onFinish(APIRequest<T> request, T response) {
        this.response = response;
        done = true;
    }

    @Override
    public void onCancel(APIRequest<T> request) {
        done = true;
    }

    @Override
    public void onError(APIRequest<T> request, Exception e) {
        this.error = e;
        done = true;
    }

    /** The response, once the request has finished; an error is thrown. */
    public T await() throws Exception {
        waitDone();
        if (error != null) throw error;
        return response;
    }

    /** The error the request ended with, or null. */
    public Exception awaitError() throws Exception {
        waitDone();
        return error;
    }

    private void waitDone() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done) throw new AssertionError("no answer in 20 s");
    }
}
