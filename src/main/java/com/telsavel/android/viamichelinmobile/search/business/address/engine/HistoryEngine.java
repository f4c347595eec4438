/*
 * Searches the locally stored history synchronously and reports a HistoryBundle on the calling
 * thread. An empty query returns every location from getOnlyDistinctHistoryLocations. Otherwise it
 * keeps the locations whose concatenated address contains the query, ignoring case, and gives each
 * highlight ranges for the query words.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.StringHighlighter;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HistoryAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HistoryBundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryEngine implements AddressEngine {

	private TelsaVelDatabase database;

	/**
	 * Package-private so a database can be passed in directly; create uses
	 * TelsaVelDatabase.getInstance.
	 */
	HistoryEngine(TelsaVelDatabase database) {
		this.database = database;
	}

	public static HistoryEngine create(Context context) {
		return new HistoryEngine(TelsaVelDatabase.getInstance(context.getApplicationContext()));
	}

	@Override
	public void search(final String query, final WeakReference<AddressSearchListener> listener) {
		List<HistoryAddress> addresses = transformLocationToHistoryAddress(TextUtils.isEmpty(query) ? searchAllHistory() : completeAddress(query), query);
		// Set search result
		if (listener.get() != null) {
			listener.get().onAddressFound(new HistoryBundle(addresses));
		}
	}

	/**
	 * Nothing to cancel, because search finishes before returning.
	 */
	@Override
	public void cancelSearch() {

	}

	/**
	 * Highlights are set only for a non-empty query, and order follows the database result.
	 */
	private List<HistoryAddress> transformLocationToHistoryAddress(List<GeocodedLocation> result, final String query) {
		List<HistoryAddress> addresses = new ArrayList<>();
		for (GeocodedLocation mtpLocation : result) {
			HistoryAddress historyAddress = new HistoryAddress(mtpLocation);
			if (!TextUtils.isEmpty(query)) {
				historyAddress.setAddressHighlights(StringHighlighter.getHighlightsForString(historyAddress.getAddress(), query));
			}
			addresses.add(historyAddress);
		}
		return addresses;
	}

	/**
	 * Reads the whole history on every query, then filters it; e.g. "lyon" keeps a location whose
	 * concatenated address contains "Lyon".
	 */
	private List<GeocodedLocation> completeAddress(String address) {
		List<GeocodedLocation> mtpLocationLists = searchAllHistory();
		List<GeocodedLocation> completeAddressList = new ArrayList<>();
		for (GeocodedLocation location : mtpLocationLists) {
			if (LocationUtils.getConcatenatedAddress(location).toLowerCase().contains(address.toLowerCase())) {
				completeAddressList.add(location);
			}
		}
		return completeAddressList;
	}

	private List<GeocodedLocation> searchAllHistory() {
		return database.getHistoryDB().getOnlyDistinctHistoryLocations();
	}
}
