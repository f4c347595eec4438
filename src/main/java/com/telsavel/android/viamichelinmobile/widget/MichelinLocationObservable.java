/*
 * Wraps the location provider selector in an Observable that emits one device location and then
 * completes. Each subscription creates a listener and a selector, links them, and starts location
 * requests. The first fix stops the requests, is emitted, and ends the stream.
 */
package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.location.Location;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.DefaultLocationProviderSelector;

import hugo.weaving.DebugLog;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class MichelinLocationObservable {

	@DebugLog
	public static Observable<Location> currentLocationObs(final Context ctx){
		return Observable.create(new Observable.OnSubscribe<Location>() {

			@DebugLog
			@Override
			public void call(Subscriber<? super Location> subscriber) {
				ObsLocationChangedListener obsLocationChangedListener = new ObsLocationChangedListener(subscriber);
				DefaultLocationProviderSelector michelinLocationServiceConnector = new DefaultLocationProviderSelector(ctx, obsLocationChangedListener);
				// The provider must be set before starting, because onLocationReceived calls
				// stopLocationRequest on this field and would fail if it were still null.
				obsLocationChangedListener.setProvider(michelinLocationServiceConnector);
				michelinLocationServiceConnector.startLocationRequest();
				// The updates stop when the subscriber leaves, even before the first fix.
				subscriber.add(Subscriptions.create(new Action0() {
					@Override
					public void call() {
						michelinLocationServiceConnector.stopLocationRequest();
					}
				}));
			}
		});
	}

	private static class ObsLocationChangedListener implements LocationChangedListener {

		private Subscriber <? super Location> subscriber;
		private DefaultLocationProviderSelector locationProvider;

		public ObsLocationChangedListener(Subscriber<? super Location> subscriber) {
			this.subscriber = subscriber;
		}

		@DebugLog
		@Override
		public void onLocationReceived(Location location, LocationProvider.Name name) {
			// A fix that arrives after the subscriber has left is dropped, and stopping the
			// requests is left to the unsubscribe hook.
			if(!subscriber.isUnsubscribed()) {
				// Requests are stopped before emitting, so a single fix closes the stream.
				locationProvider.stopLocationRequest();
				subscriber.onNext(location);
				subscriber.onCompleted();
			}
		}

		public void setProvider(DefaultLocationProviderSelector locationProvider) {
			this.locationProvider = locationProvider;
		}
	}
}
