/*
 * Sets up confirmation dialogs that hand a destination to an external navigation app through
 * AddressActions. There are three variants: the app is not installed, an address, and an
 * itinerary. Each sets the message and a positive button on the dialog it is given, and returns
 * that same dialog. Clicking the button sends an analytics hit, builds AddressActions from the
 * destination's coordinates, launches navigation and dismisses the dialog. For a route, the
 * destination is always the last stage of the history entry.
 */
package com.telsavel.android.viamichelinmobile.location;

import android.content.Context;
import android.view.View;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.garvetor.android.crossapp.AddressActions;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.History;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.ItineraryWithAlternatives;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.util.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.util.VMStatisticsTags;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationToOnOtherApp {

    /**
     * Key under which the destination label is put into the options map passed to
     * navigateToWithOptions.
     */
    final String DESTINATION_NAME_KEY = "destinationName";

    /**
     * The message is the download tutorial text. On click, a location entry sends its own location
     * and logs a map hit, while any other entry sends its last stage and logs a route hit.
     * Navigation then starts without options.
     */
    public VMMDialog configureDialogToNavigateToAppNotInstalled(Context context, final History.Entry entryToSend, VMMDialog dialog) {
        dialog.setMessage(context.getResources().getString(R.string.tutorial_download_text));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            public void onClick(View v) {
                final Location destination;
                if (entryToSend.isLocation()) {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("navigation.map.store"));
                    destination = entryToSend.getLocation();
                }
                else {
                    AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("navigation.route.store"));
                    destination = getLocationDestinationFromItinerary(entryToSend);
                }
                // The builder gets the context captured from this method's argument; only the
                // coordinates are added later in buildAdressAppActions.
                final AddressActions.Builder addressActionsBuilder = new AddressActions.Builder().setContext(context);
                final AddressActions addressAppActions = buildAdressAppActions(addressActionsBuilder, destination);
                addressAppActions.navigateTo();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public VMMDialog configureDialogToNavigateToAddress(Context context, final History.Entry entryToSend, VMMDialog dialog) {
        final Location locationToSend = entryToSend.getLocation();

        String destination;
        // A location of type 1 is shown as the current-location label instead of an address. The
        // options map on click still carries its concatenated address.
        if (locationToSend.getType() == 1) {
            destination = context.getString(R.string.current_location);
        }
        else {
            destination = locationToSend.getConcatenatedAddress();
        }
        dialog.setMessage(context.getResources().getString(R.string.launch_gps_guidance_to) + " " + destination);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters("navigation.map.launch",
                        VMStatisticsTags.getAddressValues(entryToSend.getLocation())));
                // A fresh map whose only entry is the destination label.
                Map<String, String> map = new HashMap<String, String>();
                map.put(DESTINATION_NAME_KEY,locationToSend.getConcatenatedAddress());
                final AddressActions.Builder addressActionsBuilder = new AddressActions.Builder().setContext(context);
                final AddressActions addressAppActions = buildAdressAppActions(addressActionsBuilder, locationToSend);
                addressAppActions.navigateToWithOptions(map);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public VMMDialog configureDialogToNavigateToItinerary(Context context, final ItineraryWithAlternatives itineraryWithAlternatives, final History.Entry entryToSend, VMMDialog dialog) {
        // Throws if the entry has no stages, because the last-stage lookup indexes size - 1.
        Location locationToSend = getLocationDestinationFromItinerary(entryToSend);
        String destination;
        if (locationToSend.getType() == 1) {
            destination = context.getString(R.string.current_location);
        }
        else {
            destination = locationToSend.getConcatenatedAddress();
        }
        dialog.setMessage(context.getResources().getString(R.string.launch_gps_guidance_to) + " " + destination);
        // A final reference so the click listener can capture the destination.
        final Location locationDestinationFromItinerary = locationToSend;
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            public void onClick(View v) {
                sendItineraryStat(itineraryWithAlternatives);
                final AddressActions.Builder addressActionsBuilder = new AddressActions.Builder().setContext(context);
                final AddressActions addressAppActions = buildAdressAppActions(addressActionsBuilder, locationDestinationFromItinerary);
                // The options come from the history entry, not from itineraryWithAlternatives,
                // which is only used for statistics.
                ItineraryOptions options = entryToSend.getItineraryOptions();
                final Map<String, String> itineraryOptionsStringStringMapForMSR = options.getItineraryOptionsStringStringMapForMSR();
                // A type 1 destination is launched without any options, so the itinerary options
                // are not passed on in that case.
                if(locationDestinationFromItinerary.getType() == 1){
                    addressAppActions.navigateTo();
                }else{
                    itineraryOptionsStringStringMapForMSR.put(DESTINATION_NAME_KEY, locationDestinationFromItinerary.getConcatenatedAddress());
                    addressAppActions.navigateToWithOptions(itineraryOptionsStringStringMapForMSR);
                }

                dialog.dismiss();
            }
        });
        return dialog;
    }

    public void sendItineraryStat(ItineraryWithAlternatives itineraryWithAlternatives) {
        // Statistics use only the first itinerary's driving distance, plus departure, destination
        // and options from the whole set. An empty itinerary list throws here.
        final Itinerary iti = itineraryWithAlternatives.getItineraries().get(0);
        AnalyticsEventBroadcast.getInstance().hit(Hit.createLogWithParameters("navigation.route.launch",
                VMStatisticsTags.getItineraryValues(iti.getDrivingDistance(), ItineraryUtils.getDeparture(itineraryWithAlternatives.getLocations()),
                        ItineraryUtils
                                .getDestination(itineraryWithAlternatives.getLocations()), itineraryWithAlternatives.getOptions())));
    }

    /**
     * For an empty stage list, index size - 1 is -1 and get throws IndexOutOfBoundsException.
     */
    protected Location getLocationDestinationFromItinerary(History.Entry entryToSend) {
        List<Location> stages = entryToSend.getStages();
        return stages.get(stages.size() - 1);
    }

    /**
     * Only latitude and longitude are passed, so any name must go through the options map.
     */
    protected AddressActions buildAdressAppActions(AddressActions.Builder addressActionsBuilder, Location locationToSend) {
        return addressActionsBuilder.setCoordinates(locationToSend.getLatitude(),locationToSend.getLongitude()).build();
    }
}
