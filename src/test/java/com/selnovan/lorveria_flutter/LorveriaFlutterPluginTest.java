package com.selnovan.lorveria_flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorveria.LorveRia;
import com.lorveria.ProximityManager;
import com.lorveria.SPTLocalChannels;
import com.lorveria.cmp.view.CmpManager2;
import com.lorveria.cmp.view.CmpWebViewActivity;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.SystemState;
import com.lorveria.geodata.traces.TraceManager;
import com.lorveria.geodata.visits.VisitManager;
import com.lorveria.locServices.AbstractLocationManager;
import com.lorveria.locServices.LocationReceiver;
import com.lorveria.metadata.remoteParams.RemoteParams;
import com.lorveria.modules.locDialog.LocDialogApi;
import com.lorveria.network.ServerUrls;
import com.lorveria.permissions.LocPermissionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import geodataserver.GeoDataServer;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The geodata SDK through its Flutter plug-in, as the host runs it: the plug-in attached to the
 * engine and to the activity, its methods called as the Dart program calls them, the SDK talking to
 * the replacement server (stubs/geodataserver).
 */
@RunWith(RobolectricTestRunner.class)
public class LorveriaFlutterPluginTest {

    private static final String KEY = "app-key-1";
    private static final String SECRET = "app-secret-1";
    private static final int NOT_CMP = 0;
    private static final int AT_LAUNCH = 1;
    private static final int SERVER_BASED = 1;
    private static final int ON_DEMAND = 2;

    private GeoDataServer server;
    private Activity activity;
    private MethodChannel dart;
    /** Whether the plug-in answered the last call, as the Dart program's awaited future needs. */
    private boolean answered;

