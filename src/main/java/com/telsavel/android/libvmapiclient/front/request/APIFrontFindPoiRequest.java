/*
 * Describes a request for points of interest of one product around a coordinate and attaches a
 * parser that uses the caller's provider to build each result. The path carries the version, auth
 * key, language, product id and "lon:lat". Paging goes in the "nb" and "sidx" query arguments.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontFindPoiParser;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPoiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Find POI of a specific type on a location
 * 
 * 
 * @param <T>
 */
public class APIFrontFindPoiRequest<T extends APIFullPoi> extends APIFrontRequest<List<T>> {

	protected static final String URL_SPECIFIC_PART = "poi/findPoi";

	protected double longitude;
	protected double latitude;
	protected String productId;
	protected int wantedPoisNumber;
	protected int wantedIndex;


	/**
	 * The request version is fixed to "2"; the provider is handed straight to
	 * APIFrontFindPoiParser, which creates the result objects.
	 */
	public APIFrontFindPoiRequest(APIFrontPoiParser.APIFrontPoiParserProvider<T> poiProvider, double pLongitude, double pLatitude, String pProductId, int pWantedPoisNumber, int pTotalPoiNumber, int pWantedIndex) {
		super();
		this.longitude = pLongitude;
		this.latitude = pLatitude;
		this.productId = pProductId;
		this.wantedPoisNumber = pWantedPoisNumber;
		this.wantedIndex = pWantedIndex;
		this.vmAPIFrontRequestVersionValue = "2";

		setResponseParser(new APIFrontFindPoiParser<T>(poiProvider));
	}

	@Override
	public String getURLSpecificPart() {
		// For example, auth key K, language fr, product P, longitude 2.35 and latitude 48.85 give
		// "poi/findPoi/2/K/fr/P/2.35:48.85".
		StringBuilder sb = new StringBuilder(URL_SPECIFIC_PART);
		sb.append("/").append(this.vmAPIFrontRequestVersionValue);
		sb.append("/").append(getAuthKey());
		sb.append("/").append(getServerLanguage());
		sb.append("/").append(productId);
		// Longitude comes before latitude, joined by a colon, using Java's default double
		// formatting.
		sb.append("/").append(getLongitude() + ":" + getLatitude());

		return sb.toString();
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getProductId() {
		return productId;
	}

	public int getWantedPoisNumber() {
		return wantedPoisNumber;
	}

	public int getWantedIndex() {
		return wantedIndex;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Both paging values are always sent, even when zero: "nb" carries the wanted count and
		// "sidx" the start index.
		HashMap<String, List<String>> lcArgs = new HashMap<String, List<String>>();
		List<String> lcAddresses = new ArrayList<String>();
		lcAddresses.add(String.valueOf(getWantedPoisNumber()));
		lcArgs.put("nb", lcAddresses);
		List<String> sidx = new ArrayList<String>();
		sidx.add(String.valueOf(getWantedIndex()));
		lcArgs.put("sidx", sidx);
		return lcArgs;
	}


}
