package com.lorveria.geodata;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorveria.LorveRia;
import com.lorveria.device.DeviceData;
import com.lorveria.ext.BeaconManager2;
import com.lorveria.geodata.locations.LocationHelper;
import com.lorveria.geodata.model.GeoDataItem;
import com.lorveria.geodata.model.GeoPoint;
import com.lorveria.geodata.model.LocationSample;
import com.lorveria.geodata.model.SPTVisit;
import com.lorveria.geodata.model.Trace;
import com.lorveria.geodata.places.PlaceCallbackManager;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;
import com.lorveria.geodata.traces.TraceListener;
import com.lorveria.geodata.traces.TraceManager;
import com.lorveria.geodata.visits.VisitManager;
import com.lorveria.geodata.visits.VisitStorage;
import com.lorveria.geodata.visits.VisitUtils;
import com.lorveria.helper.DateFormatHelper;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.SharedPrefHelper;
import com.lorveria.helper.StringHelper;
import com.lorveria.helper.time.TimeMaster;
import com.lorveria.metadata.DataReportManager;
import com.lorveria.metadata.ErrorReport;
import com.lorveria.metadata.remoteParams.RemoteParams;
import com.lorveria.metadata.remoteParams.contracts.DataLogsSettings;
import com.lorveria.metadata.remoteParams.contracts.LocationParams;
import com.lorveria.metadata.remoteParams.modules.BeaconRemoteConfig;
import com.lorveria.metadata.remoteParams.modules.DepartmentCallbacksPreferences;
import com.lorveria.modules.localChannel.LocalChannelManager;
import com.lorveria.network.ApiManager;
import com.lorveria.network.interfaces.ReportListener;
import com.lorveria.network.interfaces.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The geo data of the SDK: it keeps the locations it accepts, makes visits and traces of them
 * (VisitManager, TraceManager), follows the places (PlaceCallbackManager), the local channels and
 * the department, and posts what it gathered. Locations, visits and traces wait in storage until
 * they are posted.
 */
public class GeoDataManager implements VisitManager.VisitListener, TraceListener {

    public static final String DEPARTMENT_BROADCAST_ACTION = "com.selnovan.broadcast.DEPARTMENT_CALLBACK";
    public static final String DEPARTMENT_EXTRA_KEY = "spt_department";

    private static final String TAG = "GeoDataManager";
    private static final String KEY_LOCATIONS = "SPT_GEODATA_PENDING_LOCATIONS";
    private static final String KEY_VISITS = "SPT_GEODATA_PENDING_VISITS";
    private static final String KEY_TRACES = "SPT_GEODATA_PENDING_TRACES";
    private static final String KEY_LAST_SENT = "SPT_GEODATA_LAST_SENT";
    private static final String KEY_LAST_ATTEMPT = "SPT_GEODATA_LAST_ATTEMPT";
    private static final String KEY_LAST_SENT_VISIT = "SptLastSentVisit";
    private static final String KEY_DEPARTMENT = "SPT_DEPARTMENT_ID";
    private static final String KEY_DEPARTMENT_LISTENER = "SPT_DEPARTMENT_LISTENER_SET";
    private static final String KEY_DEPARTMENT_CHECK = "SPT_DEPARTMENT_LAST_CHECK";
    private static final String KEY_BEACONS_LAST_SENT = "SPT_BEACONS_LAST_SENT";
    private static final String KEY_BEACONS_LAST_ATTEMPT = "SPT_BEACONS_LAST_ATTEMPT";

    private final Context context;
    private final ApiManager apiManager;
    private final VisitManager visitManager;
    private final TraceManager traceManager;
    private final PlaceCallbackManager placeCallbackManager = new PlaceCallbackManager();
    private final LocalChannelManager localChannelManager = new LocalChannelManager();
    private final PublisherDataManager publisherDataManager;
    private final DataReportManager reportManager;
    private final ArrayList<LocationSample> locations;
    private final ArrayList<SPTVisit> visits;
    private final ArrayList<Trace> traces;
    /**
     * The last visit ended; the next trace starts from it.
     */
    private SPTVisit lastVisit;
    private boolean sending = false;

    public GeoDataManager(Context context, ApiManager apiManager) {
        this.context = context.getApplicationContext();
        this.apiManager = apiManager;
        locations = SharedPrefHelper.getList(this.context, KEY_LOCATIONS, LocationSample[].class);
        visits = SharedPrefHelper.getList(this.context, KEY_VISITS, SPTVisit[].class);
        traces = SharedPrefHelper.getList(this.context, KEY_TRACES, Trace[].class);
        lastVisit = VisitStorage.loadLastSentVisit(this.context);
        publisherDataManager = new PublisherDataManager(this.context);
        reportManager = new DataReportManager(this.context, apiManager);
        visitManager = VisitManager.getInstance(this.context, this, this);
        traceManager = TraceManager.getInstance(this);
    }

