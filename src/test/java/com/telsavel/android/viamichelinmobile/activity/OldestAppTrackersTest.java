package com.telsavel.android.viamichelinmobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        // where the app's settings send the hits: the statistics server (R.string.statisticsServerUrl) and the
        // measurement's end point (R.string.notDeprecatedBaseUrlMobileStatic), one collector on this machine
        CollectorServer collector = new CollectorServer();
        collector.start(URI.create(app.getString(R.string.statisticsServerUrl)).getPort());
        try {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();

            JSONObject mtp = launched(collector, "/hits");
            assertEquals(app.getPackageName(), mtp.getString("application"));
            assertEquals("VIEW", mtp.getString("type"));
            assertTrue(mtp.getString("visitor").length() > 0);
            JSONObject mediametrie = launched(collector, "/static/hits");
            assertEquals("MEDIAMETRIE_APP_NAME", mediametrie.getString("application"));
            boolean comScoreView = false;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("comScore")) {
                comScoreView |= item.msg.startsWith("view COMSCORE_APP_NAME") && item.msg.contains("name=app.launched");
            }
            assertTrue(comScoreView);
        } finally {
            collector.stop();
        }
    }

    /** The app.launched hit that the collector received at the path (the hits are sent on a thread of their own). */
    private static JSONObject launched(CollectorServer collector, String path) throws Exception {
        for (int i = 0; i < 200; i++) {
            List<StubServer.Received> hits = collector.hits();
            for (StubServer.Received hit : hits) {
                JSONObject body = new JSONObject(hit.body);
                if (hit.path.equals(path) && body.getJSONObject("labels").getString("name").equals("app.launched")) return body;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no app.launched hit at " + path + " in " + collector.hits());
    }
}
