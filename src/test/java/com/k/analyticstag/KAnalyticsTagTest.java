package com.k.analyticstag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import beaconserver.BeaconServer;
import unnamed.SdkConfig;

/**
 * The beacon SDK through its facade, against the replacement of its server (stubs/beaconserver):
 * monitoring starts once the user consents, the events it records reach the server, the history is
 * erased there and the caller told, connectivity changes reach the manager's bus.
 */
@RunWith(RobolectricTestRunner.class)
public class KAnalyticsTagTest {
    // an account of stubs/beaconserver/data/accounts.json
    private static final String TOKEN = "shop-demo-token";
    private static final String SECRET = "5f2b9c0e7a4d4e1f8c3b6a9d0e2f4a6c";
    // the installation id when no advertising id can be had (no Play services here)
    private static final String NO_AD_ID = "00000000-0000-0000-0000-000000000000";
    private static final Set<String> DEFAULT_REGIONS = new HashSet<>(Arrays.asList(
            "e6b7716e-df7a-4e61-9469-6b1a1f9a11fe", "cb77a7ef-e3f6-4375-baed-a107205dae7f",
            "af09fc2f-bc0a-4ca1-afbf-8f1c17496783", "79da019a-bb25-4b07-bdbf-489e350577b9",
            "cb8c1c19-86f9-4e56-b1a0-948cb4992581", "7e34161f-e71a-454a-9594-09b891584f4a",
            "aab7420a-c255-4ec2-bddf-045e619140dc", "94301127-8936-44ed-a472-f0bf610b1523"));

    private BeaconServer server;
    private Application app;
    private KAnalyticsTag tag;
    private final List<String> errors = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // each test is a new process for the beacon library, whose singletons (bound to the
        // application of the test that made them) Robolectric doesn't reset
        for (String singleton : new String[] {"org.altbeacon.beacon.BeaconManager",
                "org.altbeacon.beacon.service.MonitoringStatus", "org.altbeacon.beacon.service.ScanJobScheduler"}) {
            Field instance = Class.forName(singleton).getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = BeaconServer.start();
        SdkConfig.API_URL = Uri.parse(server.apiUrl());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // the upload delay, as the server's parameters of an earlier launch set it (default 5 s)
        app.getSharedPreferences("k_sp", Context.MODE_PRIVATE).edit()
                .putLong("com_k_sdk_parameters_debouncer_delay", 300).commit();
    }

    @After
    public void tearDown() {
        if (tag != null) tag.stopMonitoring();
        server.stop();
    }

    @Test
    public void monitoringStartsWhenTheUserConsents() throws Exception {
        tag = new KAnalyticsTag(app, SECRET, TOKEN, errors::add);
        assertTrue(kRegions().isEmpty());

        tag.setTrackingGeodataEnabled(true);

        await(() -> kRegions().size() == DEFAULT_REGIONS.size());
        Set<String> uuids = new HashSet<>();
        for (Region region : kRegions()) uuids.add(region.getId1().toString());
        assertEquals(DEFAULT_REGIONS, uuids);
        assertEquals(Collections.emptyList(), errors);
        // the SDK parameters fetched at start, for the next launch: the account's regions
        await(() -> app.getSharedPreferences("k_sp", Context.MODE_PRIVATE).contains("com_k_sdk_parameters_regions"));
        assertEquals(new HashSet<>(Arrays.asList("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6", "b9407f30-f5f8-466e-aff9-25556b57fe6d")),
                app.getSharedPreferences("k_sp", Context.MODE_PRIVATE).getStringSet("com_k_sdk_parameters_regions", null));
    }

    @Test
    public void monitoringNeedsLocationPermissionBluetoothAndConsent() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tag = new KAnalyticsTag(app, SECRET, TOKEN, errors::add);
        tag.setTrackingGeodataEnabled(true);
        idle();
        assertEquals(Collections.singletonList("Cannot start beacon manager: location permissions not granted"), errors);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tag.setTrackingGeodataEnabled(false);
        idle();
        tag.startMonitoring();
        Thread.sleep(300);
        idle();
        assertTrue(kRegions().isEmpty());