    //region Locations

    /**
     * Keeps a location unless it comes within the remote threshold of the last one kept, then
     * hands it to visits, places, local channels and department. Returns whether it was kept.
     */
    public synchronized boolean processLocation(Context context, LocationSample location) {
        if (location.getLatitude() == 0.0 || location.getLongitude() == 0.0) {
            return false;
        }
        LocationParams params = RemoteParams.RemoteParamsHolder.getInstance(context).getLocationParams();
        LocationSample last = LocationHelper.getLastLocation(context);
        if (last != null && Math.abs(location.getTimestamp() - last.getTimestamp()) < TimeUnit.SECONDS.toMillis(params.getNewLocTimeThresholdSec())) {
            LogManager.logInternal(TAG, "Location too close in time to the last one: dropped", LogManager.Level.DEBUG);
            return false;
        }
        locations.add(location);
        while (locations.size() > params.getLocationsArrayBufferSize()) {
            locations.remove(0);
        }
        saveLocations();

        visitManager.processLocation(context, location);
        placeCallbackManager.onNewLocation(context, location, visitManager);
        localChannelManager.onLocationChanged(context, location, apiManager);
        checkDepartment(context, location);
        return true;
    }

    public ArrayList<LocationSample> getLocations() {
        return locations;
    }

    public ArrayList<SPTVisit> getVisits() {
        return visits;
    }
    //endregion

    //region Visits and traces

    @Override
    public synchronized void onVisitReady(Context context, VisitManager visitManager, SPTVisit sptVisit) {
        LogManager.logInternal(TAG, "Visit ready", LogManager.Level.DEBUG);
        sptVisit.setConsentData(VisitUtils.hasStationaryLocation(sptVisit));
        sptVisit.setConsentMedia(VisitUtils.hasNonStationaryLocation(sptVisit));
        visits.add(sptVisit);
        int max = RemoteParams.RemoteParamsHolder.getInstance(context).getVisitParams().getVisitsArrayBufferSize();
        while (visits.size() > max) {
            visits.remove(0);
        }
        SharedPrefHelper.putList(context, KEY_VISITS, visits);
        // The trace under way ends at this visit.
        Trace trace = traceManager.endTrace(context, null);
        if (trace != null) {
            trace.setEndVisit(sptVisit);
            addTrace(context, trace);
        }
        lastVisit = sptVisit;
        SharedPrefHelper.putObject(context, KEY_LAST_SENT_VISIT, sptVisit);
    }

