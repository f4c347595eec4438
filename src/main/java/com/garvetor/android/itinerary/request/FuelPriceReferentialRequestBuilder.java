/*
 * Configures and builds the JSON request that fetches fuel price reference data. The constructor
 * fixes the URL from the profile's base address plus URL_PATH and stores the caller's listener.
 * The setters adjust the query values. buildRequest wraps the listener with a
 * FuelPriceReferentialParser, rewrites the four query parameters and passes everything to the base
 * builder.
 */
package com.garvetor.android.itinerary.request;

import com.garvetor.android.itinerary.domain.MITFuelPriceReferential;
import com.garvetor.android.itinerary.domain.parameter.MITLanguage;
import com.garvetor.android.itinerary.listener.FuelPriceReferentialRequestListener;
import com.garvetor.android.itinerary.listener.ItiResponseListener;
import com.garvetor.android.itinerary.parser.FuelPriceReferentialParser;
import com.garvetor.android.itinerary.url.MITProfile;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;

public class FuelPriceReferentialRequestBuilder extends MTPRequestBuilder {
	
	public static final String URL_PATH = "/apir/1/getAppData.json2";
	
	/**
	 * Defaults are sent when the matching setter is never called; authenticationKey has no default
	 * and stays null until set.
	 */
	private MITLanguage language = MITLanguage.ENG;
    private String authenticationKey;
    private String charset = "UTF-8";
	private String entity = "fuel_price";
	
	/**
	 * One URL builder is reused across builds. Its base URL is fixed at construction, so a later
	 * change to the profile's base address is not picked up.
	 */
	private MTPUrlBuilder fuelPriceReferentialRequestBuilder;
	private FuelPriceReferentialRequestListener fuelPriceReferentialRequestListener;
    

	public FuelPriceReferentialRequestBuilder(FuelPriceReferentialRequestListener fuelPriceReferentialRequestListener) {
		String baseUrl = MITProfile.getAPIRBaseUrl() + URL_PATH;
		fuelPriceReferentialRequestBuilder = new MTPUrlBuilder(baseUrl);
		this.fuelPriceReferentialRequestListener = fuelPriceReferentialRequestListener;
	}

	@Override
	public MTPJsonRequest buildRequest() {
		// A new parser and wrapper are made on each build, so a listener set after a build only
		// affects later builds.
		ItiResponseListener<Object, MITFuelPriceReferential> listener = new ItiResponseListener<Object, MITFuelPriceReferential>(fuelPriceReferentialRequestListener,new FuelPriceReferentialParser());

		setListener(listener);
		setClazz(Object.class);
		
		// Each build starts from no query parameters, so a second build does not send them twice.
		fuelPriceReferentialRequestBuilder.setQueryParams(new MTPQueryParams());
		// Values are read at build time, so setters called before buildRequest decide what is
		// sent. For example, setLanguage followed by buildRequest sends that language under "lg".
		fuelPriceReferentialRequestBuilder.addQueryParams(FuelPriceReferentialRequestAuthKey, authenticationKey);
		fuelPriceReferentialRequestBuilder.addQueryParams(FuelPriceReferentialRequestLanguageKey, language.toString());
		fuelPriceReferentialRequestBuilder.addQueryParams(FuelPriceReferentialRequestCharsetKey, charset);
		fuelPriceReferentialRequestBuilder.addQueryParams(FuelPriceReferentialRequestEntityKey, entity);
		
		setUrlBuilder(fuelPriceReferentialRequestBuilder);

		return super.buildRequest();
	}
	
	/**
	 * Query parameter names used for the key, language, charset and entity values.
	 */
	private static final String FuelPriceReferentialRequestAuthKey = "authKey";
	private static final String FuelPriceReferentialRequestLanguageKey = "lg";
	private static final String FuelPriceReferentialRequestCharsetKey = "charset";
	private static final String FuelPriceReferentialRequestEntityKey = "entity";

	/**
	 * Each setter returns this so calls can be chained before buildRequest.
	 */
	public FuelPriceReferentialRequestBuilder setAuthenticationKey(
			String authenticationKey) {
		this.authenticationKey = authenticationKey;
		return this;
	}

	public FuelPriceReferentialRequestBuilder setLanguage(
			MITLanguage language) {
		this.language = language;
		return this;
	}

	public FuelPriceReferentialRequestBuilder setCharset(String charset) {
		this.charset = charset;
		return this;
	}
	
	public FuelPriceReferentialRequestBuilder setEntity(String entity) {
		this.entity = entity;
		return this;
	}

	public FuelPriceReferentialRequestListener getFuelPriceReferentialRequestListener() {
		return fuelPriceReferentialRequestListener;
	}

	public FuelPriceReferentialRequestBuilder setFuelPriceReferentialRequestListener(
			FuelPriceReferentialRequestListener fuelPriceReferentialRequestListener) {
		this.fuelPriceReferentialRequestListener = fuelPriceReferentialRequestListener;
		return this;
	}
}