        errors.clear();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        KAnalyticsTag withoutBluetooth = new KAnalyticsTag(app, SECRET, TOKEN, errors::add);
        withoutBluetooth.setTrackingGeodataEnabled(true);
        idle();
        assertEquals(Collections.singletonList("Cannot start beacon manager: missing BLE chip"), errors);
        assertTrue(kRegions().isEmpty());
    }

    @Test
    public void recordedEventsReachTheServerInOneBatch() throws Exception {
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        Region region = startedRegion();

        // what the beacon library reports: the device entered a region, then a beacon of it in range
        tag.didEnterRegion(region);
        Beacon beacon = new Beacon.Builder().setId1(region.getId1().toString()).setId2("7").setId3("42")
                .setRssi(-70).setTxPower(-59).build();
        tag.didRangeBeaconsInRegion(Collections.singletonList(beacon), region);

        await(() -> server.events(TOKEN).size() == 2);
        assertEquals(1, posts());
        JsonObject enter = event("region_event");
        assertEquals("enter_region", enter.get("el").getAsString());
        assertEquals(region.getUniqueId(), enter.get("ev").getAsString());
        assertEquals(region.getId1().toString(), enter.getAsJsonObject("beacon").get("uuid").getAsString());
        assertEquals(NO_AD_ID, enter.get("cid").getAsString());
        assertTrue(enter.get("geodata_consent").getAsBoolean());
        JsonObject found = event("beacon_event");
        assertEquals("found_beacon", found.get("el").getAsString());
        assertEquals("7", found.getAsJsonObject("beacon").get("major").getAsString());
        assertEquals("42", found.getAsJsonObject("beacon").get("minor").getAsString());
        assertEquals("u09tunquc9zh", found.get("lid").getAsString());
    }

    @Test
    public void historyIsErasedOnTheServer() throws Exception {
        Region region = startedRegion();
        tag.didEnterRegion(region);
        await(() -> server.events(TOKEN).size() == 1);

        List<Map<String, Object>> results = new CopyOnWriteArrayList<>();
        tag.eraseClientHistory(results::add);

        await(() -> results.size() == 1);
        assertTrue(server.events(TOKEN).isEmpty());
        BeaconServer.Request erase = server.received().get(server.received().size() - 1);
        assertEquals("DELETE", erase.method);
        assertEquals("/api/v1/erase_client_history/" + NO_AD_ID, erase.path);
        assertEquals(204, results.get(0).get("status_code"));
        assertEquals("OK", results.get(0).get("response"));
    }

    @Test
    public void connectivityChangesReachTheManager() throws Exception {
        startedRegion();
        tag.setDebug(true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String networkUp = "Received network event network_up signal in " + KAnalyticsTag.class.getName() + " class";

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(logged(networkUp));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(logged("network change false"));
        assertFalse(logged(networkUp));
    }

    /** A started manager (consent given, regions monitored); one of its regions. */
    private Region startedRegion() throws InterruptedException {
        tag = new KAnalyticsTag(app, SECRET, TOKEN, errors::add);
        tag.setTrackingGeodataEnabled(true);
        await(() -> kRegions().size() == DEFAULT_REGIONS.size());
        return kRegions().get(0);
    }

    private List<Region> kRegions() {
        List<Region> regions = new ArrayList<>();
        for (Region region : BeaconManager.getInstanceForApplication(app).getMonitoredRegions()) {
            if (region.getUniqueId().startsWith("k.region.")) regions.add(region);
        }
        return regions;
    }

    private int posts() {
        int posts = 0;
        for (BeaconServer.Request request : server.received()) {
            if (request.method.equals("POST")) posts++;
        }
        return posts;
    }

    private JsonObject event(String category) {
        for (JsonObject event : server.events(TOKEN)) {
            if (event.get("ec").getAsString().equals(category)) return event;
        }
        throw new AssertionError("no " + category + " in " + server.events(TOKEN));
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) return true;
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
