package com.garvetor.android.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;


import com.garvetor.android.itinerary.url.MITProfile;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.GuidanceBus;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint;
import com.garvetor.android.navigation.core.domain.graph.Tree;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.TrafficEvent;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.GuidanceNotifier;
import com.garvetor.android.navigation.core.service.GuidanceService;
import com.garvetor.android.navigation.core.service.downloader.Downloader;
import com.garvetor.android.navigation.core.service.recalcul.RecalculationHandler;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;
import com.garvetor.android.navigation.ui.common.sound.ManeuverSoundPlayer;
import com.garvetor.android.navigation.ui.common.sound.TextToSpeechPlayer;
import com.garvetor.nf.MTPProfile;
import com.garvetor.search.business.GeocodedLocation;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.deeplink.GuidanceDeepLink;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.dialogs.StopGuidanceDialogFragment;
import com.telsavel.android.viamichelinmobile.guidance.fragments.Guidance3DInfoFragment;
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceFragment;
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceConnectorAdvanced;
import com.telsavel.android.viamichelinmobile.home.MapFrag;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Guidance as the app runs it: the app's connector binds the guidance service, which asks the route
 * server for itineraries, starts guidance on one, fetches its guidance as the first location comes
 * in, guides along the route to the arrival with snapshots that the sound player speaks, and
 * recomputes when the locations leave the route. Locations come in on the guidance bus, as the
 * service's location proxy posts them (the fused location provider needs Play services).
 */
@RunWith(RobolectricTestRunner.class)
public class GuidanceTest {

    private static StubServers servers;

    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<RecalculationHandler.Cause> recomputed = new CopyOnWriteArrayList<>();
    private final List<String> notified = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private ServiceController<GuidanceService> serviceController;

    @After
    public void stopTheGuidanceService() {
        // the service leaves the guidance bus, which lives on for the next test
        serviceController.get().stopGuidance();
        serviceController.destroy();
    }

    @Before
    public void pointTheLibraryAtTheRouteServer() {
        MITProfile.APIM_INTEG_BASE_URL = servers.itinerary.baseUrl();
        MITProfile.APIR_INTEG_BASE_URL = servers.itinerary.baseUrl();
        MITProfile.setProfile(MTPProfile.Profile.STAGING);
        Downloader.defaultAuthKey = "KEY";
    }

    /** Receives what the guidance service posts on its bus. */
    public class Listener {
        public void onEventBackgroundThread(BusEvent.NewItineraries event) {
            events.add(event);
        }

        public void onEventBackgroundThread(BusEvent.UpdatedTree event) {
            events.add(event);
        }

        public void onEventBackgroundThread(BusEvent.RequestErrorEvent event) {
            events.add(event);
        }

        public void onEventBackgroundThread(BusEvent.NewSnapshot<GuidanceSnapshot> event) {
            events.add(event.getShipment());
        }
    }

    private final GuidanceNotifier notifier = new GuidanceNotifier() {
        @Override
        public void onGuidanceStart(TravelRequestOption travelRequestOption) {
            notified.add("start");
        }

        @Override
        public void onGuidanceRecompute(Location newPosition, TravelRequestOption travelRequestOption, RecalculationHandler.Cause cause) {
            recomputed.add(cause);
        }

        @Override
        public void onGuidanceStop(TravelRequestOption travelRequestOption) {
            notified.add("stop");
        }
    };

    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** A place as the app's search gives it. */
    private static GeocodedLocation place(double latitude, double longitude) {
        GeocodedLocation place = new GeocodedLocation();
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return place;
    }

    private static Location fix(double latitude, double longitude, float bearing, long time) {
        Location location = location(latitude, longitude);
        location.setBearing(bearing);
        location.setSpeed(25);
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        return location;
    }

    /** The distance along the line at each of its points, as the app measures it. */
    private static double[] along(List<PolylinePoint> points) {
        double[] along = new double[points.size()];
        float[] d = new float[1];
        for (int i = 1; i < points.size(); i++) {
            Location.distanceBetween(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
                    points.get(i).getLatitude(), points.get(i).getLongitude(), d);
            along[i] = along[i - 1] + d[0];
        }
        return along;
    }

