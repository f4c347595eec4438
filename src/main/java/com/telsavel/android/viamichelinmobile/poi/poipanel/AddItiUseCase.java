/*
 * Builds a favourite itinerary from a route request. Each location (start, intermediate steps,
 * end) is taken in order, and a location that is the current position or lacks an id is reverse
 * geocoded first. The resolved list is then mapped to an APIFavoriteItinerary. createObservable
 * returns a published, not yet connected observable; a progress dialog appears when connect()
 * subscribes and is dismissed on unsubscribe, completion or error. The dialog and the connection
 * subscription are instance fields, so a later connection overwrites the earlier one's.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.NonNull;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.libmymichelinaccount.AddressManager.MMA_GeocodingManager;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;

public class AddItiUseCase {

	/**
	 * Protected, so a subclass can replace the geocoder after construction.
	 */
	protected ReverseGeocoding reverseGeocoding;

	/**
	 * Set by the lift operator when connect() subscribes upstream, and read by the dialog's cancel
	 * listener.
	 */
	private Subscription subscription;
	/**
	 * Assigned by showProgressDialog on each connection; it is null before the first one, which is
	 * why dismissDialog checks it.
	 */
	private VMNProgressDialogNG progressDialog;

	protected MCMFavoriteUtils mcmFavoriteUtils = new MCMFavoriteUtils();

	public AddItiUseCase(final ReverseGeocoding reverseGeocoding) {
		this.reverseGeocoding = reverseGeocoding;
	}

	/**
	 * Nothing runs until the caller calls connect(). The caller should subscribe its own observer
	 * first, because publish() does not replay an itinerary emitted before that subscription.
	 */
	public ConnectableObservable<APIFavoriteItinerary> createObservable(final Context ctx, final TravelRequestOption<MTPLocation> travelRequestOption) {
		// concatMap subscribes to one step's observable at a time, so the list keeps getAllStep
		// order (start, steps, end) even though lookups run on the io scheduler.
		final Observable<APIFavoriteItinerary> mcmFavoriteReverseGeocoded = Observable.from(getAllStep(travelRequestOption))
				.concatMap(new Func1<MTPLocation, Observable<MTPLocation>>() {
					@Override public Observable<MTPLocation> call(final MTPLocation step) {
						Observable<MTPLocation> obs;
						// Example: a typed address whose location id is already set skips
						// geocoding, while the current position is always geocoded.
						if (step.getLocationType() == MTPLocationType.LOCATION_TYPE_CURRENT_POSITION || step.getLocationId() == null) {
							obs = reverseGeocoding.createReverseGeocodingObs(ctx, step)
									.map(new Func1<GeocodedLocation, MTPLocation>() {
										@Override public MTPLocation call(final GeocodedLocation geocoded) {
											return MMA_GeocodingManager.toMTPLocations(Collections.singletonList(geocoded)).get(0);
										}
									});
							// For the current position, the geocoded location replaces the step.
							// Any other step keeps its own data and only takes the location id
							// that was found.
							if (step.getLocationType() != MTPLocationType.LOCATION_TYPE_CURRENT_POSITION) {
								obs = extractLocationId(step, obs);
							}
							// Only geocoded steps are moved to the io scheduler; steps passed
							// through with just need no background work.
							obs = obs.subscribeOn(Schedulers.io());
						}
						else {
							obs = Observable.just(step);
						}
						return obs;
					}
				})
				.toList()
				.map(new Func1<List<MTPLocation>, APIFavoriteItinerary>() {
					@Override public APIFavoriteItinerary call(final List<MTPLocation> locations) {
						// toList emits only after every step resolves, so an error in any lookup
						// skips this mapping and goes straight to onError.
						return createFavoriteIti(ctx, travelRequestOption, locations);
					}
				})
				.doOnSubscribe(new Action0() {
					@Override public void call() {
						// Runs when connect() subscribes, so the dialog appears only once the work
						// starts.
						showProgressDialog(ctx);
					}
				})
				.doOnUnsubscribe(new Action0() {
					@Override public void call() {
						dismissDialog();
					}
				})
				.lift(new Observable.Operator<APIFavoriteItinerary, APIFavoriteItinerary>() {
					@Override public Subscriber<? super APIFavoriteItinerary> call(final Subscriber<? super APIFavoriteItinerary> connection) {
						// The subscriber that connect() subscribes upstream: unsubscribing it disconnects,
						// so cancelling the dialog stops the work for every observer.
						subscription = connection;
						return connection;
					}
				});

		// publish lets the internal observer and the caller's observer share one upstream run
		// instead of geocoding twice.
		final ConnectableObservable<APIFavoriteItinerary> hotObservable = mcmFavoriteReverseGeocoded.publish();
		// The internal observer dismisses the dialog on completion or error. Cancelling the dialog
		// unsubscribes the connection, so neither it nor the caller's observer receives anything.
		hotObservable.subscribe(createDismissDialogObserver());
		return hotObservable;
	}

	@NonNull private Observable<MTPLocation> extractLocationId(final MTPLocation step, final Observable<MTPLocation> obs) {
		// Mutates the step passed in: a step whose id was null ends up holding the geocoded
		// location's id, and that same step object is emitted.
		return obs.map(new Func1<MTPLocation, MTPLocation>() {
			@Override public MTPLocation call(final MTPLocation mtpLocation) {
				step.setLocationId(mtpLocation.getLocationId());
				return step;
			}
		});
	}

	private Observer<? super APIFavoriteItinerary> createDismissDialogObserver() {
		return new Observer<APIFavoriteItinerary>() {
			// onNext is left empty because this observer only closes the dialog; the caller's own
			// observer receives the itinerary.
			@Override public void onCompleted() {
				dismissDialog();
			}

			@Override public void onError(final Throwable e) {
				dismissDialog();
			}

			@Override public void onNext(final APIFavoriteItinerary apiFavoriteItinerary) {

			}
		};
	}

	/**
	 * Cancelling the dialog dismisses it and unsubscribes the connection made by connect().
	 */
	protected void showProgressDialog(final Context ctx) {
		progressDialog = new DialogFactory().showProgressDialog(ctx, ctx.getString(R.string.loading_in_progress), new DialogInterface.OnCancelListener() {
			@Override public void onCancel(final DialogInterface dialog) {
				// Reads the field, which already holds this dialog, because the listener can only
				// fire after the dialog has been shown.
				progressDialog.dismiss();
				if (subscription != null) {
					subscription.unsubscribe();
				}
			}
		});
	}

	protected void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@NonNull
	private ArrayList<MTPLocation> getAllStep(final TravelRequestOption<MTPLocation> travelRequestOption) {
		// Example: start A, steps [B], end C gives [A, B, C]. The list always has at least two
		// entries, which the two removals in createFavoriteIti rely on.
		final ArrayList<MTPLocation> allStep = new ArrayList<>();
		allStep.add(travelRequestOption.getStartLocation());
		allStep.addAll(travelRequestOption.getStepLocations());
		allStep.add(travelRequestOption.getEndLocation());
		return allStep;
	}

	private APIFavoriteItinerary createFavoriteIti(final Context ctx, final TravelRequestOption<MTPLocation> travelOption, final List<MTPLocation> locations) {
		final APIFavoriteItinerary mcmItinerary;
		mcmItinerary = new APIFavoriteItinerary();
		// Removes from the list built by toList: index 0 becomes the departure, the last remaining
		// entry becomes the arrival, and the rest become stages. For example, [A, B, C, D] gives
		// departure A, arrival D and stages [B, C].
		mcmItinerary.setDeparture(createMcmLocation(ctx, locations.remove(0)));
		mcmItinerary.setArrival(createMcmLocation(ctx, locations.remove(locations.size() - 1)));
		final List<APIFavoriteLocation> stages = new ArrayList<>();
		for (int i = 0; i < locations.size(); i++) {
			stages.add(createMcmLocation(ctx, locations.get(i)));
		}
		mcmItinerary.setStages(stages);
		mcmItinerary.setOptions("");
		mcmItinerary.setItineraryType(travelOption.getTypeItinerary().getValue());
		mcmItinerary.setItineraryVehiculeType("" + travelOption.getVehicleType().getValue());
		mcmItinerary.setStrVehicle("" + travelOption.getCarCategory().getValue());
		mcmItinerary.setDistance(travelOption.getDistanceUnit().getValue());
		mcmItinerary.setDevise(travelOption.getCurrency().getValue());
		mcmItinerary.setItineraryFuelType("" + travelOption.getFuelType().getValue());
		mcmItinerary.setIsAvoidAutoroute(travelOption.isAvoidMotorways());
		mcmItinerary.setIsAvoidPeage(travelOption.isAvoidTolls());
		mcmItinerary.setIsAvoidVignette(travelOption.isAvoidCongestionChargeZones());
		mcmItinerary.setIsAvoidLNR(travelOption.isAvoidOffroadConnections());
		// Avoid-frontiers is the inverse of allowing border crossings: if crossings are allowed
		// (true), false is stored.
		mcmItinerary.setIsAvoidFrontiers(!travelOption.isAllowBorderCrossings());
		mcmItinerary.setCaravaneHidden(travelOption.isWithCaravan());
		return mcmItinerary;
	}

	@NonNull
	private APIFavoriteLocation createMcmLocation(final Context ctx, final MTPLocation locationWithAdress) {
		return mcmFavoriteUtils.createMcmLocation(ctx, locationWithAdress);
	}
}
