/*
 * A headless fragment that turns the device's current position into an address for the add
 * workflow. When an AddCurrentSelectedEvent arrives on the UI bus, it registers with the host
 * activity's LocationController and starts a fetch. The first location received triggers a
 * reverse-geocoding request under a cancellable progress dialog. On success the first geocoded
 * result is posted as an AddAddressSelectedEvent. onPause unregisters the fragment and stops the
 * fetch. The host activity has to implement LocationControllerWrapper, because every lifecycle and
 * event method casts it.
 */
package com.telsavel.android.viamichelinmobile.search.business;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.request.MTPReverseGeocodingBuilder;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.LocationController;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.navigation.RouteUtils.dialogs.VMNProgressDialogNG;
import com.telsavel.android.viamichelinmobile.search.LocationControllerWrapper;
import com.telsavel.android.viamichelinmobile.search.business.address.model.EmptyAddress;
import com.telsavel.android.viamichelinmobile.search.business.events.AddAddressSelectedEvent;
import com.telsavel.android.viamichelinmobile.search.business.events.AddCurrentSelectedEvent;
import com.telsavel.android.viamichelinmobile.ui.common.fragment.LifeCycleFragment;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.BusLifeCycle;
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider;

public class AddCurrentLocationWorkFlowReceiver extends LifeCycleFragment implements LocationController.SearchLocationListener {

  private static final String TAG = AddCurrentLocationWorkFlowReceiver.class.getSimpleName();
  private VMNProgressDialogNG progressDialog;
  /**
   * Handles the reverse-geocoding response, and is created anew for each request.
   */
  class GeocodingReceiver extends MTPResponseListener<GeocodingResponse> {
    @Override
    public void onSuccess(GeocodingResponse geocodingResponse) {
      MLog.d(TAG, "onSuccess"+" "+"GeocodingResponse");
      // A response that arrives while the fragment is not resumed is ignored entirely, so the
      // progress dialog is neither dismissed nor replaced.
      if (!isResumed()) {
        return;
      }
      if (progressDialog != null) progressDialog.dismiss();
      // A null response, or a missing or empty location list, is handled like a server error, with
      // a null body.
      if(responseNotAvailable(geocodingResponse)){
          onError(null);
          return;
      }
      // Only the first geocoded match is used; any further matches are discarded.
      final GeocodedLocation locResponse = geocodingResponse.getGeocodingContent().getGeocodedLocations().get(0);
      EmptyAddress address = new EmptyAddress(){
        @Override
        public GeocodedLocation getGeocodedLocation() {
          return locResponse;
        }
      };
      BusUiProvider.getInstance().post(new AddAddressSelectedEvent(address));
    }

    @Override
    public void onError(MTPBodyError mtpBodyError) {
      if (!isResumed()) {
        return;
      }
      if (progressDialog != null) progressDialog.dismiss();
      DialogFactory dialogFactory = new DialogFactory();
      dialogFactory.displayCustomDialog(getActivity(),getString(R.string.error),getString(R.string.unable_to_find_location_with_best_accuracy));
    }
  }

  /**
   * Attaches the fragment to the activity's content container under TAG. If creating the fragment
   * fails, the exception is caught and nothing is added.
   */
  public static void initSearchWorkflowFragment(FragmentActivity activity) {
    try {
      FragmentHelper.addFragment(activity, android.R.id.content, false, AddCurrentLocationWorkFlowReceiver.class, TAG,
        null);
    } catch (IllegalAccessException e) {

    } catch (java.lang.InstantiationException e) {
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
    // Stopping the fetch on pause means a later resume does not restart it; a new
    // AddCurrentSelectedEvent is needed.
    LocationController locationController = ((LocationControllerWrapper) this.getActivity()).getLocationController();
    locationController.removeListener(this);
    locationController.stopFetchLocation();
  }

  @Override
  protected void onSetupLifeCycles() {
    super.onSetupLifeCycles();
    addLifeCycle(new BusLifeCycle(BusUiProvider.getInstance()));
  }

  public void onEventMainThread(AddCurrentSelectedEvent event) {
    final LocationController locationController = ((LocationControllerWrapper) this.getActivity()).getLocationController();
    locationController.addListener(this);
    // Asks the controller to show its search dialog while it looks for a position.
    locationController.shouldShowSearchDialog(true);
    locationController.fetchGeoLocationWithOrWithoutGps(this);
  }

  @Override public void onLocationReceived(Location loc) {
    // A location delivered while not resumed is dropped, and the listener stays registered until
    // onPause.
    if (!isResumed()) {
      return;
    }
    LocationController locationController = ((LocationControllerWrapper) this.getActivity()).getLocationController();
    // Unregistering at this point means only the first location received starts a geocoding
    // request.
    locationController.removeListener(this);
    MLog.d(TAG, "onLocationReceived");
    final MTPJsonRequest mtpJsonRequest = new MTPReverseGeocodingBuilder().setLatitude(String.valueOf(loc.getLatitude()))
        .setLongitude(String.valueOf(loc.getLongitude()))
        .setListener(new GeocodingReceiver())
        .buildRequest();
    mtpJsonRequest.execute(getActivity());
    // The dialog is shown after the request is sent; cancelling it dismisses it and cancels the
    // request.
    progressDialog = new DialogFactory().showProgressDialog(getActivity(), getString(R.string.loading_in_progress), new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        progressDialog.dismiss();
        mtpJsonRequest.cancel();
      }
    });
  }

  /**
   * True when the response is null, when its content or location list is null, or when the list is
   * empty.
   */
  private boolean responseNotAvailable(GeocodingResponse geocodingResponse){
    return geocodingResponse == null || geocodingResponse.getGeocodingContent() == null || geocodingResponse.getGeocodingContent().getGeocodedLocations() == null || geocodingResponse.getGeocodingContent().getGeocodedLocations().size() == 0;
  }

  /**
   * A failed location fetch is only logged, so the user sees no message.
   */
  @Override public void onLocationFailed() {
    MLog.d(TAG, "onLocationFailed");
  }
}
