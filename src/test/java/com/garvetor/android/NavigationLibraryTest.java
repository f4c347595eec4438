package com.garvetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.speech.tts.TextToSpeech;

import com.garvetor.android.itinerary.business.PolylineDecoder;
import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.android.michelinlocation.service.MichelinLocationServiceConnector;
import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.MITPoint;
import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.domain.instruction.information.MITStartEnd;
import com.garvetor.android.itinerary.domain.instruction.maneuver.MITManeuver;
import com.garvetor.android.itinerary.domain.parameter.MITCarCategory;
import com.garvetor.android.itinerary.domain.parameter.MITFuelType;
import com.garvetor.android.itinerary.domain.parameter.MITLanguage;
import com.garvetor.android.itinerary.domain.parameter.MITVehiculeType;
import com.garvetor.android.itinerary.request.GuidanceRequestBuilder;
import com.garvetor.android.itinerary.request.ItineraryAbstractRequestBuilder;
import com.garvetor.android.itinerary.request.MultipleItineraryRequestBuilder;
import com.garvetor.android.itinerary.url.MITProfile;
import com.garvetor.android.navigation.core.domain.option.FuelConsumption;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.soundsystem.SoundFacade;
import com.garvetor.android.soundsystem.business.SoundObject;
import com.garvetor.android.itinerary.listener.GuidanceListener;
import com.garvetor.android.itinerary.listener.MultipleItineraryListener;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPProfile;
import com.garvetor.nf.MTPRequestManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServers;

