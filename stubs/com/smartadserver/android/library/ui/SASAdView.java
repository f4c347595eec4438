/*
 * Stand-in for the SmartAdServer display SDK 6 (not served by any registry; an ad SDK is not rebuilt
 * here): an ad view that has no ad to show. Every load answers "no ad" to its handler.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends FrameLayout {

	/** Handler of the result of a load. */
	public interface AdResponseHandler {
		void adLoadingCompleted(SASAdElement adElement);

		void adLoadingFailed(Exception e);
	}

	/** Listener of the changes of state of the view. */
	public interface OnStateChangeListener {
		void onStateChanged(StateChangeEvent stateChangeEvent);
	}

	/** A change of state: its type (0 visible, 2 hidden, 3 expanded...). */
	public static class StateChangeEvent {
		private final int type;

		public StateChangeEvent(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}

	private final List<OnStateChangeListener> stateChangeListeners = new ArrayList<>();

	public SASAdView(Context context) {
		super(context);
	}

	/** The SDK's own logging: there is no SDK here to log. */
	public static void enableLogging() {
	}

	public void addStateChangeListener(OnStateChangeListener listener) {
		stateChangeListeners.add(listener);
	}

	/**
	 * No ad server is reached: the handler is told that no ad was found.
	 */
	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
			AdResponseHandler handler, int timeout) {
		if (handler != null) {
			handler.adLoadingFailed(new Exception("No ad found for site " + siteId + ", page " + pageId
					+ ", format " + formatId));
		}
	}

	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target,
			AdResponseHandler handler) {
		loadAd(siteId, pageId, formatId, master, target, handler, 0);
	}

	public void loadAd(int siteId, String pageId, int formatId, boolean master, String target) {
		loadAd(siteId, pageId, formatId, master, target, null, 0);
	}

	public void onDestroy() {
		stateChangeListeners.clear();
	}
}
