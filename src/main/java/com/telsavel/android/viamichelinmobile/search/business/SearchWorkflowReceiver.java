/*
 * A retained fragment that listens on the UI bus and drives both address search and the home/work
 * add workflows. A LaunchSearchEvent is remembered and opens the search screen. The address then
 * chosen goes back as that event's finished event or, when no launch event exists, is returned to
 * the calling activity as its result. A LaunchAddWorkFlowEvent records whether home or work is
 * being added. The address that follows is kept in selectedLocation and saved once the user
 * profile is connected, with the profile widget shown first when it is not. Saving syncs the
 * home/work favourites and then writes the address on an IO thread, and those subscriptions live
 * only from onStart to onStop.
 */
package com.telsavel.android.viamichelinmobile.search.business;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.garvetor.android.userprofile.UserProfileManager;
import com.garvetor.android.userprofile.internal.UserAccountStorage;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.AddAddressScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.SearchAddressScreen;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.search.ActivityWithScreenController;
import com.telsavel.android.viamichelinmobile.search.business.events.AddAddressSelectedEvent;
import com.telsavel.android.viamichelinmobile.search.business.events.LaunchAddWorkFlowEvent;
import com.telsavel.android.viamichelinmobile.search.business.events.LaunchSearchEvent;
import com.telsavel.android.viamichelinmobile.search.business.events.SearchAddressSelectedEvent;
import com.telsavel.android.viamichelinmobile.search.business.events.UserProfileEndConnectionEvent;
import com.telsavel.android.viamichelinmobile.ui.common.fragment.LifeCycleFragment;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.BusLifeCycle;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;
import com.telsavel.android.viamichelinmobile.ui.utils.MToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SearchWorkflowReceiver extends LifeCycleFragment {

  public static final String TAG = SearchWorkflowReceiver.class.getSimpleName();

  public static final String LOCATION = "LOCATION";
  public static final String PARAM_FROM_MENU = "PARAM_FROM_MENU";
  private static final String LAUNCH_EVENT = "LAUNCH_EVENT";
  private static final String ADD_TYPE = "ADD_TYPE";
  private static final String SELECTED_LOCATION = "SELECTED_LOCATION";
  /**
   * When non-null, a selected search address is sent back through this event; when null, it is
   * returned as the activity result.
   */
  private LaunchSearchEvent launchEvent;
  private ProgressDialog progressDialog;
  /**
   * Address waiting to be saved. It is cleared once the save starts, so the several triggers that
   * call saveAddressToStore save it at most once.
   */
  private GeocodedLocation selectedLocation;
  /**
   * HOME, WORK or null; with null, saveAddress does nothing.
   */
  private LaunchAddWorkFlowEvent.Type type;
  /**
   * Kept apart from subscriptions so that onStop does not dispose it; it is disposed in onDestroy,
   * on success, or when it is replaced.
   */
  private Disposable profileConnectionSubscription;
  /**
   * Null between onStop and the next onStart, and after onSaveInstanceState; saveAddress recreates
   * it when needed.
   */
  private CompositeDisposable subscriptions;
  private boolean fromMenu = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps the fields across configuration changes; the saved Bundle
    // covers the case where the fragment is recreated.
    setRetainInstance(true);
    if (getArguments() != null) {
      fromMenu = getArguments().getBoolean(PARAM_FROM_MENU);
    }
    // When saved state exists, its fromMenu value replaces the one read from the arguments.
    if (savedInstanceState != null) {
      launchEvent = (LaunchSearchEvent) savedInstanceState.get(LAUNCH_EVENT);
      selectedLocation = (GeocodedLocation) savedInstanceState.get(SELECTED_LOCATION);
      fromMenu = savedInstanceState.getBoolean(PARAM_FROM_MENU, false);
      try {
        String type = savedInstanceState.getString(ADD_TYPE);
        // The type is saved only when it is non-null, so a missing key gives null. A name that no
        // constant matches makes valueOf throw, which also gives null.
        if (TextUtils.isEmpty(type)) this.type = null;
        else this.type = LaunchAddWorkFlowEvent.Type.valueOf(type);
      } catch (IllegalArgumentException e) {
        this.type = null;
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (subscriptions == null) {
      subscriptions = new CompositeDisposable();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Clearing disposes pending saves, so their toasts and navigation do not run once the fragment
    // is stopped.
    if (null != subscriptions) {
      subscriptions.clear();
    }
    subscriptions = null;
    hideAlertSpinner();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (profileConnectionSubscription != null) {
      profileConnectionSubscription.dispose();
    }
  }

  @Override
  protected void onSetupLifeCycles() {
    super.onSetupLifeCycles();
    addLifeCycle(new BusLifeCycle(BusUiProvider.getInstance()));
  }

  @Override
  public void onSaveInstanceState(Bundle saveInstance) {
    super.onSaveInstanceState(saveInstance);
    saveInstance.putParcelable(LAUNCH_EVENT, launchEvent);
    saveInstance.putParcelable(SELECTED_LOCATION, selectedLocation);
    saveInstance.putBoolean(PARAM_FROM_MENU, fromMenu);
    // The enum name is stored so that Type.valueOf in onCreate can read it back.
    if (type != null) {
      saveInstance.putString(ADD_TYPE, type.toString());
    }
    // Pending saves are disposed here as well as in onStop.
    if (null != subscriptions) {
      subscriptions.clear();
    }
    subscriptions = null;
  }

  public void onEventMainThread(LaunchSearchEvent event) {

    launchEvent = event;
    // The event is kept even without an activity, but the search screen is loaded only when one is
    // attached.
    if (getActivity() != null) {
      ((ActivityWithScreenController) getActivity()).loadScreen(
          new SearchAddressScreen(event.getLocationToDisplay(), false, null, false), true);
    }
  }

  public void onEventMainThread(LaunchAddWorkFlowEvent launchAddWorkFlowEvent) {
    ActivityWithScreenController act = (ActivityWithScreenController) getActivity();
    int titleId;
    type = launchAddWorkFlowEvent.getType();
    // Any type other than HOME gets the work title and the work statistic.
    if (type == LaunchAddWorkFlowEvent.Type.HOME) {
      VMMStatisticsHelper.homeAdd();
      titleId = R.string.add_home;
    } else {
      VMMStatisticsHelper.workAdd();
      titleId = R.string.add_work;
    }
    act.loadScreen(new AddAddressScreen(titleId), true);
  }

  public void onEventMainThread(SearchAddressSelectedEvent searchAddressSelectedEvent) {
    // The same selection event serves two callers, and the branch depends on whether a
    // LaunchSearchEvent was received first.
    if (launchEvent != null) {
      ((ActivityWithScreenController) getActivity()).reloadLastScreen();

      BusUiProvider.getInstance()
          .post(launchEvent.createFinishedEvent(searchAddressSelectedEvent.getSelectedAddress()));
    } else {
      final ActivityWithScreenController activityWithScreenController =
          (ActivityWithScreenController) getActivity();
      AddressSearchConf conf = activityWithScreenController.getScreenController()
          .getCurrentScreenOrDefault(getActivity())
          .getConf(AddressSearchConf.class);
      Intent result = new Intent();
      // The result intent carries the geocoded location under the LOCATION key.
      result.putExtra(LOCATION, searchAddressSelectedEvent.getSelectedAddress().getGeocodedLocation());
      getActivity().setResult(Activity.RESULT_OK, result);
      // The screen history is emptied and the current screen reset before the activity finishes.
      ScreenHistory.getScreenHistory(getContext()).popAll();
      ScreenHistory.getScreenHistory(getContext()).resetCurrentScreen();
      getActivity().finish();
    }
  }

  public void onEventMainThread(AddAddressSelectedEvent addAddressSelectedEvent) {
    selectedLocation = addAddressSelectedEvent.getSelectedAddress().getGeocodedLocation();
    // The spinner is shown before the connection check, so it covers both the direct save and the
    // login path.
    showAlertSpinner();
    if (UserProfileManager.getInstance().isConnected()) {
      saveAddressToStore();
    } else {
      // Disposing the previous listener keeps repeated selections from stacking several connection
      // listeners.
      if (profileConnectionSubscription != null) {
        profileConnectionSubscription.dispose();
      }
      profileConnectionSubscription = UserProfileManager.getInstance()
          .getUserProfileConnectionObs()
          .subscribe(mUserProfile -> {
            // Closing the widget only hides the spinner and leaves selectedLocation pending. A
            // connection saves the address and then stops listening. A disconnect reports failure.
            switch (mUserProfile) {
              case onWidgetHidden:
                hideAlertSpinner();
                break;
              case onConnected:
                showAlertSpinner();
                saveAddressToStore();
                if (profileConnectionSubscription != null) {
                  profileConnectionSubscription.dispose();
                }
                break;
              case onDisconnect:
                showToastFailToConnect();
                hideAlertSpinner();
                break;
              default:
                break;
            }
          }, e -> {
            hideAlertSpinner();
            showToastFailToConnect();
          }, () -> {});

      String urlBrick;
      // The path passed to the profile widget depends on whether the workflow was opened from the
      // menu.
      if (fromMenu) {
        urlBrick = "/authorizev7";
      } else {
        urlBrick = "/authorize_search";
      }
      UserProfileManager.getInstance().showWidget(urlBrick);
    }
  }

  /**
   * This also calls saveAddressToStore, so it saves nothing when the onConnected branch has
   * already consumed selectedLocation.
   */
  public void onEventMainThread(UserProfileEndConnectionEvent event) {
    saveAddressToStore();
  }

  private void saveAddressToStore() {
    // Does nothing when no address is pending.
    if (selectedLocation != null) {
      saveAddress(selectedLocation);
      selectedLocation = null;
    }
  }

  private void backToCallerScreen() {
    ((ActivityWithScreenController) SearchWorkflowReceiver.this.getActivity()).getScreenController()
        .reloadLastScreen(SearchWorkflowReceiver.this.getActivity());
  }

  private void saveAddress(final GeocodedLocation location) {
    // Recreated here because a save can start after onStop or onSaveInstanceState has set the
    // field to null.
    if (subscriptions == null) {
      subscriptions = new CompositeDisposable();
    }
    UserAccountStorage accountStorage = new UserAccountStorage(requireContext());
    String userSignature = accountStorage.getSignature();
    FavouriteStorage store = new FavouriteStorage(getActivity());
    if (type == LaunchAddWorkFlowEvent.Type.HOME) {
      // single(false) turns the store's result into a Single that emits false when the store emits
      // nothing.
      final Single<Boolean> singleAddressAdded =
          store.setHomeAddress(userSignature, location.getLocationId(), location.getZipcode(),
              location.getFormattedAddress(), location.getFormattedCity(), null, location.getLatitude(),
              location.getLongitude()).single(false);

      // concat runs the home/work sync first and the write second. lastElement keeps the write's
      // value, with false as the fallback. The work runs on the IO scheduler and the callbacks on
      // the main thread. Any emitted value, true or false, takes the success path; only an error
      // shows the failure toast.
      Disposable disposable = Single.concat(syncHomeWork(store, userSignature), singleAddressAdded)
          .lastElement()
          .defaultIfEmpty(false)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(addressAdded -> {
            showToastAddressAdded();
            hideAlertSpinner();
            backToCallerScreen();
          }, error -> {
            showToastAddressFailed();
            hideAlertSpinner();
          });

      // Registered so that onStop or onSaveInstanceState disposes it, and then neither the toasts
      // nor backToCallerScreen run.
      subscriptions.add(disposable);
      // The statistic and the Crashlytics key are set as soon as the save is subscribed, before it
      // completes.
      VMMStatisticsHelper.homeAdded(location);
      FirebaseCrashlytics.getInstance().setCustomKey("userHasHome", true);
    } else if (type == LaunchAddWorkFlowEvent.Type.WORK) {
      final Single<Boolean> singleAddressAdded =
          store.setWorkAddress(userSignature, location.getLocationId(), location.getZipcode(),
              location.getFormattedAddress(), location.getFormattedCity(), null, location.getLatitude(),
              location.getLongitude()).single(false);
      // Same sync-then-write pipeline as the home branch, using the work address.
      Disposable disposable = Single.concat(syncHomeWork(store, userSignature), singleAddressAdded)
          .lastElement()
          .defaultIfEmpty(false)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeOn(Schedulers.io())
          .subscribe(addressAdded -> {
            showToastAddressAdded();
            hideAlertSpinner();
            backToCallerScreen();
          }, error -> {
            showToastAddressFailed();
            hideAlertSpinner();
          });

      subscriptions.add(disposable);
      VMMStatisticsHelper.workAdded(location);
      FirebaseCrashlytics.getInstance().setCustomKey("userHasWork", true);
    }
  }

  /**
   * The store's home/work synchronization for this signature, run before each write.
   */
  private Single<Boolean> syncHomeWork(FavouriteStorage store, String signature) {
    return store.synchronizeHomeWork(signature);
  }

  protected void showToastAddressAdded() {
    // Skipped when the fragment has no activity; the other toast methods below do the same.
    if (getActivity() != null) {
      MToast.showCustomToast(getActivity(), R.layout.toast_adress_added,
          SearchWorkflowReceiver.this.getActivity().getString(R.string.favorite_added), Toast.LENGTH_LONG,
          Gravity.CENTER);
    }
  }

  private void showToastAddressFailed() {
    if (getActivity() != null) {
      MToast.showCustomToast(getActivity(), R.layout.toast_adress_failed,
          SearchWorkflowReceiver.this.getActivity().getString(R.string.favorite_failed), Toast.LENGTH_LONG,
          Gravity.CENTER);
    }
  }

  private void showToastFailToConnect() {
    if (getActivity() != null) {
      MToast.showCustomToast(getActivity(), R.layout.toast_adress_failed,
          SearchWorkflowReceiver.this.getActivity().getString(R.string.error_message), Toast.LENGTH_LONG,
          Gravity.CENTER);
    }
  }

  private void showAlertSpinner() {
    // Creates a new dialog only when none is showing, so repeated calls leave a single spinner.
    if (this.progressDialog == null || !this.progressDialog.isShowing()) {
      this.progressDialog =
          ProgressDialog.show(this.getContext(), "", this.getString(R.string.loading_in_progress));
    }
  }

  private void hideAlertSpinner() {
    // Safe to call when no dialog exists or it is already hidden.
    if (this.progressDialog != null && this.progressDialog.isShowing()) {
      this.progressDialog.cancel();
    }
  }
}
