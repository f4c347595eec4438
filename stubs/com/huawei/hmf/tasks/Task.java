/*
 * Stand-in for HMS's Task (com.huawei.hmf.tasks, not served by a registry): a result that is known
 * at once and never fails; its success listeners are called on the main thread, as HMS calls them.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        return this;
    }
}
