/*
 * Builds map pods from community events and shows a one-time toast counting nearby users and
 * events. checkCommunityStatus stores the activity and community, then either requests a traffic
 * POI count for the user's last known location, whose reply arrives in handleMessage, or formats
 * the message at once with -1 meaning no count. displayCommunityStatus formats the text and shows
 * it only if the map is on screen and this instance has not yet shown a toast.
 */
package com.telsavel.android.viamichelinmobile.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.garvetor.android.navigation.ui.utils.MToast;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.LocationController;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.home.map.models.CommunityAnnotation;
import com.telsavel.android.viamichelinmobile.poi.PoiRequestManager;
import com.telsavel.android.viamichelinmobile.poi.TrafficPoiUpdater;

import java.util.ArrayList;
import java.util.List;

public class CommunityWatcherUtils implements Handler.Callback {

    public static final int MIN_EVENT_COUNT = 1;
    /**
     * A status with fewer users than this yields no message at all, so no toast is shown.
     */
    public static final int MIN_USER_NUMBER = 5;

    /**
     * Cleared only when a toast is actually shown, so a message rejected because the map was
     * hidden can still appear on a later check.
     */
    private boolean isFirst = true;
    private Community community;
    private FragmentActivity activity;

    public CommunityWatcherUtils() {
    }

