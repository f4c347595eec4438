/*
 * Callback contract that passes a Context with each event: start, received JSON data and an error
 * report.
 */
package com.lorveria.network.interfaces;

import android.content.Context;

import com.lorveria.metadata.ErrorReport;

import org.json.JSONObject;

public interface ContextCallback {
	void onStarted(Context ctx);
	void onData(Context ctx, JSONObject dataValue);
	void onErrorReport(Context ctx, ErrorReport report);
}
