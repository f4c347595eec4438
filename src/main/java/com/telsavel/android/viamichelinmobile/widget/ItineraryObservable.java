/*
 * Turns one itinerary download into an RxJava Observable that emits the itineraries from the
 * current location to an address. Each subscription does four things in order: it builds request
 * options from the stored itinerary settings, creates a downloader on a widget bus, registers a
 * bus listener, and only then starts the request. The listener passes the response or the error to
 * the subscriber and then unregisters itself. A subscriber therefore gets either one list followed
 * by completion, or an error.
 */
package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import androidx.annotation.NonNull;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.BusUser;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.downloader.ItineraryDownloader;
import com.garvetor.android.navigation.core.service.downloader.ItineraryRequestOptions;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.itinerary.business.TravelRequestOptionsMaker;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class ItineraryObservable {

	public static Observable<List<MITItinerary>> createItiObs(final Context ctx, final GeocodedLocation currentLocation, final GeocodedLocation address) {
		return Observable.create(new Observable.OnSubscribe<List<MITItinerary>>() {

			@Override
			public void call(final Subscriber<? super List<MITItinerary>> subscriber) {

				// getHomeInstance returns a new bus on each call, so this downloader and this
				// listener share a bus that other subscriptions do not use.
				BusProvider bus = WidgetBus.getHomeInstance();
				final ItineraryRequestOptions itineraryRequestOptions = getItineraryRequestOptions(ctx, address, currentLocation);
				final ItineraryDownloader itineraryDownloader = new ItineraryDownloader(ctx, bus);
				// The listener is registered before doRequest so that a response posted during or
				// right after the request still finds it.
				bus.register(createBusListener(bus, subscriber));
				itineraryDownloader.doRequest(itineraryRequestOptions);
			}
		});
	}

	private static BusUser createBusListener(BusProvider bus, final Subscriber<? super List<MITItinerary>> subscriber) {
		BusUser busUser = new BusUser(bus) {

			@SuppressWarnings("unused")
			public void onEvent(BusEvent.NewMultipleItinerariesResponse event) {
				// Emits the itinerary list and completes, then unregisters so that later events on
				// this bus do not reach a finished subscriber.
				subscriber.onNext(event.getShipment());
				subscriber.onCompleted();
				unregister();
			}

			@SuppressWarnings("unused")
			public void onEvent(BusEvent.RequestErrorEvent event) {
				// The error event becomes the stream's error, and no list is emitted in this case.
				subscriber.onError(event.toThrowable());
				unregister();
			}
		};
		return busUser;
	}

	@NonNull
	private static ItineraryRequestOptions getItineraryRequestOptions(Context ctx, final GeocodedLocation address, final GeocodedLocation currentLocation) {
		ItineraryOptions itineraryOptions = new ItineraryOptions(ctx);
		// The steps run in order, current location as the start and address as the destination;
		// the maker derives travel options from them and the stored itinerary options.
		List<GeocodedLocation> steps = new ArrayList<>();
		steps.add(currentLocation);
		steps.add(address);
		TravelRequestOptionsMaker travelRequestOptionsMaker = new TravelRequestOptionsMaker(steps, itineraryOptions);
		TravelRequestOption travelRequestOption = travelRequestOptionsMaker.create();
		return new ItineraryRequestOptions(currentLocation, travelRequestOption, false);
	}

}
