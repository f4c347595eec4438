/*
 * Single-address engine for the user's home. Each search first reads the home address from
 * FavouriteStorage on an I/O thread. Then, on the main thread, it stores the result as the
 * inherited address and hands over to the base search. When no home is stored, a HomeAddress with
 * a null location is used instead.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import android.content.Context;

import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HomeAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.HomeBundle;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

public class HomeEngine extends SingleAddressEngine<HomeAddress> {

	private static final String TAG = "com.telsavel.android.viamichelinmobile.search.business.address.engine.HomeEngine";

	private final Context ctx;

	HomeEngine(HomeAddress address, Context ctx) {
		super(address);
		this.ctx = ctx;
	}

	public static HomeEngine create(Context context) {
		// Starts with a placeholder home that has no location until a search loads one.
		return new HomeEngine(new HomeAddress(context.getString(R.string.home), null), context);
	}

	@Override
	public void search(String query, WeakReference<AddressSearchListener> listener) {
		// If the read fails, the error is only logged and reported; the base search is skipped, so
		// the listener hears nothing for this query.
		subscription = new FavouriteStorage(ctx).getHomeAddress()
				.map(address -> new HomeAddress(ctx.getString(R.string.home), LocationUtils.convertToGeocodedLocation(address)))
				.defaultIfEmpty(new HomeAddress(ctx.getString(R.string.home), null))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						homeAddress -> {
							address = homeAddress;
							super.search(query, listener);
						},
						e -> VmLogKt.logErrorAndReportToCrashlytics(TAG, (e.getMessage() != null) ? e.getMessage() : "Error retrieving Home", e)
				);
	}

	@Override
	protected AddressBundle<HomeAddress> createAddressBundle(List<HomeAddress> addresses) {
		return new HomeBundle(addresses);
	}
}