/**
 * The guidance library as the app calls it: itinerary requests against the replacement route
 * server, parsed into the route model, the sound system speaking an instruction, and the location
 * service's mock positions.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationLibraryTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start();
    }

    @Before
    public void pointTheLibraryAtTheRouteServer() {
        // the library's own profile setting; request builders read it when they are made
        MITProfile.APIM_INTEG_BASE_URL = servers.itinerary.baseUrl();
        MITProfile.setProfile(MTPProfile.Profile.STAGING);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** Sends the request through the app's request queue and waits for the listener. */
    private static <T> Result<T> send(ItineraryAbstractRequestBuilder<?> builder, Result<T> result) {
        MTPJsonRequest request = builder.setAuthenticationKey("KEY").setLanguage(MITLanguage.ENG).buildRequest();
        result.url = request.getUrl();
        MTPRequestManager.getInstance().addRequestToQueue(RuntimeEnvironment.getApplication(), request);
        long end = System.currentTimeMillis() + 20000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("no answer from the route server", result.done);
        return result;
    }

    abstract static class Result<T> {
        String url;
        T value;
        MTPBodyError error;
        volatile boolean done;

        void success(T response) {
            value = response;
            done = true;
        }

        public void onError(MTPBodyError error) {
            this.error = error;
            done = true;
        }
    }

    static class ItineraryResult extends Result<List<MITItinerary>> implements MultipleItineraryListener {
        @Override
        public void onSuccess(List<MITItinerary> itineraries, String json) {
            success(itineraries);
        }
    }

    static class GuidanceResult extends Result<List<MITBaseInstruction>> implements GuidanceListener {
        @Override
        public void onSuccess(List<MITBaseInstruction> instructions, String json) {
            success(instructions);
        }
    }

    @Test
    public void itineraryRequestIsParsedIntoItinerariesWithTheirGeometry() {
        ItineraryResult result = new ItineraryResult();
        // Le Mans to Tours
        send(new MultipleItineraryRequestBuilder(result)
                .setDeparture(location(48.0061, 0.1996))
                .setArrival(location(47.3941, 0.6848)), result);

        assertTrue(result.url, result.url.startsWith(servers.itinerary.baseUrl()
                + "/iti/9/KEY/eng/header:geom/0/0/1:e:0.1996:48.0061,1:e:0.6848:47.3941?"));
        assertTrue(result.url.contains("multipleIti=true"));
        assertNull(result.error);
        assertTrue(result.value.size() >= 1);
        MITItinerary itinerary = result.value.get(0);
        assertEquals(0, itinerary.getSummary().getItiIdx());
        assertTrue(itinerary.getSummary().getTotalDistance() > 50000);
        List<MITPoint> points = itinerary.getGeometry().getPoints();
        // the geometry runs from the departure to the arrival, each point with its distance from the start
        assertEquals(48.0061, points.get(0).getLatitude(), 1e-4);
        assertEquals(0.6848, points.get(points.size() - 1).getLongitude(), 1e-4);
        assertEquals(0, points.get(0).getDistAtCoord(), 0);
        double previous = -1;
        for (MITPoint point : points) {
            assertTrue(point.getDistAtCoord() > previous);
            previous = point.getDistAtCoord();
        }
        assertEquals(new PolylineDecoder(100000).parsePolylineAndItsAbscicesCurviligne(
                itinerary.getGeometry().getPolyline(), null).size(), points.size());
    }

    @Test
    public void itineraryErrorAnswersReachTheListenerAsErrors() {
        ItineraryResult result = new ItineraryResult();
        // a step in the middle of the sea is an unknown place
        send(new MultipleItineraryRequestBuilder(result)
                .setDeparture(location(48.8566, 2.3522))
                .setArrival(location(44.0, -8.0)), result);
        assertNull(result.value);
        assertNotNull(result.error);
        // the server's own error code and message reach the listener
        assertEquals(1001, (int) result.error.getError().errorCode);
        assertTrue(result.error.getError().errorMsg.contains("step 2"));
    }

    @Test
    public void motorbikeItineraryIsAskedWithoutAConsumption() {
        ItineraryResult result = new ItineraryResult();
        // Le Mans to Tours by motorbike; no fuel consumption was given
        send(new MultipleItineraryRequestBuilder(result)
                .setVehiculeType(MITVehiculeType.MOTORCYCLE)
                .setDeparture(location(48.0061, 0.1996))
                .setArrival(location(47.3941, 0.6848)), result);
        assertNull(result.error);
        assertTrue(result.value.get(0).getSummary().getTotalDistance() > 50000);
    }

    @Test
    public void carItineraryIsAskedWithItsFuelTypeAndCarCategory() {
        ItineraryResult result = new ItineraryResult();
        // Le Mans to Tours in a petrol luxury car
        send(new MultipleItineraryRequestBuilder(result)
                .setFuelType(MITFuelType.GASOLINE)
                .setCarCategory(MITCarCategory.LUXURY)
                .setDeparture(location(48.0061, 0.1996))
                .setArrival(location(47.3941, 0.6848)), result);
        assertTrue(result.url, result.url.contains("gast=0") && result.url.contains("vehl=4"));
        assertNull(result.error);
    }

    @Test
    public void guidanceRequestIsParsedIntoManeuversThenInformations() {
        GuidanceResult result = new GuidanceResult();
        // Paris to Tours, through Orléans
        send(new GuidanceRequestBuilder(result)
                .setDeparture(location(48.8566, 2.3522))
                .setArrival(location(47.3941, 0.6848))
                .setItineraryIndex(0), result);

        assertTrue(result.url, result.url.contains("/graphicguidance/"));
        assertNull(result.error);
        List<MITBaseInstruction> instructions = result.value;
        int firstInformation = 0;
        while (firstInformation < instructions.size() && instructions.get(firstInformation) instanceof MITManeuver) {
            firstInformation++;
        }
        for (int i = firstInformation; i < instructions.size(); i++) {
            assertTrue(!(instructions.get(i) instanceof MITManeuver));
        }
        MITBaseInstruction arrival = null;
        for (MITBaseInstruction instruction : instructions) {
            if (instruction instanceof MITStartEnd) arrival = instruction;
        }
        assertNotNull(arrival);
        assertEquals(47.3941, arrival.getLatitude(), 1e-4);
        assertEquals(0.6848, arrival.getLongitude(), 1e-4);
    }

    @Test
    public void polylineDecoderReadsCoordinatesLevelsAndDistances() {
        // the usual example of the encoding: (38.5, -120.2), (40.7, -120.95), (43.252, -126.453)
        List<MITPoint> points = new PolylineDecoder(100000)
                .parsePolylineAndItsAbscicesCurviligne("_p~iF~ps|U_ulLnnqC_mqNvxq`@", "BAD");
        assertEquals(3, points.size());
        assertEquals(38.5, points.get(0).getLatitude(), 1e-9);
        assertEquals(-120.2, points.get(0).getLongitude(), 1e-9);
        assertEquals(43.252, points.get(2).getLatitude(), 1e-9);
        assertEquals(-126.453, points.get(2).getLongitude(), 1e-9);
        assertEquals(3, points.get(0).getZoomLevelRange());
        assertEquals(2, points.get(1).getZoomLevelRange());
        assertEquals(5, points.get(2).getZoomLevelRange());
        float[] leg = new float[1];
        Location.distanceBetween(38.5, -120.2, 40.7, -120.95, leg);
        assertEquals(leg[0], points.get(1).getDistAtCoord(), 1);
        // a precision of 1e6 reads the same line ten times smaller, and no levels give level 0
        List<MITPoint> fine = new PolylineDecoder(1000000).parsePolylineAndItsAbscicesCurviligne("_p~iF~ps|U", null);
        assertEquals(3.85, fine.get(0).getLatitude(), 1e-9);
        assertEquals(0, fine.get(0).getZoomLevelRange());
    }

    @Test
    public void travelOptionsCopiedToAskAgainKeepTheirFuelConsumption() {
        // as the guidance screen copies them to ask the itinerary again without its steps
        TravelRequestOption<Location> options = new TravelRequestOption<>();
        options.setFuelConsumption(new FuelConsumption(7.1, 5.4, 6.0));
        assertEquals(options, new TravelRequestOption<>(options));
    }

    @Test
    public void communityInstructionWithoutBearingCrossesAParcel() {
        CommunityInstruction instruction = new CommunityInstruction();
        instruction.setLatitude(47.3941);
        Parcel parcel = Parcel.obtain();
        instruction.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CommunityInstruction read = CommunityInstruction.CREATOR.createFromParcel(parcel);
        assertEquals(47.3941, read.getLatitude(), 0);
        assertNull(read.getBearing());
    }

    @Test
    public void soundFacadeSpeaksAnInstruction() {
        Application application = RuntimeEnvironment.getApplication();
        ShadowTextToSpeech.addLanguageAvailability(Locale.forLanguageTag(application.getString(
                com.garvetor.android.soundsystem.R.string.lang)));
        SoundFacade soundFacade = new SoundFacade(application);
        TextToSpeech textToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // the engine tells that it is ready
        shadowOf(textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        soundFacade.play(new SoundObject("In 500 metres, turn right"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("In 500 metres, turn right", shadowOf(textToSpeech).getLastSpokenText());
    }

    @Test
    public void mockPositionsGiveWayToTheDevicesOwnWhenTheirConnectionEnds() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MichelinLocationService service = Robolectric.buildService(MichelinLocationService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, MichelinLocationService.class), service.onBind(null));
        ShadowLocationManager locations = shadowOf(application.getSystemService(LocationManager.class));
        // the mock player's connection: while it is bound, the device's providers are stopped
        MichelinLocationServiceConnector connector = new MichelinLocationServiceConnector(application, (location, name) -> { });
        connector.doBindServiceForMockLocation(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        connector.doUnbindService();
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
    }
}
