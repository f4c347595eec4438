/*
 * Declares one callback that receives a finished trace with an Android context.
 */
package com.lorveria.geodata.traces;

import android.content.Context;

import com.lorveria.geodata.model.Trace;

/**
 * The interface Trace callback.
 */
public interface TraceCallback {
    void onTrace(final Context context, Trace trace);
}