    /**
     * A home or work place was found: its area is asked for, and kept with it.
     */
    @Override
    public void onFilterReady(Context context, SPTVisit.SPTVisitFilter visitFilter) {
        GeoPoint place = visitManager.getPlace(visitFilter);
        if (place == null) {
            return;
        }
        apiManager.findAreas(context, place.getLatitude(), place.getLongitude(), new ResponseCallback() {
            @Override
            public void onSuccess(Object value) {
                if (value instanceof JSONObject) {
                    place.setJson((JSONObject) value);
                    visitManager.setPlace(context, visitFilter, place);
                }
            }

            @Override
            public void onError(ErrorReport report) {
                LogManager.logInternal(TAG, "No area for the " + visitFilter + " place", LogManager.Level.DEBUG);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onLocationAdded(Context context, LocationSample locationSample) {
        traceManager.addLocation(context, locationSample, lastVisit);
    }

    @Override
    public void onTraceFinished(Context context, ArrayList<LocationSample> traceLocations) {
        for (LocationSample location : traceLocations) {
            traceManager.addLocation(context, location, lastVisit);
        }
    }

    /**
     * The trace under way ends: at the given location when the device settles, or where it is
     * when its samples came too far apart (null).
     */
    @Override
    public void onTraceGap(Context context, LocationSample locationSample) {
        Trace trace = traceManager.endTrace(context, locationSample);
        if (trace != null) {
            addTrace(context, trace);
        }
    }

    private synchronized void addTrace(Context context, Trace trace) {
        traces.add(trace);
        SharedPrefHelper.putList(context, KEY_TRACES, traces);
    }
    //endregion

    //region Sending

    public void addGeoDataHandler(LorveRia.GeoDataHandler handler) {
        publisherDataManager.setGeoDataHandler(handler);
    }

    /**
     * Posts the locations, visits and traces waiting, once the remote send interval has passed
     * since the last post (or the attempt interval since the last failure).
     */
    public synchronized void sendGeoData(Context context, DeviceData deviceData) {
        if (sending || !isDue(context, KEY_LAST_SENT, KEY_LAST_ATTEMPT, logsSettings(context).getLogsRequestSendTimeInterval(), logsSettings(context).getLogsRequestAttemptTimeInterval())) {
            return;
        }
        String sptId = deviceData.getSptid();
        final Map<DataReportManager.ReportEventType, JSONArray> batches = new EnumMap<>(DataReportManager.ReportEventType.class);
        final Map<DataReportManager.ReportEventType, Integer> counts = new EnumMap<>(DataReportManager.ReportEventType.class);
        addBatch(batches, counts, DataReportManager.ReportEventType.locations, new ArrayList<GeoDataItem>(locations), sptId);
        addBatch(batches, counts, DataReportManager.ReportEventType.visits, new ArrayList<GeoDataItem>(visits), sptId);
        addBatch(batches, counts, DataReportManager.ReportEventType.traces, Trace.filterTraces(context, new ArrayList<GeoDataItem>(traces)), sptId);
        if (batches.isEmpty()) {
            return;
        }
        sending = true;
        reportManager.report(batches, deviceData, new ReportListener() {
            @Override
            public void onComplete() {
                SharedPrefHelper.putLong2(context, KEY_LAST_SENT, TimeMaster.Companion.getCurrentTime(context));
                SharedPrefHelper.putLong2(context, KEY_LAST_ATTEMPT, 0L);
                sending = false;
            }

            @Override
            public void onEvent(DataReportManager.ReportEventType event) {
                removeSent(context, event, counts.get(event));
                publisherDataManager.onDataSent(batches.get(event), event);
            }

            @Override
            public void onError(ErrorReport report) {
                SharedPrefHelper.putLong2(context, KEY_LAST_ATTEMPT, TimeMaster.Companion.getCurrentTime(context));
                sending = false;
            }
        });
    }

    private void addBatch(Map<DataReportManager.ReportEventType, JSONArray> batches, Map<DataReportManager.ReportEventType, Integer> counts,
                          DataReportManager.ReportEventType type, ArrayList<GeoDataItem> items, String sptId) {
        if (!items.isEmpty()) {
            batches.put(type, DataReportManager.toJsonArray(items, sptId));
            counts.put(type, items.size());
        }
    }

    /**
     * Forgets what was posted; what came in meanwhile stays. Posted traces are the finished ones.
     */
    private synchronized void removeSent(Context context, DataReportManager.ReportEventType type, int count) {
        switch (type) {
            case locations:
                locations.subList(0, Math.min(count, locations.size())).clear();
                saveLocations();
                break;
            case visits:
                visits.subList(0, Math.min(count, visits.size())).clear();
                SharedPrefHelper.putList(context, KEY_VISITS, visits);
                break;
            case traces:
                traces.removeAll(Trace.filterTraces(context, new ArrayList<GeoDataItem>(traces)));
                SharedPrefHelper.putList(context, KEY_TRACES, traces);
                break;
        }
    }

    private void saveLocations() {
        SharedPrefHelper.putList(context, KEY_LOCATIONS, locations);
    }

    private static DataLogsSettings logsSettings(Context context) {
        return RemoteParams.RemoteParamsHolder.getInstance(context).getDataLogsSettings();
    }

    private static boolean isDue(Context context, String lastSentKey, String lastAttemptKey, int sendIntervalHours, int attemptIntervalHours) {
        return DateFormatHelper.isIntervalElapsed(context,
                SharedPrefHelper.getLong2(context, lastSentKey), TimeUnit.HOURS.toMillis(sendIntervalHours),
                SharedPrefHelper.getLong2(context, lastAttemptKey), TimeUnit.HOURS.toMillis(attemptIntervalHours));
    }

    /**
     * Posts the beacon detections waiting, at the remote beacon intervals.
     */
    public void addBeacon(Context context, String idfa, String sptId) {
        JSONArray events = BeaconManager2.getEvents(context);
        BeaconRemoteConfig config = RemoteParams.RemoteParamsHolder.getInstance(context).getBeaconRemoteConfig();
        if (events.length() == 0 || !isDue(context, KEY_BEACONS_LAST_SENT, KEY_BEACONS_LAST_ATTEMPT, config.getPostTimeInterval(), config.getAttemptPostTimeInterval())) {
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("bundleId", StringHelper.getBundleId(context));
            payload.put("os", "and");
            payload.put("sptId", sptId);
            payload.put("idfa", idfa);
            payload.put("postDate", DateFormatHelper.dateTimeWithZoneFormat.format(new Date()));
            payload.put("beacons", events);
        } catch (JSONException e) {
            LogManager.error(TAG, "Couldn't build the beacons payload: " + e);
            return;
        }
        apiManager.sendBeacons(context, payload, new ResponseCallback() {
            @Override
            public void onSuccess(Object value) {
                BeaconManager2.removeEvents(context, events.length());
                SharedPrefHelper.putLong2(context, KEY_BEACONS_LAST_SENT, TimeMaster.Companion.getCurrentTime(context));
            }

            @Override
            public void onError(ErrorReport report) {
                SharedPrefHelper.putLong2(context, KEY_BEACONS_LAST_ATTEMPT, TimeMaster.Companion.getCurrentTime(context));
            }

            @Override
            public void onCancel() {
            }
        });
    }
    //endregion

    //region Places

    /**
     * Looks again for the home and work places in the visits kept.
     */
    public void refreshPlaces(Context context) {
        visitManager.checkFilters(context);
    }

    public void requestPlaces(Context context, SPTPlaceCallbackConfig config) {
        placeCallbackManager.addConfig(context, config);
    }

    /**
     * Whether the device is in a place of that type now.
     */
    public boolean hasPlaceType(SPTPlaceCallbackConfig.PlaceType placeType) {
        return placeCallbackManager.isInPlace(placeType);
    }

    /**
     * Whether the home (or work) place is known.
     */
    public boolean hasPlace(SPTPlaceCallbackConfig.PlaceType placeType) {
        switch (placeType) {
            case HOME:
                return visitManager.getPlace(SPTVisit.SPTVisitFilter.Home) != null;
            case WORK:
                return visitManager.getPlace(SPTVisit.SPTVisitFilter.Work) != null;
            default:
                return false;
        }
    }
    //endregion

    //region Department

    /**
     * Sets the device's department; a location in another one is broadcast as a change.
     */
    public void updateDepartment(Context context, int departmentId) {
        SharedPrefHelper.putInt2(context, KEY_DEPARTMENT, departmentId);
    }

    /**
     * Once a department receiver is registered, the department changes are broadcast.
     */
    public static void setDepartmentListenerSet(Context context) {
        SharedPrefHelper.putBoolean2(context, KEY_DEPARTMENT_LISTENER, true);
    }

    /**
     * The department (French) of the location, by its area; null when it has none.
     */
    public void requestDepartment(Context context, LocationSample location, LorveRia.Departments.DepartmentCallback callback) {
        apiManager.findAreas(context, location.getLatitude(), location.getLongitude(), new ResponseCallback() {
            @Override
            public void onSuccess(Object value) {
                callback.onDepartmentDetermined(value instanceof JSONObject ? departmentOf((JSONObject) value) : null);
            }

            @Override
            public void onError(ErrorReport report) {
                callback.onDepartmentDetermined(null);
            }

            @Override
            public void onCancel() {
                callback.onDepartmentDetermined(null);
            }
        });
    }

    private static Integer departmentOf(JSONObject area) {
        if (!"FR".equals(area.optString("countryIso"))) {
            return null;
        }
        JSONObject adminLvl2 = area.optJSONObject("adminLvl2");
        try {
            return adminLvl2 == null ? null : Integer.valueOf(adminLvl2.optString("code"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * At most once in the remote minimum hours, and only when a receiver waits for it.
     */
    private void checkDepartment(Context context, LocationSample location) {
        DepartmentCallbacksPreferences preferences = RemoteParams.RemoteParamsHolder.getInstance(context).getDepartmentCallbacksPreferences();
        long now = TimeMaster.Companion.getCurrentTime(context);
        if (!preferences.isDepartmentCallbacksActivated() || !SharedPrefHelper.getBoolean2(context, KEY_DEPARTMENT_LISTENER, false)
                || now - SharedPrefHelper.getLong2(context, KEY_DEPARTMENT_CHECK) < TimeUnit.HOURS.toMillis(preferences.getDepartmentCallbacksMinHour())) {
            return;
        }
        SharedPrefHelper.putLong2(context, KEY_DEPARTMENT_CHECK, now);
        requestDepartment(context, location, department -> {
            if (department == null || department == SharedPrefHelper.getInt2(context, KEY_DEPARTMENT)) {
                return;
            }
            updateDepartment(context, department);
            Intent intent = new Intent(DEPARTMENT_BROADCAST_ACTION);
            intent.putExtra(DEPARTMENT_EXTRA_KEY, department);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    }
    //endregion
}
