package com.garvetor.android.geocoding.service;

import com.garvetor.android.geocoding.domain.AddressLocationRaw;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

/**
 * Service that allow to get information of the coordinate
 */
public interface ReverseGeocodingService {

	/**
	 * Call the reverse geocoding service with the jskey of the mapping account
	 * @param jskey the authentication key
	 * @param lat The latitude of the position
	 * @param lon the longitude of the position
	 * @return the AddressLocationRaw data that come from the JSON return by the backend
	 */
	@GET("/geocoding/rgeocode/2/{jskey}/{lon}:{lat}")
	Observable<AddressLocationRaw> get(@Path("jskey") String jskey, @Path("lat") double lat, @Path("lon") double lon);
}
