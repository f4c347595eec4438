package com.garvetor.android.geocoding;

import com.garvetor.android.geocoding.domain.AddressLocation;
import com.garvetor.android.geocoding.domain.AddressLocationRaw;
import com.garvetor.android.geocoding.service.ReverseGeocodingService;
import com.garvetor.rest.factory.APIMAdapterFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Observable that represent a backend service call to reverse geocoding to transform a GPS location into an address location
 */
public class AddressLocationObservable {
	private final ReverseGeocodingService service;

	/**
	 * Private constructor of AddressLocationObservable
	 * @param service the service that allow the call to the reverse geocoding service
	 */
	private AddressLocationObservable(ReverseGeocodingService service) {
		this.service = service;
	}

	/**
	 * Create a new observable which emit the Address of the specific coordinates represented by the latitude/longitude parameters.
	 * @param authKey the authentication key
	 * @param latitude the latitude of the position to transform to an address location
	 * @param longitude the longitude of the position to transform to an address location
	 * @return an observable which emit the Address of current latitude and longitude
     */
	public static final Observable<AddressLocation> create(String authKey, double latitude, double longitude) {
		ReverseGeocodingService service = APIMAdapterFactory.create().create(ReverseGeocodingService.class);
		return create(service, authKey, latitude, longitude);
	}

	/**
	 * Create a new observable which emit the Address of the specific coordinates represented by the latitude/longitude parameters.
	 * @param geocodingService the service used to call the backend service
	 * @param authKey the authentication key
	 * @param latitude the latitude of the position to transform to an address location
     * @param longitude the longitude of the position to transform to an address location
     * @return an observable which emit the Address of current latitude and longitude
     */
	public static final Observable<AddressLocation> create(ReverseGeocodingService geocodingService, String authKey, double latitude, double longitude) {
		// A null service is reported through onError rather than thrown, so callers handle it like
		// any other failure.
		return geocodingService == null ?
				Observable.error(new NullPointerException("Service may not be null.")) :
				new AddressLocationObservable(geocodingService).get(authKey, latitude, longitude);
	}

	/**
	 * Internal method that calls the service to get the address that corresponds to the latitude/longitude given as parameters.
	 * And make the conversion from AddressLocationRaw to AddressLocation.
	 * @param authKey the authentication key
	 * @param latitude the latitude of the position to transform to an address location
     * @param longitude the longitude of the position to transform to an address location
     * @return an observable which emit the Address of current latitude and longitude
     */
	private final Observable<AddressLocation> get(String authKey, double latitude, double longitude) {
		// from() checks for null again in case the service returns null instead of an Observable.
		return from(service.get(authKey, latitude, longitude));
	}

	/**
	 * Make the conversion from AddressLocationRaw to AddressLocation. Address locations without any field set are filtered out.
	 * @param rawObservable the source Observable used for the conversion
	 * @return an observable which emit the Address of current latitude and longitude.
     */
	private final Observable<AddressLocation> from(Observable<AddressLocationRaw> rawObservable) {
		return rawObservable == null ?
				Observable.<AddressLocation>error(new NullPointerException("Raw observable may not be null.")) :
				rawObservable
						.map(new Func1<AddressLocationRaw, List<Object>>() {
							@Override
							public List<Object> call(AddressLocationRaw addressLocationRaw) {
								// Null content fails the stream. Empty content is not an error:
								// the next filter drops it and the stream completes with no items.
								if (addressLocationRaw.getContent() == null) {
									throw new NullPointerException("Content may not be null");
								}
								return addressLocationRaw.getContent();
							}
						})
						.filter(new Func1<List<Object>, Boolean>() {
							@Override
							public Boolean call(List<Object> objects) {
								return !objects.isEmpty();
							}
						})
						.map(new Func1<List<Object>, List<Object>>() {
							@Override
							public List<Object> call(List<Object> raw) {
								// Content element 1 must be the list of address entries, and
								// element 0 is not read. A shorter list or a non-list value makes
								// the stream error with an IndexOutOfBounds or ClassCast
								// exception.
								return (List<Object>) raw.get(1);
							}
						})
						.flatMap(new Func1<List<Object>, Observable<? extends AddressLocation>>() {
							@Override
							public Observable<? extends AddressLocation> call(List<Object> objects) {
								List<AddressLocation> addressLocationList = new ArrayList<>(objects.size());
								for (Object raw : objects) {
									List<Object> rawObjectDataList = (List<Object>) raw;
									// Each entry must have exactly 10 values. Only indices 5 to 9
									// are read, and any non-String value at those indices makes
									// the stream error.
									if (rawObjectDataList.size() != 10) {
										throw new IllegalArgumentException("Content size cannot must be equal to 10");
									}
									AddressLocation.Builder builder = new AddressLocation.Builder()
											.setStreet((String) rawObjectDataList.get(5))
											.setCityWithZipCode((String) rawObjectDataList.get(6))
											.setCountry((String) rawObjectDataList.get(7))
											.setFormattedAddress((String) rawObjectDataList.get(8))
											.setZipCode((String) rawObjectDataList.get(9));
									addressLocationList.add(builder.build());
								}
								// One response can emit several addresses, in the order the
								// entries arrive.
								return Observable.from(addressLocationList);
							}
						})
						.filter(new Func1<AddressLocation, Boolean>() {
							@Override
							public Boolean call(AddressLocation addressLocation) {
								// An address is kept if at least one field is non-null; an empty
								// string counts as set.
								return addressLocation.getCityWithZipCode() != null
										|| addressLocation.getCountry() != null
										|| addressLocation.getFormattedAddress() != null
										|| addressLocation.getStreet() != null
										|| addressLocation.getZipCode() != null;
							}
						});
	}
}
