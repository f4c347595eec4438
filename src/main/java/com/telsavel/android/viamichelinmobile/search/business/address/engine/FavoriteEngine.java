/*
 * Matches the user's favourite addresses against the query while the profile is connected, and
 * reports them with highlights as a FavoriteBundle. The first search loads all favourites from
 * FavouriteStorage asynchronously into mtpLocationList. Later searches filter that cache locally
 * by case-insensitive substring, and isRequesting stops a second load while one is in flight.
 * search also subscribes to deletion actions on the activity's AppViewModel store: a deletion
 * shows a toast, removes the entry from the last reported list, clears the cache and reports
 * again. Loading uses RxJava 3, while the deletion observers use RxJava 1 subscriptions.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.garvetor.android.userinfos.favourite.models.TypedUserAddress;
import com.garvetor.android.userprofile.UserProfileManager;
import com.garvetor.android.userprofile.internal.UserAccountStorage;
import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.action.search.FavAddressDeleteFail;
import com.telsavel.android.viamichelinmobile.action.search.FavAddressDeleted;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.global.AppViewModel;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.StringHighlighter;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.FavoriteAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.FavoriteBundle;
import com.telsavel.android.viamichelinmobile.ui.utils.MToast;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class FavoriteEngine implements AddressEngine {

	private static final String TAG = "FavoriteEngine";

	/**
	 * Set on each search and nulled by cancelSearch, which silences every reporting path because
	 * all of them go through onAddressFound.
	 */
	private WeakReference<AddressSearchListener> weakListener;
	private FavouriteStorage favouriteStorage;
	/**
	 * The last list actually reported; deletions edit it and report it again.
	 */
	private List<FavoriteAddress> favList;
	/**
	 * Weak so the engine does not keep the fragment alive; its activity scopes the view model.
	 */
	private WeakReference<Fragment> fragment;
	/**
	 * The latest query; a load that finishes later filters with this value, not with the query
	 * that started it.
	 */
	private String address = "";
	/**
	 * Cache of the loaded favourites; while it is empty, the next search loads from storage.
	 */
	private List<GeocodedLocation> mtpLocationList = new ArrayList<>();
	private AtomicBoolean isRequesting = new AtomicBoolean(false);

	/**
	 * Holds the storage load so cancelSearch can dispose it; clear leaves the container usable for
	 * the next load.
	 */
	private CompositeDisposable subscriptions = new CompositeDisposable();
	/**
	 * The deletion observers of the latest search; each search replaces those of the one before.
	 */
	private CompositeSubscription deletionSubscriptions = new CompositeSubscription();

	public static FavoriteEngine create(Context context, Fragment fragment) {
		FavoriteEngine engine = new FavoriteEngine();
		engine.favouriteStorage = new FavouriteStorage(context);
		engine.fragment = new WeakReference<>(fragment);
		return engine;
	}

	@Override
	public void search(final String query, final WeakReference<AddressSearchListener> listener) {
		weakListener = listener;
		address = query;
		fetchFavoriteAddress();
		if (fragment != null && fragment.get() != null && fragment.get().getActivity() != null) {
			final FragmentActivity activity = fragment.get().getActivity();
			AppViewModel viewModel = new ViewModelProvider(activity).get(AppViewModel.class);
			// Without this clear, each deletion would show a toast and report again once for every
			// past search.
			deletionSubscriptions.clear();
			deletionSubscriptions.add(viewModel.getStore().actionObserverMiddleware.getActionObservable()
					.filter(action -> action instanceof FavAddressDeleted).observeOn(AndroidSchedulers.mainThread())
					.subscribe(action -> {
						if (fragment.get() != null && fragment.get().getContext() != null) {
							MToast.showStandardToast(fragment.get().getContext(), R.string.delete_fav_snackbar_toast_success, Toast.LENGTH_SHORT);
							Address myAddress = ((FavAddressDeleted) action).getAddress();
							// Relies on the equality of Address to find the entry, then re-reports
							// the shortened list. Storage no longer holds it, so the cache is dropped
							// for the next search to reload.
							favList.remove(myAddress);
							mtpLocationList.clear();
							onAddressFound(favList);
						}
					}, err -> {
						if (fragment.get() != null && fragment.get().getContext() != null) {
							MToast.showStandardToast(fragment.get().getContext(), R.string.error_message, Toast.LENGTH_SHORT);
						}
					}));
			// A failed deletion only shows a toast; onBackpressureLatest keeps just the newest
			// action when the main thread falls behind.
			deletionSubscriptions.add(viewModel.getStore().actionObserverMiddleware.getActionObservable()
					.filter(action -> action instanceof FavAddressDeleteFail).observeOn(AndroidSchedulers.mainThread()).onBackpressureLatest().
					subscribe(action -> {
						if (fragment.get() != null && fragment.get().getContext() != null) {
							MToast.showStandardToast(fragment.get().getContext(), R.string.error_message, Toast.LENGTH_SHORT);
						}
					}, throwable -> VmLogKt.logErrorAndReportToCrashlytics(TAG, (throwable.getMessage() != null) ? throwable.getMessage() : "Error in deleting favourite address", throwable)));
		}
	}

	@Override
	public void cancelSearch() {
		// Only the storage load is disposed. Deletion observers stay until the next search, and
		// with weakListener null they report nothing.
		subscriptions.clear();
		// A load disposed above never resets the flag itself, so the next search loads again.
		isRequesting.set(false);
		weakListener = null;
	}

	private void fetchFavoriteAddress() {
		// Needs the fragment attached, since requireContext throws otherwise.
		UserAccountStorage userStorage = new UserAccountStorage(fragment.get().requireContext());
		String accountSignature = userStorage.getSignature();
		// When the profile is not connected, nothing is loaded or reported.
		if (UserProfileManager.getInstance().isConnected()) {
			// With the cache empty and a load in flight, the else branch reports an empty list at
			// once, and the load reports the real list when it arrives.
			if (mtpLocationList.size() == 0 && !isRequesting.get()) {
				isRequesting.set(true);
				Disposable disposable = favouriteStorage.getFavouriteAddress(accountSignature).toList().toObservable()
						.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(this::onFavouriteReceived, e -> { MLog.d(TAG, "onError"); isRequesting.set(false); }, () -> MLog.d(TAG, "onComplete"));
				subscriptions.add(disposable);
			} else {
				// Favourites already loaded: filter them locally
				onAddressFound(transformLocationToFavoriteAddress(completeAddress(address, mtpLocationList), address));
			}
		}
	}

	// region MTP API response callbacks
	private void onFavouriteReceived(List<TypedUserAddress> userAddressList) {
		// Entries are appended to the cache. An empty reply leaves the cache empty, so every later
		// search reloads from storage.
		if (userAddressList != null) {
			MLog.d(TAG, "onFavoritesFoldersContentReceived");
			for (TypedUserAddress typedUserAddress : userAddressList) {
				mtpLocationList.add(LocationUtils.convertToGeocodedLocation(typedUserAddress));
			}
			if (userAddressList.isEmpty()) {
				mtpLocationList = new ArrayList<>();
			}
			onAddressFound(transformLocationToFavoriteAddress(completeAddress(address, mtpLocationList), address));
		}
		// Reset even for a null list, so later searches are not blocked.
		isRequesting.set(false);
	}

	/**
	 * favList is updated only when a live listener receives it.
	 */
	private void onAddressFound(final List<FavoriteAddress> favoriteAddresses) {
		if (weakListener != null && weakListener.get() != null) {
			favList = favoriteAddresses;
			weakListener.get().onAddressFound(new FavoriteBundle(favoriteAddresses));
		}
	}
	// endregion MTP API response callbacks

	private List<FavoriteAddress> transformLocationToFavoriteAddress(List<GeocodedLocation> result, final String query) {
		// Keeps input order; highlights are computed only for a non-empty query.
		List<FavoriteAddress> addresses = new ArrayList<>();
		for (GeocodedLocation mtpLocation : result) {
			FavoriteAddress favoriteAddress = new FavoriteAddress(mtpLocation);
			if (!TextUtils.isEmpty(query)) {
				favoriteAddress.setAddressHighlights(StringHighlighter.getHighlightsForString(favoriteAddress.getAddress(), query));
			}
			addresses.add(favoriteAddress);
		}
		return addresses;
	}

	/**
	 * Case-insensitive substring match on the concatenated address. An empty query matches every
	 * entry, and "paris" keeps a location whose concatenated address contains "Paris".
	 */
	private List<GeocodedLocation> completeAddress(String address, List<GeocodedLocation> mtpLocationLists) {
		List<GeocodedLocation> completeAddressList = new ArrayList<>();
		for (GeocodedLocation location : mtpLocationLists) {
			if (LocationUtils.getConcatenatedAddress(location).toLowerCase().contains(address.toLowerCase())) {
				completeAddressList.add(location);
			}
		}
		return completeAddressList;
	}
}