    /**
     * Redraws the community traffic pods on the map fragment's map; without that fragment nothing
     * is drawn.
     */
    public void updateUGCTrafficPod(FragmentActivity activity, Community community) {
        MapFrag mapFrag = (MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag");
        if (mapFrag != null) {
            TrafficPoiUpdater trafficPoiUpdater = new TrafficPoiUpdater();
            trafficPoiUpdater.displayUGCTrafficPod(activity.getApplicationContext(),
                                                   mapFrag.map,
                                                   getCommunityAnnotations(activity, community));
        }
    }

    /**
     * Builds the community annotations (pods) from the community events
     *
     * @param context
     * @param community
     */
    public static List<CommunityAnnotation> getCommunityAnnotations(Context context, Community community) {
        // The list is empty when the community or its events are null.
        List<CommunityAnnotation> annotations = new ArrayList<>();

        if (community != null && community.getCommunityEvents() != null) {
            List<CommunityInstruction> newInstructions = community.getCommunityEvents().getListCommunityInstructions();
            for (CommunityInstruction instruction : newInstructions) {
                annotations.add(new CommunityAnnotation(context, instruction));
            }
        }
        return annotations;
    }

    /**
     * Checks Community status request and shows nearby users and events
     *
     * @param activity
     * @param community
     */
    public void checkCommunityStatus(FragmentActivity activity, Community community) {
        this.activity = activity;
        this.community = community;
        // The activity must be a MapActivity, which supplies the location controller.
        LocationController locationController = ((MapActivity) activity).getLocationController();
        // A Handler built with a callback is bound to the calling thread's Looper, so the count
        // reply is handled by handleMessage on this thread.
        Handler handler = new Handler(this);
        MTPLocation userLocation = locationController.getLastKnowMTPLocation();


        // After the first toast, isFirst is false and the else branch runs, where
        // shouldShowCommunityStatus rejects the message, so the toast never repeats.
        if (userLocation != null && isFirst()) {
            PoiRequestManager poiRequestManager = new PoiRequestManager(activity);
            poiRequestManager.checkCommunityWatcher(userLocation, handler);
        } else {
            displayCommunityStatus(-1);
        }
    }

    /**
     * Shows navigation status toast (users + events)
     */
    private void displayCommunityStatus(int michelinTrafficNumber) {
        String message = formatCommunityStatus(activity, community, michelinTrafficNumber);
        if (shouldShowCommunityStatus(activity, message)) {
            showCommunityStatusToast(activity, message);
            isFirst = false;
        }
    }

    /**
     * Formats the toast message (users + events)
     *
     * @param activity
     * @param community
     * @return message
     */
    private String formatCommunityStatus(FragmentActivity activity, Community community, int michelinTrafficNumber) {
        // The message stays null, which suppresses the toast, when the community or its status is
        // missing or fewer than MIN_USER_NUMBER users are nearby.
        String message = null;
        if (community != null) {
            CommunityStatus communityStatus = community.getCommunityStatus();
            if (communityStatus != null) {
                StringBuilder sb = new StringBuilder();
                int communityCount = communityStatus.getCount();
                if (communityCount >= MIN_USER_NUMBER) {
                    String userMessage = communityCount + " " + activity.getString(R.string.nearby_users);
                    sb.append(userMessage);
                    CommunityEvents communityEvents = community.getCommunityEvents();
                    // This traffic-only line is kept only when the event list is missing;
                    // otherwise it is rebuilt from the combined count.
                    String eventsMessage = michelinTrafficNumber != -1 ? michelinTrafficNumber + " " + activity.getString(R.string.nearby_events) : "";
                    if (communityEvents != null) {
                        List<CommunityInstruction> events = communityEvents.getListCommunityInstructions();
                        if (events != null) {
                            // For example, 3 traffic POIs plus 2 events gives 5, shown as the
                            // events line; no traffic count and 1 event gives 1, which is not
                            // above MIN_EVENT_COUNT, so the line is dropped.
                            int count = michelinTrafficNumber != -1 ? michelinTrafficNumber + events.size() : events.size();
                            if (count > MIN_EVENT_COUNT) {
                                eventsMessage = count + " " + activity.getString(R.string.nearby_events);
                            } else {
                                eventsMessage = "";
                            }
                        }
                    }
                    // The events line goes below the users line and is omitted when empty.
                    if (!TextUtils.isEmpty(eventsMessage)) {
                        sb.append("\n").append(eventsMessage);
                    }
                    message = sb.toString();
                }
            }
        }
        return message;
    }


    /**
     * 1) Message has to be not null 2) Activity may not be dead 3) Map has to be the visible screen 4) Roaming screen
     * may not be visible 5) Should be the first time in this session
     *
     * @param activity
     * @param message
     * @return shouldShow
     */
    private boolean shouldShowCommunityStatus(FragmentActivity activity, String message) {
        return message != null && !activity.isFinishing() && isMapViewVisible(activity) &&
               !ScreenHistory.getScreenHistory(activity).isRoamingScreenVisible() && isFirst();
    }

    /**
     * Shows toast with the formatted message
     *
     * @param activity
     * @param message
     */
    private void showCommunityStatusToast(FragmentActivity activity, String message) {
        MToast.showCommunityWatcherToast(activity, message, Toast.LENGTH_LONG);
    }

    /**
     * @param activity
     * @return isMapViewVisible
     */
    private boolean isMapViewVisible(FragmentActivity activity) {
        boolean isMapViewVisible = false;
        if (activity instanceof MapActivity) {
            MapFrag mapFrag = (MapFrag) ((MapActivity) activity).getSupportFragmentManager().findFragmentByTag("mapFrag");
            // Visible here means added, laid out, shown and not covered by an open drawer.
            isMapViewVisible = mapFrag != null && mapFrag.getView() != null && mapFrag.isAdded() && mapFrag.isVisible() &&
                               !((MapActivity) activity).isDrawerOpen();
        }
        return isMapViewVisible;
    }

    private boolean isFirst() {
        return isFirst;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The key is checked first because getInt returns 0 for a missing key, which would read as
        // a real count instead of -1.
        int michelinTrafficNumber = -1;

        if (msg.getData() != null && msg.getData().get("MICHELIN_TRAFFIC_POI") != null) {
            michelinTrafficNumber = msg.getData().getInt("MICHELIN_TRAFFIC_POI");
        }
        displayCommunityStatus(michelinTrafficNumber);
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