    @Before
    public void startHost() throws Exception {
        forgetSdkInstances();
        server = GeoDataServer.start(KEY, SECRET);
        ServerUrls.apiBaseUrl = server.baseUrl();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine(activity);
        engine.getPlugins().add(new LorveriaFlutterPlugin());
        engine.getActivityControlSurface().attachToActivity(activity);
        dart = new MethodChannel(engine.getDartSide(), "lorveria_flutter");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void initPostsTheDeviceDataAndAppliesTheRemoteConfiguration() {
        server.remoteConfig().addProperty("LOCATIONS_ARRAY_BUFFER_SIZE", 250);
        server.remoteConfig().addProperty("SPT_CONFIG_PLACE_ACTIVATED", 0);

        init(KEY, SECRET, SERVER_BASED, NOT_CMP);

        GeoDataServer.Request device = server.received("POST devices/*").get(0);
        assertEquals("2.5.36-Flutter-4.2.0", device.body.get("sdkVersion").getAsString());
        assertEquals("Android", device.body.get("os").getAsString());
        assertEquals("serverBased", device.body.get("managerMode").getAsString());
        String sptId = device.path.substring("devices/".length());
        await(() -> sptId.equals(sdkPrefs().getString("SPT_ID", null)));
        SharedPreferences remote = activity.getSharedPreferences("sptRemoteParameters", Context.MODE_PRIVATE);
        assertEquals(250, remote.getInt("LOCATIONS_ARRAY_BUFFER_SIZE", 0));
        assertFalse(remote.getBoolean("SPT_CONFIG_PLACE_ACTIVATED", true));
        // Not the CMP: no consent page is asked for.
        assertTrue(server.received("POST devices/*/cmp").isEmpty());
    }

    @Test
    public void remoteNumbersSentAsSmallIntegersAreStoredAndTheLaterModulesStillApply() {
        server.remoteConfig().addProperty("TRACE_TIME_MAX", 5);
        server.remoteConfig().addProperty("LOCATIONS_ARRAY_BUFFER_SIZE", 250);
        server.remoteConfig().addProperty("SPT_WAIT_TIME", 7);

        init(KEY, SECRET, SERVER_BASED, NOT_CMP);

        SharedPreferences remote = activity.getSharedPreferences("sptRemoteParameters", Context.MODE_PRIVATE);
        await(() -> remote.getInt("LOCATIONS_ARRAY_BUFFER_SIZE", 0) == 250);
        assertEquals(5L, remote.getLong("TRACE_TIME_MAX", 0));
        await(() -> remote.getLong("SPT_WAIT_TIME", 0) == 7L);
    }

    @Test
    public void methodsWithNoValueToGiveStillAnswerTheDartSide() {
        init(KEY, SECRET, SERVER_BASED, NOT_CMP);
        assertTrue(answered);
        call("startLocationRequestProcess", null);
        assertTrue(answered);
    }

    @Test
    public void aPrepopupReportIsFollowedByOneLocationStatusOnly() {
        init(KEY, SECRET, SERVER_BASED, NOT_CMP);

        new LocDialogApi().reportPrepopup(activity, false);

        await(() -> !server.received("POST devices/*/location_requests/*").isEmpty());
        JsonObject status = server.received("POST devices/*/location_requests/*").get(0).body;
        assertNotNull(status.get("locationStatus"));
        // The server answers the status post with its id too: that ends the exchange.
        long until = System.currentTimeMillis() + 1_000;
        await(() -> System.currentTimeMillis() > until);
        assertEquals(1, server.received("POST devices/*/location_requests").size());
        assertEquals(1, server.received("POST devices/*/location_requests/*").size());
    }

    @Test
    public void locationsAreSentAndAStayIsSentAsAVisit() {
        server.remoteConfig().addProperty("LOGS_REQUEST_SEND_TIME_INTERVAL", 0);
        init(KEY, SECRET, SERVER_BASED, NOT_CMP);

        long start = System.currentTimeMillis() - 3_600_000;
        deliverLocation(45.7640, 4.8357, start);
        awaitLocationsSent(1);
        // A fix 2 s after the last one is taken for the same and dropped.
        deliverLocation(45.7641, 4.8358, start + 2_000);
        deliverLocation(45.7641, 4.8358, start + 300_000);
        awaitLocationsSent(2);
        deliverLocation(45.7640, 4.8356, start + 600_000);
        awaitLocationsSent(3);
        assertTrue(server.received("POST visits").isEmpty());

        // Leaving: the 10 minutes spent there are sent as a visit.
        deliverLocation(45.8100, 4.9000, start + 900_000);
        await(() -> !server.received("POST visits").isEmpty());
        JsonObject visit = server.received("POST visits").get(0).body.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("600000", visit.get("duration").getAsString());
        assertEquals(45.764, visit.get("latitude").getAsDouble(), 0.001);
        assertEquals(3, visit.getAsJsonArray("locations").size());
        JsonObject location = server.received("POST locations").get(0).body.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(45.764, location.get("latitude").getAsDouble(), 1e-6);
        assertEquals(64, location.get("eventId").getAsString().length());
    }

    @Test
    public void aStayAfterALongGapIsSentAsAVisitOfItsOwn() {
        server.remoteConfig().addProperty("LOGS_REQUEST_SEND_TIME_INTERVAL", 0);
        init(KEY, SECRET, SERVER_BASED, NOT_CMP);

        long start = System.currentTimeMillis() - 5 * 3_600_000;
        stay(45.7640, 4.8357, start, 0);
        // Three hours later, at another place, the device stays ten minutes, then leaves.
        long later = start + 3 * 3_600_000;
        stay(45.8100, 4.9000, later, 3);
        deliverLocation(45.7000, 4.7000, later + 900_000);
        awaitGeoDataSent(7);

        List<JsonObject> visits = new ArrayList<>();
        for (GeoDataServer.Request request : server.received("POST visits")) {
            request.body.getAsJsonArray("data").forEach(visit -> visits.add(visit.getAsJsonObject()));
        }
        assertEquals(2, visits.size());
        assertEquals(45.764, visits.get(0).get("latitude").getAsDouble(), 0.001);
        assertEquals("600000", visits.get(0).get("duration").getAsString());
        assertEquals(45.810, visits.get(1).get("latitude").getAsDouble(), 0.001);
        assertEquals("600000", visits.get(1).get("duration").getAsString());
        assertEquals(3, visits.get(1).getAsJsonArray("locations").size());
    }

    @Test
    public void theConsentPageShowsAndTheChoicesMadeThereArePosted() throws Exception {
        init(KEY, SECRET, SERVER_BASED, AT_LAUNCH);

        // At launch the SDK shows the server's consent page.
        CmpWebViewActivity page = awaitConsentPage();
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webViewOf(page)).getLastLoadDataWithBaseURL();
        assertEquals(server.baseUrl() + "consent/geo-consent-3", loaded.baseUrl);
        assertTrue(loaded.data.contains("Local media partner"));
        press(page, loaded.data, "accept");

        await(() -> server.received("POST devices/*/consents**").size() == 1);
        JsonObject accepted = server.received("POST devices/*/consents**").get(0).body;
        assertEquals("accept", accepted.get("finalAction").getAsString());
        assertTrue(JsonParser.parseString(accepted.get("consents").getAsString()).getAsJsonObject().get("vendor_partner_media").getAsBoolean());
        assertTrue((Boolean) call("consentForCustomVendor", Collections.singletonMap("key", "vendor_partner_media")));
        assertTrue((Boolean) call("consentForCustomPurpose", Collections.singletonMap("key", "purpose_products")));
        assertTrue(LorveRia.getGeoDataConsent(activity));
        assertTrue(ConsentsManager.hasGeoDataConsent(activity));

        // The settings open the page again; refusing there takes the consents back.
        call("openCMPSettings", null);
        CmpWebViewActivity settings = awaitConsentPage();
        press(settings, shadowOf(webViewOf(settings)).getLastLoadDataWithBaseURL().data, "refuse");

        await(() -> server.received("POST devices/*/consents**").size() == 2);
        GeoDataServer.Request refused = server.received("POST devices/*/consents**").get(1);
        assertTrue(refused.path.endsWith("/consents/geo-consent-3"));
        assertEquals("deny", refused.body.get("finalAction").getAsString());
        assertFalse((Boolean) call("consentForCustomVendor", Collections.singletonMap("key", "vendor_partner_media")));
        assertFalse(LorveRia.getGeoDataConsent(activity));
        assertFalse(ConsentsManager.hasGeoDataConsent(activity));
    }

