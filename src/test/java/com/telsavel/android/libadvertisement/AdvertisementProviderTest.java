package com.telsavel.android.libadvertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.sylario.adinapps.model.parsing.AdvertisingParser;
import com.sylario.adinapps.model.parsing.SettingsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The oldest version's ad manager, as its screens get it for their banner: the ad SDKs here have no ad to show. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementProviderTest {

    private final List<String> events = new ArrayList<>();

    private final AdvertisementManager.AdvertisementManagerListener listener = new AdvertisementManager.AdvertisementManagerListener() {
        @Override
        public void onAdReceived(AdvertisementManager manager) {
            events.add("received");
        }

        @Override
        public void onAdFailed(AdvertisementManager manager) {
            events.add("failed");
        }

        @Override
        public void onAdShown(AdvertisementManager manager) {
            events.add("shown");
        }

        @Override
        public void onAdRemoved(AdvertisementManager manager) {
            events.add("removed");
        }
    };

    private AdvertisementManager bannerIn(Locale locale, LinearLayout container) {
        Locale.setDefault(locale);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertisementManager manager = AdvertisementProvider.getAdvertisementManager(activity, container, listener);
        manager.requestAdvertisement(AdvertisementManager.AD_TYPE_BANNER);
        return manager;
    }

    @Test
    public void bannerOfEachConfiguredAdServerIsNoneAndTheSpaceIsFreedAfterTenSeconds() {
        // as TelsaVelMobileApplication configures the ad servers: SmartAdServer for Italian, DFP for French
        AdvertisementProvider.addSmartAdServerConfigForLocale("it", 1234, "5678", 11, "9012", 12);
        AdvertisementProvider.setGoogleDfpConfig("/6499/interstitial", "/6499/banner");

        LinearLayout italian = new LinearLayout(Robolectric.buildActivity(Activity.class).get());
        AdvertisementManager smart = bannerIn(Locale.ITALY, italian);
        assertTrue(smart instanceof SmartAdServerManager);
        assertEquals("[failed]", events.toString());
        assertEquals(0, italian.getChildCount());

        events.clear();
        LinearLayout french = new LinearLayout(Robolectric.buildActivity(Activity.class).get());
        AdvertisementManager dfp = bannerIn(Locale.FRANCE, french);
        assertTrue(dfp instanceof GoogleDfpManager);
        dfp.showAdvertisement(french);
        assertEquals("[failed]", events.toString());

        events.clear();
        AdvertisementManager plain = bannerIn(Locale.GERMANY, new LinearLayout(Robolectric.buildActivity(Activity.class).get()));
        assertEquals(AdvertisementManager.class, plain.getClass());
        assertEquals("[]", events.toString());
        // each request frees its space after 10 s, unless the screen is destroyed first
        dfp.onActivityDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdvertisementManager.AD_TIMEOUT));
        assertEquals("[removed, removed]", events.toString());
    }

    @Test
    public void dfpBannerShownAgainOnARefreshedAdStaysOnce() {
        AdvertisementProvider.setGoogleDfpConfig("/6499/interstitial", "/6499/banner");
        LinearLayout french = new LinearLayout(Robolectric.buildActivity(Activity.class).get());
        AdvertisementManager dfp = bannerIn(Locale.FRANCE, french);
        // a screen shows the banner on each ad received, and the banner gets a new ad on each refresh
        dfp.showAdvertisement(french);
        dfp.showAdvertisement(french);
        assertEquals(1, french.getChildCount());
    }

    @Test
    public void adSettingsOfNoDownloadedDataAreNone() throws Exception {
        SettingsParser parser = new SettingsParser();
        parser.parse(null);
        assertNull(parser.getSettings());
    }

    @Test
    public void videoAdTakesItsWidestFileNarrowerThanTheScreenOrElseItsNarrowest() throws Exception {
        assertEquals("https://ads/640.mp4", videoOf(800, 640, 320, 1280));
        assertEquals("https://ads/1280.mp4", videoOf(800, 1920, 1280));
    }

    /** The video file that a video ad with files of these widths plays on a screen of this width. */
    private static String videoOf(int screenWidth, int... widths) throws Exception {
        StringBuilder xml = new StringBuilder("<VAST><Ad><InLine><Creatives><Creative><Linear><MediaFiles>");
        for (int width : widths) {
            xml.append("<MediaFile width=\"").append(width).append("\">https://ads/").append(width).append(".mp4</MediaFile>");
        }
        xml.append("</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        AdvertisingParser parser = new AdvertisingParser("preroll");
        parser.parse(xml.toString().getBytes(StandardCharsets.UTF_8), screenWidth);
        return parser.getAdvertising().getvUrl();
    }
}