    /** A fix heading along the line at a distance along it, on the line as the app draws it (straight in Mercator). */
    private static Location fixAt(List<PolylinePoint> points, double[] along, double distance, long time) {
        int i = 0;
        while (i + 2 < points.size() && along[i + 1] < distance) i++;
        PolylinePoint a = points.get(i), b = points.get(i + 1);
        double t = (distance - along[i]) / (along[i + 1] - along[i]);
        double lat = a.getLatitude() + t * (b.getLatitude() - a.getLatitude());
        double ya = mercator(a.getLatitude()), yb = mercator(b.getLatitude());
        double lon = a.getLongitude() + (mercator(lat) - ya) / (yb - ya) * (b.getLongitude() - a.getLongitude());
        return fix(lat, lon, location(a.getLatitude(), a.getLongitude()).bearingTo(location(b.getLatitude(), b.getLongitude())), time);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private <T> T last(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) return type.cast(events.get(i));
        }
        return null;
    }

    /** The app's connector, bound to the guidance service as the system hands it. */
    private GuidanceServiceConnectorAdvanced bindTheGuidanceService(Application application) {
        serviceController = Robolectric.buildService(GuidanceService.class).create();
        GuidanceService service = serviceController.get();
        IBinder binder = service.onBind(new Intent(application, GuidanceService.class));
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, GuidanceService.class), binder);
        GuidanceBus.getInstance().register(new Listener());

        GuidanceServiceConnectorAdvanced connector = new GuidanceServiceConnectorAdvanced(application, false, notifier);
        connector.doBindService();
        waitFor("the service to bind", connector::isServiceBounded);
        // the connectivity broadcast that the system sends to a new receiver
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return connector;
    }

    /** Guidance started on the first itinerary from one place to another, with its guidance tree fetched. */
    private Itinerary startGuidance(GuidanceServiceConnectorAdvanced connector, GeocodedLocation from, GeocodedLocation to, long time) {
        TravelRequestOption<GeocodedLocation> options = new TravelRequestOption<>();
        options.setStartLocation(from);
        options.setEndLocation(to);
        connector.askItineraries(options);
        waitFor("itineraries", () -> last(BusEvent.NewItineraries.class) != null || last(BusEvent.RequestErrorEvent.class) != null);
        BusEvent.NewItineraries itineraries = last(BusEvent.NewItineraries.class);
        assertNotNull(String.valueOf(last(BusEvent.RequestErrorEvent.class)), itineraries);
        Itinerary itinerary = itineraries.getShipment().get(0);
        List<PolylinePoint> points = itinerary.getPoints();

        Location start = fix(points.get(0).getLatitude(), points.get(0).getLongitude(), 0, time);
        connector.startGuidance(itinerary, start);
        assertTrue(notified.contains("start"));
        // the first fix makes the service ask the route server for the guidance of this itinerary
        GuidanceBus.getInstance().post(new BusEvent.NewLocation(start));
        waitFor("the guidance tree", () -> last(BusEvent.UpdatedTree.class) != null
                && last(BusEvent.UpdatedTree.class).getShipment().getSource() == Tree.Source.GUIDANCE);
        return itinerary;
    }

    /** Posts a fix along the route, as the location proxy does, and waits for its snapshot. */
    private GuidanceSnapshot driveTo(List<PolylinePoint> points, double[] along, double distance, long time) {
        Location fix = fixAt(points, along, distance, time);
        GuidanceBus.getInstance().post(new BusEvent.NewLocation(fix));
        waitFor("a snapshot at " + distance, () -> last(GuidanceSnapshot.class) != null && last(GuidanceSnapshot.class).getCurrentLocation() == fix);
        return last(GuidanceSnapshot.class);
    }

    @Test
    public void guidanceStartsOnAnItineraryGuidesToTheArrivalAndIsRecomputedOffRoute() {
        Application application = RuntimeEnvironment.getApplication();
        GuidanceServiceConnectorAdvanced connector = bindTheGuidanceService(application);
        long time = System.currentTimeMillis();
        Itinerary itinerary = startGuidance(connector, place(48.4439, 1.4890), place(47.3941, 0.6848), time);
        List<PolylinePoint> points = itinerary.getPoints();

        Tree guidanceTree = last(BusEvent.UpdatedTree.class).getShipment();
        List<Maneuver> maneuvers = new ArrayList<>();
        List<String> announcements = new ArrayList<>();
        for (BaseInstruction instruction : guidanceTree.getTrunk().getInstructions()) {
            if (instruction instanceof Maneuver) {
                maneuvers.add((Maneuver) instruction);
                announcements.add(((Maneuver) instruction).getAnnouncement());
            }
        }
        assertEquals(Arrays.asList("Leave Chartres on A11 towards Le Mans", "At Le Mans, turn left onto A28 towards Tours",
                "Arrive at Tours"), announcements);
        // the manoeuvres lie where the line that the app follows passes their points
        double[] along = along(points);
        double length = along[along.length - 1];
        Maneuver turn = maneuvers.get(1);
        int turnPoint = 0;
        while (points.get(turnPoint).getLatitude() != turn.getLatitude() || points.get(turnPoint).getLongitude() != turn.getLongitude()) turnPoint++;
        assertEquals(along[turnPoint], turn.getCoordinateDistance(), 1);
        assertEquals(length, maneuvers.get(2).getCoordinateDistance(), 1);

        // positions along the route: each snapshot tells the next instruction and the distance left,
        // and the sound player speaks each new phase
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        TextToSpeechPlayer speech = TextToSpeechPlayer.getInstance();
        speech.initTTS(application, status -> { });
        speech.resolveInitialisationStatus(null, TextToSpeech.SUCCESS);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        double c = along[turnPoint];
        double[] at = {c / 2, c - 2500, c - 500, c + 1000, length - 500, length};
        GuidanceSnapshot[] s = new GuidanceSnapshot[at.length];
        for (int i = 0; i < at.length; i++) {
            time += 2000;
            s[i] = driveTo(points, along, at[i], time);
            new ManeuverSoundPlayer(speech).playSnapshotSoundIfDifferent(application, s[i], i == 0 ? null : s[i - 1]);
            assertEquals(at[i], s[i].getDistanceTraveled(), 20);
            assertEquals(length - at[i], s[i].getRemainDistance(), 20);
        }
        // on the first road, the next instruction is the turn at Le Mans, so far ahead
        assertEquals(SnapshotState.RUNNING, s[0].getState());
        assertEquals("Turn left onto A28 towards Tours", s[0].getManeuver().getManeuverVigilance().getText());
        assertEquals(c - at[0], s[0].getDistanceToEndManoeuvre(), 20);
        assertEquals(c - at[1], s[1].getDistanceToEndManoeuvre(), 20);
        // at the turn, its own instruction; after it, the arrival is what is left
        assertEquals(turn, s[2].getManeuver());
        assertTrue(s[3].isLastManoeuvre());
        assertEquals(length - at[3], s[3].getDistanceToEndManoeuvre(), 20);
        // at Tours the guidance is finishing, on the arrival manoeuvre
        assertEquals(SnapshotState.FINISHING, s[5].getState());
        assertEquals(maneuvers.get(2), s[5].getManeuver());
        assertEquals(Arrays.asList("Continue on A11 for 108 km", "In 3 km, turn left onto A28 towards Tours",
                "At Le Mans, turn left onto A28 towards Tours", "Continue on A28 for 77 km", "Arrive at Tours"), tts.getSpokenTextList());
        speech.shutdown();

        // fixes far from the route: the guidance is recomputed from there
        for (int i = 0; i < 10 && !recomputed.contains(RecalculationHandler.Cause.OUT_OF_GRAPH); i++) {
            time += 2000;
            GuidanceBus.getInstance().post(new BusEvent.NewLocation(fix(48.90, 2.60 + i * 0.01, 90, time)));
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        waitFor("a recomputation", () -> recomputed.contains(RecalculationHandler.Cause.OUT_OF_GRAPH));
    }

    /** The guidance screen's 3D info over the map, while it shows. */
    private static View guidanceInfo(MapActivity activity) {
        Fragment info = activity.getSupportFragmentManager().findFragmentByTag(Guidance3DInfoFragment.TAG);
        return info == null || info.getView() == null || !info.getView().isShown() ? null : info.getView();
    }

    /** What the guidance screen's banner shows, its visible texts one a line. */
    private static String banner(MapActivity activity) {
        View info = guidanceInfo(activity);
        if (info == null) return "";
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.preanouncement_direction_text, R.id.starting_finishing_message}) {
            TextView text = info.findViewById(id);
            if (text.isShown()) shown.append(text.getText()).append('\n');
        }
        return shown.toString();
    }

    /** The stop-guidance dialog, while it shows. */
    private static AlertDialog stopDialog(MapActivity activity) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(StopGuidanceDialogFragment.TAG)).getDialog();
    }

    /**
     * What the guidance launcher starts on the first snapshot: the map host binds the service and resumes the
     * guidance on the selected itinerary in its guidance fragment, whose speech is then ready.
     */
    private static ActivityController<MapActivity> openGuidanceScreen(Application application, GuidanceSnapshot snapshot) {
        Intent intent = new Intent(application, MapActivity.class).setData(Uri.parse("vmm://GUIDANCE"))
                .putExtra(GuidanceDeepLink.SNAPSHOT, snapshot).putExtra(GuidanceDeepLink.SELECTED_INDEX, 0);
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag(application.getString(
                com.garvetor.android.soundsystem.R.string.lang)));
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity activity = controller.get();
        waitFor("the guidance fragment", () -> activity.getSupportFragmentManager().findFragmentByTag(GuidanceFragment.TAG) != null);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return controller;
    }

    @Test
    public void theGuidanceScreenGuidesFromTheLinkToTheArrivalAndIsRecomputedOffRoute() {
        Application application = RuntimeEnvironment.getApplication();
        GuidanceServiceConnectorAdvanced connector = bindTheGuidanceService(application);
        long time = System.currentTimeMillis();
        Itinerary itinerary = startGuidance(connector, place(48.4439, 1.4890), place(47.3941, 0.6848), time);
        List<PolylinePoint> points = itinerary.getPoints();
        double[] along = along(points);
        GuidanceSnapshot snapshot = driveTo(points, along, 50, time += 2000);
        double turn = 50 + snapshot.getDistanceToEndManoeuvre();

        ActivityController<MapActivity> controller = openGuidanceScreen(application, snapshot);
        MapActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(GuidanceFragment.TAG).isResumed());
        assertEquals(itinerary.getId(), connector.getCurrentItinerary().getId());
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();

        // the next positions: the banner over the map tells that guidance starts, then the next
        // maneuver, which is spoken
        driveTo(points, along, 100, time += 2000);
        waitFor("the starting banner", () -> banner(activity).contains(activity.getString(R.string.starting_title)));
        driveTo(points, along, 6000, time += 2000);
        waitFor("the banner", () -> banner(activity).contains("Turn left onto A28 towards Tours"));
        // the strip below: the time left and the estimated arrival
        assertEquals("Arrival", ((TextView) guidanceInfo(activity).findViewById(R.id.txt_arrival_title)).getText().toString());
        driveTo(points, along, turn - 2500, time += 2000);
        waitFor("the turn spoken", () -> shadowOf(speech).getSpokenTextList().contains("In 3 km, turn left onto A28 towards Tours"));

        // off the route, on the N154 more than 30 km from any town: the route is recomputed from there
        Tree before = last(BusEvent.UpdatedTree.class).getShipment();
        BooleanSupplier newRoute = () -> last(BusEvent.UpdatedTree.class).getShipment() != before
                && last(BusEvent.UpdatedTree.class).getShipment().getSource() == Tree.Source.GUIDANCE;
        List<Location> off = new ArrayList<>();
        for (int i = 0; i < 10 && !newRoute.getAsBoolean(); i++) {
            off.add(fix(48.17 - 0.00267 * i, 1.70 + 0.00209 * i, 150, time += 2000));
            GuidanceBus.getInstance().post(new BusEvent.NewLocation(off.get(i)));
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
        waitFor("the new route's guidance", newRoute);
        List<PolylinePoint> again = connector.getCurrentItinerary().getPoints();
        Location start = location(again.get(0).getLatitude(), again.get(0).getLongitude());
        assertTrue(off.stream().anyMatch(position -> position.distanceTo(start) < 1));
        double[] alongAgain = along(again);
        double length = alongAgain[alongAgain.length - 1];
        // along it to the arrival, announced on the banner, then told there and aloud
        driveTo(again, alongAgain, length - 2000, time += 2000);
        waitFor("the arrival ahead", () -> banner(activity).contains("Arrive at Tours"));
        driveTo(again, alongAgain, length, time += 2000);
        waitFor("the arrival", () -> banner(activity).contains(activity.getString(R.string.destination_atteinte))
                && shadowOf(speech).getSpokenTextList().contains("You have arrived at Tours"));
        // Stop, then Cancel: still guided; Stop, then OK: the guidance ends and the host finishes with its result
        guidanceInfo(activity).findViewById(R.id.btnStopGuidance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        stopDialog(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connector.isRunning());
        guidanceInfo(activity).findViewById(R.id.btnStopGuidance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        stopDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(connector.isRunning());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        controller.pause().stop().destroy();
    }

    @Test
    public void theGuidanceScreenShowsAndSpeaksTheAccidentAhead() {
        Application application = RuntimeEnvironment.getApplication();
        GuidanceServiceConnectorAdvanced connector = bindTheGuidanceService(application);
        long time = System.currentTimeMillis();
        // Paris to Auxerre: the A6 passes the route server's accident (event code 2)
        Itinerary itinerary = startGuidance(connector, place(48.8566, 2.3522), place(47.7982, 3.5673), time);
        List<PolylinePoint> points = itinerary.getPoints();
        double[] along = along(points);
        TrafficEvent accident = null;
        for (BaseInstruction instruction : last(BusEvent.UpdatedTree.class).getShipment().getTrunk().getInstructions()) {
            if (instruction instanceof TrafficEvent && ((TrafficEvent) instruction).getCode() == 2) accident = (TrafficEvent) instruction;
        }
        assertNotNull(accident);
        GuidanceSnapshot snapshot = driveTo(points, along, 50, time += 2000);

        ActivityController<MapActivity> controller = openGuidanceScreen(application, snapshot);
        MapActivity activity = controller.get();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        driveTo(points, along, 100, time += 2000);

        // 831 m before it: the alert view shows the traffic event's picture and the distance, and it is spoken
        driveTo(points, along, accident.getActionStartDistance() - 831, time += 2000);
        waitFor("the alert", () -> guidanceInfo(activity) != null && guidanceInfo(activity).findViewById(R.id.view_prioritized_instruction).isShown());
        View alert = guidanceInfo(activity).findViewById(R.id.view_prioritized_instruction);
        assertEquals(R.drawable.mapiconpoi113, shadowOf(((ImageView) alert.findViewById(R.id.priorized_picto)).getDrawable()).getCreatedFromResId());
        String distance = ((TextView) alert.findViewById(R.id.priorized_remain_distance)).getText().toString();
        assertTrue(distance, distance.matches("8\\d0 m"));
        waitFor("the accident spoken", () -> shadowOf(speech).getSpokenTextList().contains("Accident, slow traffic"));
        controller.pause().stop().destroy();
    }

    @Test
    public void theGuidanceScreensTrackingButtonFollowsThePositionAgain() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GuidanceServiceConnectorAdvanced connector = bindTheGuidanceService(application);
        long time = System.currentTimeMillis();
        Itinerary itinerary = startGuidance(connector, place(48.4439, 1.4890), place(47.3941, 0.6848), time);
        List<PolylinePoint> points = itinerary.getPoints();
        double[] along = along(points);
        GuidanceSnapshot snapshot = driveTo(points, along, 50, time += 2000);
        ActivityController<MapActivity> controller = openGuidanceScreen(application, snapshot);
        MapActivity activity = controller.get();
        driveTo(points, along, 100, time + 2000);
        waitFor("the guidance info", () -> guidanceInfo(activity) != null);

        // the map left free, then the tracking button, location granted and the GPS accepted: the
        // map follows the position again, and no permission is asked for
        MapFrag mapFrag = (MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag");
        mapFrag.map.getMapboxMap().getLocationComponent().setCameraMode(CameraMode.NONE);
        guidanceInfo(activity).findViewById(R.id.tracking3d).performClick();
        ((Guidance3DInfoFragment) activity.getSupportFragmentManager().findFragmentByTag(Guidance3DInfoFragment.TAG))
                .onGPSDialogResolutionReturnForTrackingButton(Activity.RESULT_OK);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNotEquals(CameraMode.NONE, mapFrag.map.getMapboxMap().getLocationComponent().getCameraMode());
        controller.pause().stop().destroy();
    }
}