    /** The WebView, with its remote debugging switch recorded. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = RecordingWebView.class)
    public void theConsentPageOfABuildThatIsNotDebuggableCannotBeInspected() throws Exception {
        activity.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        RecordingWebView.debugging = null;
        init(KEY, SECRET, SERVER_BASED, AT_LAUNCH);

        awaitConsentPage();
        assertEquals(Boolean.FALSE, RecordingWebView.debugging);
    }

    @Test
    public void localChannelsOfTheAreaFoundAreBroadcast() {
        init(KEY, SECRET, SERVER_BASED, NOT_CMP);
        List<List<String>> broadcasts = new ArrayList<>();
        SPTLocalChannels.registerBroadcastReceiver(activity, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringArrayListExtra(SPTLocalChannels.EXTRA_CHANNELS_LIST_KEY));
            }
        });

        long start = System.currentTimeMillis() - 3_600_000;
        deliverLocation(45.7640, 4.8357, start);
        await(() -> broadcasts.size() == 1);
        assertEquals(List.of("france3-rhone-alpes", "tl7-lyon"), broadcasts.get(0));
        GeoDataServer.Request find = server.received("GET 2.0/areas/find").get(0);
        assertEquals("45.764", find.query.get("latitude"));

        // Geneva is another country: no French channels.
        deliverLocation(46.2044, 6.1432, start + 600_000);
        await(() -> broadcasts.size() == 2);
        assertEquals(List.of(), broadcasts.get(1));
        // The channel list is fetched once and kept.
        assertEquals(1, server.received("GET localChannel.json").size());
    }

    @Test
    public void locationPermissionIsAskedOnDemandOnly() {
        init(KEY, SECRET, SERVER_BASED, NOT_CMP);
        ShadowActivity shadowActivity = shadowOf(activity);

        call("startLocationRequestProcess", null);
        assertNull(shadowActivity.getLastRequestedPermission());

        init(KEY, SECRET, ON_DEMAND, NOT_CMP);
        call("startLocationRequestProcess", null);
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        assertEquals(44245, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        assertTrue(LocPermissionManager.Companion.isOnDemandBg(activity));

        // The user allows it while in use; the host hands the result to the SDK, which posts the
        // new status.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LorveRia.updatePermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        await(() -> server.received("POST devices/*").size() == 2);
        JsonObject reposted = server.received("POST devices/*").get(1).body;
        assertEquals("WHEN_IN_USE", reposted.get("locationStatus").getAsString());
        assertFalse(reposted.get("locationAuthorized").getAsBoolean());

        // Granted: asking again requests nothing.
        call("startLocationRequestProcess", null);
        assertSame(request, shadowActivity.getLastRequestedPermission());
    }

    @Test
    public void aRefusedKeyStopsTheSdkAndItsErrorIsReportedAtTheNextStart() throws Exception {
        init(KEY, "wrong-secret", SERVER_BASED, AT_LAUNCH, false);
        await(() -> !server.refused().isEmpty());
        await(() -> sdkPrefs().getString("spt_error_array", "").contains("401"));
        assertTrue(server.received().isEmpty());
        assertFalse(sdkPrefs().contains("SPT_ID"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The app starts again with the right secret: the device is posted, then the errors kept.
        forgetSdkInstances();
        init(KEY, SECRET, SERVER_BASED, NOT_CMP);
        await(() -> !server.received("POST devices_errors").isEmpty());
        JsonArray batch = server.received("POST devices_errors").get(0).body.getAsJsonArray("batch");
        JsonObject error = batch.get(0).getAsJsonObject();
        assertEquals("Android HttpError", error.get("type").getAsString());
        assertEquals(401, error.getAsJsonObject("extra").get("statusCode").getAsInt());
        assertTrue(error.get("message").getAsString().contains("devices/"));
        await(() -> sdkPrefs().getString("spt_error_array", "").equals("[]"));
    }

    // region host and Dart

    private void init(String apiKey, String apiSecret, int locationRequestMode, int cmpMode) {
        init(apiKey, apiSecret, locationRequestMode, cmpMode, true);
    }

    private void init(String apiKey, String apiSecret, int locationRequestMode, int cmpMode, boolean awaitDevice) {
        int posted = server.received("POST devices/*").size();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("apiKey", apiKey);
        arguments.put("apiSecret", apiSecret);
        arguments.put("locationRequestMode", locationRequestMode);
        arguments.put("cmpMode", cmpMode);
        arguments.put("sdkVersion", "4.2.0");
        call("init", arguments);
        if (awaitDevice && posted == 0) {
            await(() -> server.received("POST devices/*").size() > posted);
        }
    }

    /**
     * Calls the plug-in's method as the Dart program does and waits for its answer (null for the
     * methods that have no value to give).
     */
    private Object call(String method, Object arguments) {
        Object[] answer = new Object[1];
        answered = false;
        dart.invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
                answered = true;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                fail(method + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                fail(method + " not implemented");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        if (method.startsWith("consentFor")) {
            await(() -> answered);
        }
        return answer[0];
    }

    /** What the fused location provider hands the SDK's receiver. */
    private void deliverLocation(double latitude, double longitude, long time) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12f);
        location.setTime(time);
        Intent intent = new Intent(activity, LocationReceiver.class);
        intent.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(List.of(location)));
        new LocationReceiver().onReceive(activity, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ten minutes at one place: three fixes five minutes apart, each sent before the next. */
    private void stay(double latitude, double longitude, long from, int sentBefore) {
        for (int i = 0; i < 3; i++) {
            deliverLocation(latitude + 0.0001 * (i % 2), longitude + 0.0001 * (i % 2), from + i * 300_000L);
            awaitGeoDataSent(sentBefore + i + 1);
        }
    }

    /** Until the server has that many locations and the SDK has none left to send. */
    private void awaitLocationsSent(int count) {
        await(() -> locationsPosted() == count && "[]".equals(sdkPrefs().getString("SPT_GEODATA_PENDING_LOCATIONS", "")));
    }

    /** Until the server has that many locations and the SDK has no location or visit left to send. */
    private void awaitGeoDataSent(int count) {
        awaitLocationsSent(count);
        await(() -> "[]".equals(sdkPrefs().getString("SPT_GEODATA_PENDING_VISITS", "[]")));
    }

    private int locationsPosted() {
        int count = 0;
        for (GeoDataServer.Request request : server.received("POST locations")) {
            count += request.body.getAsJsonArray("data").size();
        }
        return count;
    }

    private CmpWebViewActivity awaitConsentPage() {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CmpWebViewActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(CmpWebViewActivity.class, started[0]).setup().get();
    }

    private static WebView webViewOf(CmpWebViewActivity page) {
        return page.findViewById(com.lorveria.R.id.cmp_webview);
    }

    /**
     * Presses the page's button as its script would: the button names its choice, whose arguments
     * the page holds in its "choices" block, and the choice goes to the SDK's "mobileInterface".
     */
    private static void press(CmpWebViewActivity page, String html, String buttonId) throws Exception {
        Matcher button = Pattern.compile("<button id=\"" + buttonId + "\" onclick=\"choose\\('(\\w+)'\\)\"").matcher(html);
        assertTrue(button.find());
        Matcher choices = Pattern.compile("<script type=\"application/json\" id=\"choices\">(.*?)</script>").matcher(html);
        assertTrue(choices.find());
        JsonArray arguments = JsonParser.parseString(choices.group(1)).getAsJsonObject().getAsJsonArray(button.group(1));
        Object mobileInterface = shadowOf(webViewOf(page)).getJavascriptInterface("mobileInterface");
        assertNotNull(mobileInterface);
        Method method = mobileInterface.getClass().getMethod(button.group(1), String.class, String.class, String.class, String.class);
        method.setAccessible(true);
        method.invoke(mobileInterface, arguments.get(0).getAsString(), arguments.get(1).getAsString(),
                arguments.get(2).getAsString(), arguments.get(3).getAsString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences sdkPrefs() {
        return activity.getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE);
    }

    /** Runs the main thread (and its clock) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The SDK keeps its instances for the life of the process; each test is a new start of the app.
     */
    private static void forgetSdkInstances() throws Exception {
        clear(ProximityManager.class, "instance");
        clear(ProximityManager.class, "mContext");
        clear(RemoteParams.class, "instance");
        clear(SystemState.class, "instance");
        clear(CmpManager2.class, "instance");
        clear(VisitManager.class, "instance");
        clear(TraceManager.class, "instance");
        clear(AbstractLocationManager.class, "instance");
        clear(ConsentsManager.class, "preInitValue");
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    // endregion
}
