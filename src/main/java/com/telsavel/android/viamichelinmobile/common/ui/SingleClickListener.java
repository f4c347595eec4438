/*
 * Drops repeat clicks, calling onClicked only when more than the threshold has passed since the
 * previous click.
 */
package com.telsavel.android.viamichelinmobile.common.ui;

import android.os.SystemClock;
import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {

	private long lastClickMillis;
	private long thresholdMillis;

	/**
	 *
	 * @param thresholdMillis
	 *            Minimum time to wait for another view click, default to 500ms
	 */
	public SingleClickListener(long thresholdMillis) {

		this.thresholdMillis = thresholdMillis;
	}

	public SingleClickListener() {

		this.thresholdMillis = 500;
	}

	@Override
	public void onClick(View v) {

		long now = SystemClock.elapsedRealtime();
		if (now - lastClickMillis > thresholdMillis) {
			onClicked(v);
		}
		// This is set even when a click is dropped: with 500 ms, taps at 1000, 1300 and 1700 ms
		// fire only the first.
		lastClickMillis = now;
	}

	public abstract void onClicked(View v);
}
