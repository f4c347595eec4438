package com.telsavel.android.viamichelinmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garvetor.analytics.MTPTracker;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;
import java.util.List;

import stubserver.CollectorServer;
import stubserver.StubServer;

/** The oldest app's audience trackers, which its Application adds: the splash screen's view reaches each of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TelsaVelMobileApplication.class)
public class OldestAppTrackersTest {

    @Test
    public void theSplashScreensViewReachesEachAudienceMeasurement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CollectorServer statistics = new CollectorServer();
        statistics.start(0);
        // the measurement's end point is the one the app gives (its mobile static host, a setting on localhost)
        CollectorServer measurement = new CollectorServer();
        measurement.start(URI.create("http://" + app.getString(R.string.notDeprecatedBaseUrlMobileStatic)).getPort());
        MTPTracker.statisticsServerUrl = statistics.baseUrl();
        try {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();

            JSONObject mtp = launched(statistics);
            assertEquals(app.getPackageName(), mtp.getString("application"));
            assertEquals("VIEW", mtp.getString("type"));
            assertTrue(mtp.getString("visitor").length() > 0);
            JSONObject mediametrie = launched(measurement);
            assertEquals("MEDIAMETRIE_APP_NAME", mediametrie.getString("application"));
            assertEquals("/static/hits", measurement.hits().get(0).path);
            boolean comScoreView = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("comScore")) {
                comScoreView |= item.msg.startsWith("view COMSCORE_APP_NAME") && item.msg.contains("name=app.launched");
            }
            assertTrue(comScoreView);
        } finally {
            statistics.stop();
            measurement.stop();
        }
    }

    /** The app.launched hit that the collector received (the hits are sent on a thread of their own). */
    private static JSONObject launched(CollectorServer collector) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<StubServer.Received> hits = collector.hits();
            for (StubServer.Received hit : hits) {
                JSONObject body = new JSONObject(hit.body);
                if (body.getJSONObject("labels").getString("name").equals("app.launched")) return body;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no app.launched hit in " + collector.hits());
    }
}
