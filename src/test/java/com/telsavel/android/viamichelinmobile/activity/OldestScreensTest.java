package com.telsavel.android.viamichelinmobile.activity;

import com.telsavel.android.viamichelinmobile.AppTestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.ListFragment;

import com.garvetor.account.activity.MichelinCollectionActivity;
import com.garvetor.account.model.MichelinMobilityApp;
import com.squareup.picasso.PicassoProvider;
import com.telsavel.android.libmymichelinaccount.app.WelcomeActivity;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.garvetor.account.activity.MyReviewsActivity;
import com.garvetor.account.model.Review;
import com.telsavel.android.libmymichelinaccount.app.FavoritesActivity;
import com.telsavel.android.libmymichelinaccount.app.HomeActivity;
import com.telsavel.android.libmymichelinaccount.app.MyMediasActivity;
import com.telsavel.android.libmymichelinaccount.app.SpecListActivity;
import com.telsavel.android.libmymichelinaccount.app.VehicleFormActivity;
import com.telsavel.android.libmymichelinaccount.app.VehiclesActivity;
import com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity;
import com.telsavel.android.libmymichelinaccount.app.form.EditProfileActivity;
import com.telsavel.android.libmymichelinaccount.app.form.MoreAboutYouActivity;
import com.telsavel.android.libmymichelinaccount.app.form.SignUpActivity;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.business.Contact;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.RichPoi;
import com.telsavel.android.viamichelinmobile.fragment.LocationChooserDialogFragment;
import com.telsavel.android.viamichelinmobile.service.AdInMapService;
import com.telsavel.android.viamichelinmobile.view.AppMapView;
import com.telsavel.android.viamichelinmobile.view.ItineraryOptionsView;
import com.telsavel.android.viamichelinmobile.tablet.TabletMapActivity;
import com.telsavel.android.viamichelinmobile.view.LocationView;

import com.telsavel.android.libmapmichelin.MapViewTilesTest;
import com.telsavel.android.libmapmichelin.map.MapView;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.url.APIURL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import oldserver.MapServer;
import oldserver.OldServers;

/** The oldest version's screens, with its own Application, against the replacement front server. */
@RunWith(RobolectricTestRunner.class)
// the map's surface as MapViewTilesTest gives it (Robolectric's surface holder has no frame)
@Config(application = TelsaVelMobileApplication.class, shadows = MapViewTilesTest.ShadowScreenSurfaceView.class)
public class OldestScreensTest {

    /** The device's address book, empty: the search screens read the contacts' addresses. */
    public static final class EmptyAddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Robolectric.buildContentProvider(EmptyAddressBook.class).create(ContactsContract.AUTHORITY);
        // the manifest's Picasso provider, as a device creates it (Robolectric only when asked): it hands Picasso the context
        Robolectric.setupContentProvider(PicassoProvider.class);
        // the app's host settings (R.string.smegBaseUrl, deprecatedBaseURL and baseUrlMobileStatic, read by
        // TelsaVelMobileApplication) point at the replacements
        APIURL.defaultUrlBase = OldServers.shared().front.host();
        APIRestRequest.defaultUrlBase = OldServers.shared().account.host();
        APIURL.mobileStaticUrlBase = OldServers.shared().map.host();
        AppTestHost.INSTANCE.androidContentHandling();
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    @Test
    public void splashScreenLeadsToTheMapWhereAnAddressIsSearched() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.splash_screen_version)).getText().toString());
        MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
        assertTrue(map.appMapView.isShown());
        assertTrue(!map.isItineraryDefined());
        // the ad-in-map service that the map starts, run as the system runs a started service: the partner's
        // configuration, then its pictures, then its button in the POI bar
        Intent adInMap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AdInMapService.class.getName(), adInMap.getComponent().getClassName());
        Robolectric.buildService(AdInMapService.class, adInMap).create().startCommand(0, 1);
        waitFor(() -> map.findViewById(R.id.adinmaps_toogle).isShown());

        // the map's own search: the address typed in its search field is geocoded and the map goes there
        shadowOf(map).clickMenuItem(R.id.map_menu_search);
        shadowOf(Looper.getMainLooper()).idle();
        searchView(map.getWindow().getDecorView()).setQuery("Tours", true);
        waitFor(() -> Math.abs(map.appMapView.getMapView().getPosition().getLatitude() - 47.39) < 0.05);
        assertEquals(0.69, map.appMapView.getMapView().getPosition().getLongitude(), 0.05);
        // the map's history lists the address searched (after the list's banner)
        shadowOf(map).clickMenuItem(R.id.map_menu_history);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("37000 Tours"), AppTestHost.INSTANCE.shownTexts(map.findViewById(android.R.id.list)));
        // the first touch on the map after the search
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        map.appMapView.getMapView().dispatchTouchEvent(touch);
        touch.recycle();
    }

    @Test
    public void adInMapPicturesMissingOnALaterDownloadLeaveTheDownloadToDo() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            AdInMapService first = Robolectric.buildService(AdInMapService.class).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(first).isStoppedBySelf());
            assertFalse(AdInMapService.shouldDownloadConf(RuntimeEnvironment.getApplication()));
            // in German, the partner's configuration comes but its pictures are gone
            Locale.setDefault(Locale.GERMANY);
            OldServers.shared().map.adInMapPicturesGone = true;
            AdInMapService second = Robolectric.buildService(AdInMapService.class).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(second).isStoppedBySelf());
            assertTrue(AdInMapService.shouldDownloadConf(RuntimeEnvironment.getApplication()));
        } finally {
            OldServers.shared().map.adInMapPicturesGone = false;
            Locale.setDefault(locale);
        }
    }

    /** Up as a device goes up (Robolectric's Activity.navigateUpTo does nothing): the parent opens, the screen goes. */
    @Implements(Activity.class)
    public static final class ShadowUpActivity extends ShadowActivity {
        @RealObject private Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            activity.startActivity(upIntent);
            activity.finish();
            return true;
        }
    }

    @Test
    // the apps' client (Retrofit 1.9 on OkHttp 2) trusts the default trust store, as the reviews' client does
    @ConscryptMode(ConscryptMode.Mode.OFF)
    @Config(shadows = ShadowUpActivity.class)
    public void drawerOpensTheMapsOtherScreens() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ListView drawer = map.findViewById(R.id.left_drawer);
        List<Intent> started = new ArrayList<>();
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            drawer.performItemClick(null, i, i);
            // the POI lists open once the server has told how many of their kind it has (the map shows none)
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = shadowOf(map).getNextStartedActivity()) != null);
            started.add(next[0]);
            opened.add(started.get(i).getComponent().getClassName());
        }
        // itinerary, hotels, restaurants, sights, account, the other apps, about
        assertEquals(Arrays.asList(ItineraryActivity.class.getName(), PoiListActivity.class.getName(),
                PoiListActivity.class.getName(), PoiListActivity.class.getName(), WelcomeActivity.class.getName(),
                MichelinCollectionActivity.class.getName(), AboutActivity.class.getName()), opened);
        // signed out, the account opens on its welcome, which leads to the log-in and sign-up forms
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, started.get(4)).setup().get();
        welcome.findViewById(R.id.welcome_log_in).performClick();
        Intent logIn = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), logIn.getComponent().getClassName());
        // the form's up button goes up to the welcome (its parent in the manifest)
        ConnectionActivity form = Robolectric.buildActivity(ConnectionActivity.class, logIn).setup().get();
        assertTrue(shadowOf(form).clickMenuItem(android.R.id.home));
        assertEquals(WelcomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        welcome.findViewById(R.id.welcome_sign_up).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // the other apps: the group's apps but this one, from the mobile static host (its resource names a port)
        MapServer staticHost = OldServers.shared().mapOn(
                URI.create("https://" + map.getString(R.string.baseUrlMobileStatic)).getPort());
        try {
            MichelinCollectionActivity apps = Robolectric.buildActivity(MichelinCollectionActivity.class, started.get(5)).setup().get();
            ListView list = apps.findViewById(android.R.id.list);
            waitFor(() -> list.getCount() == 2);
            assertEquals("Guide Telsavel", ((MichelinMobilityApp) list.getItemAtPosition(0)).getTitle());
            assertEquals("Voyage Telsavel", ((MichelinMobilityApp) list.getItemAtPosition(1)).getTitle());
            assertEquals(View.GONE, apps.findViewById(R.id.collection_message).getVisibility());
        } finally {
            staticHost.stop();
        }
    }

    @Test
    public void drawersHotelsListTheHotelsThatTheMapShows() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // the REST host setting again (the map's account facade set it from the app's resource)
        APIRestRequest.defaultUrlBase = OldServers.shared().account.host();
        // what the window does once the map's surface exists
        MapView surface = map.appMapView.getMapView();
        MapViewTilesTest.width = surface.getWidth();
        MapViewTilesTest.height = surface.getHeight();
        surface.surfaceCreated(surface.getHolder());
        surface.surfaceChanged(surface.getHolder(), PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        shadowOf(map).clickMenuItem(R.id.map_menu_search);
        shadowOf(Looper.getMainLooper()).idle();
        searchView(map.getWindow().getDecorView()).setQuery("Paris", true);
        map.findViewById(R.id.hotels_toggle).performClick();
        // Paris's two hotels, one group on the map of Paris
        waitFor(() -> !map.appMapView.getMapView().getAnnotations(AppMapView.TYPE_POI_ANNOTATION).isEmpty());
        ((ListView) map.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        Intent next = shadowOf(map).getNextStartedActivity();
        PoiListActivity list = Robolectric.buildActivity(PoiListActivity.class, next).setup().get();
        waitFor(() -> list.getListView().getAdapter().getCount() == 2);
        assertEquals("Hôtel du Louvre", ((RichPoi) list.getListView().getAdapter().getItem(0)).getEncodedName());

        // no sight on the map: the sights list counts those that the server has and lists them nearest the map's
        // centre first; its header shows the server's count, with nothing more to pull
        ((ListView) map.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        Intent[] sightsList = new Intent[1];
        waitFor(() -> (sightsList[0] = shadowOf(map).getNextStartedActivity()) != null);
        PoiListActivity sights = Robolectric.buildActivity(PoiListActivity.class, sightsList[0]).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, sights.getListView().getAdapter().getCount());
        assertEquals("2", ((TextView) sights.findViewById(R.id.totalPoiText)).getText().toString());
        assertEquals("Cathédrale Notre-Dame", ((RichPoi) sights.getListView().getAdapter().getItem(0)).getEncodedName());
    }

    @Test
    public void drawersAboutShowsItsPage() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        ((ListView) map.findViewById(R.id.left_drawer)).performItemClick(null, 6, 6);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
        WebView page = about.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>About</h1>"));
    }

    private static SearchView openSearch(ItineraryActivity form, int fieldId) {
        ((LocationView) form.findViewById(fieldId)).getLocationTextView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return searchView(form.getWindow().getDecorView());
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void typedAddressIsCompletedAndChosen() throws Exception {
        ItineraryActivity form = Robolectric.buildActivity(ItineraryActivity.class).setup().get();
        SearchView search = openSearch(form, R.id.departureLocationView);
        search.setQuery("orlé", false);
        ListView list = form.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() > 1 && list.getItemAtPosition(1) instanceof Contact);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Orléans, 45000, Centre-Val de Loire, France",
                ((LocationView) form.findViewById(R.id.departureLocationView)).getTextValue());
    }

    @Test
    public void mapsChoiceBetweenTwoPlacesOutlivesTheScreensRecreation() throws Exception {
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class).setup();
        MapActivity map = screen.get();
        shadowOf(map).clickMenuItem(R.id.map_menu_search);
        shadowOf(Looper.getMainLooper()).idle();
        // two towns named: the map asks which one is meant
        searchView(map.getWindow().getDecorView()).setQuery("Blois Tours", true);
        waitFor(() -> map.getSupportFragmentManager().findFragmentByTag("locationChooserFragment") != null);
        // the screen turned: made anew, it still asks, with both towns
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        LocationChooserDialogFragment chooser = (LocationChooserDialogFragment)
                screen.get().getSupportFragmentManager().findFragmentByTag("locationChooserFragment");
        assertEquals(2, chooser.getListView().getAdapter().getCount());
    }

    @Test
    public void mapsItineraryFormSearchesTheTypedDeparture() throws Exception {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        shadowOf(map).clickMenuItem(R.id.map_menu_iti);
        shadowOf(Looper.getMainLooper()).idle();
        // the first row's address: the departure
        map.findViewById(R.id.locationEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        searchView(map.getWindow().getDecorView()).setQuery("blo", false);
        ListView list = ((ListFragment) map.getSupportFragmentManager().findFragmentByTag("itiAddressSearchFragment")).getListView();
        waitFor(() -> list.getAdapter().getCount() > 1 && list.getItemAtPosition(1) instanceof Contact);
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blois, 41000, Centre-Val de Loire, France",
                ((TextView) map.findViewById(R.id.locationEdit)).getText().toString());
    }

    @Test
    public void clearedItineraryFormNoLongerAvoidsTolls() throws Exception {
        ItineraryActivity form = Robolectric.buildActivity(ItineraryActivity.class).setup().get();
        form.findViewById(R.id.avoidTolls).performClick();
        form.findViewById(R.id.clearItineraryButton).performClick();
        assertFalse(((ItineraryOptionsView) form.findViewById(R.id.itineraryOptionsView)).getItineraryOptions().isAvoidTolls());
    }

    @Test
    public void itineraryIsComputedAndShownOnTheMap() throws Exception {
        ItineraryActivity form = Robolectric.buildActivity(ItineraryActivity.class).setup().get();
        openSearch(form, R.id.departureLocationView).setQuery("Paris", true);
        shadowOf(Looper.getMainLooper()).idle();
        openSearch(form, R.id.destinationLocationView).setQuery("Tours", true);
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.itineraryValidButton).performClick();
        Intent[] map = new Intent[1];
        waitFor(() -> (map[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(MapActivity.class.getName(), map[0].getComponent().getClassName());
        List<Itinerary> itineraries = map[0].getParcelableArrayListExtra(MapActivity.ITINERARIES);
        assertEquals(2, itineraries.size());
        MapActivity shown = Robolectric.buildActivity(MapActivity.class, map[0]).setup().get();
        assertTrue(shown.isItineraryDefined());
        assertEquals(View.VISIBLE, shown.suggestedRouteView.getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void tabletOpensItsMap() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TabletMapActivity.class.getName(), next.getComponent().getClassName());
        TabletMapActivity map = Robolectric.buildActivity(TabletMapActivity.class, next).setup().get();
        assertTrue(map.appMapView.isShown());
        // its tabs (location history, itinerary) and the containers floating over the map
        assertEquals(2, map.getSupportActionBar().getTabCount());
        assertTrue(map.findViewById(R.id.tab_container).getLayoutParams() instanceof RelativeLayout.LayoutParams);
    }

    /** The account library opened as the map opens it, on the replacement account server. */
    private static Activity openAccountLibrary() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new MMAFacade(host, OldServers.shared().account.host(), "KEY");
        return host;
    }

    private static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    @Test
    public void accountFormsSignUpAndLogInOnTypedInput() throws Exception {
        openAccountLibrary();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.form_user_name, "lmoreau");
        type(signUp, R.id.email, "lea.moreau@example.org");
        type(signUp, R.id.form_password, "Tours1848");
        signUp.findViewById(R.id.form_terms_of_use_validation_layout).performClick();
        signUp.findViewById(R.id.validate_button).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(signUp).getNextStartedActivity()) != null);
        assertEquals(MoreAboutYouActivity.class.getName(), next[0].getComponent().getClassName());

        // the new account logs in through the log-in form
        SessionHelper.getInstance().setAccount(null);
        ConnectionActivity logIn = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        type(logIn, R.id.email, "lea.moreau@example.org");
        type(logIn, R.id.form_password, "Tours1848");
        logIn.findViewById(R.id.form_remember_me_layout).performClick();
        logIn.findViewById(R.id.validate_button).performClick();
        waitFor(() -> SessionHelper.getInstance().isAccountLoaded());
        assertEquals("lmoreau", SessionHelper.getInstance().getAccount().getPseudo());

        // the log-in opens the account's home, whose rows open the profile, favourites, vehicles, reviews and pictures
        Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = shadowOf(logIn).getNextStartedActivity()) != null);
        // the home asks the favourites' menu and its apps' icons of the mobile static host (its resource names a port)
        MapServer staticHost = OldServers.shared().mapOn(URI.create("https://" + logIn.getString(R.string.baseUrlMobileStatic)).getPort());
        HomeActivity homeScreen;
        try {
            homeScreen = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().visible().get();
            waitFor(() -> APIFavoriteMenuConfig.getIconBitmap().values().stream().anyMatch(icon -> icon != null));
        } finally {
            staticHost.stop();
        }
        assertEquals(Arrays.asList("lmoreau", "My profile", "My favorites", "My vehicles", "My reviews", "My pictures",
                "Log out"), AppTestHost.INSTANCE.shownTexts(homeScreen.findViewById(android.R.id.content)));
        List<String> rows = new ArrayList<>();
        for (int row : new int[] {R.id.access_profile, R.id.access_favorites, R.id.access_vehicles, R.id.access_myreviews,
                R.id.access_mypictures}) {
            assertTrue(homeScreen.findViewById(row).performClick());
            rows.add(shadowOf(homeScreen).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList(EditProfileActivity.class.getName(), FavoritesActivity.class.getName(),
                VehiclesActivity.class.getName(), MyReviewsActivity.class.getName(), MyMediasActivity.class.getName()), rows);

        // the next start, with no session: the map takes the account that the log-in remembered on the device, and its
        // account row opens that account's home
        SessionHelper.getInstance().setAccount(null);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        APIRestRequest.defaultUrlBase = OldServers.shared().account.host();
        ((ListView) map.findViewById(R.id.left_drawer)).performItemClick(null, 4, 4);
        Intent[] restored = new Intent[1];
        waitFor(() -> (restored[0] = shadowOf(map).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), restored[0].getComponent().getClassName());
        assertEquals("lmoreau", SessionHelper.getInstance().getAccount().getPseudo());
    }

    @Test
    public void signUpTakesAnEmailWithAPlusAndAHyphen() throws Exception {
        openAccountLibrary();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.email, "lea.moreau+tours@mail-example.org");
        signUp.findViewById(R.id.validate_button).performClick();
        assertEquals(null, ((TextView) signUp.findViewById(R.id.email)).getError());
    }

    private static void logIn(Activity host, String email, String password) throws Exception {
        MMAAccount account = new MMAAccount();
        account.setEmail(email);
        account.setPassword(password);
        SessionHelper.getInstance().setAccount(null);
        SessionHelper.getInstance().connectAccount(host, account, new SessionHelper.MMAAccountCustomRequestListener() {
            @Override public void onAccountRequestFinish(MMAAccount account) { }
            @Override public void onAccountRequestError(Exception e) { }
            @Override public void onAccountRequestCancel() { }
        });
        waitFor(() -> SessionHelper.getInstance().isAccountLoaded());
    }

    /** Picks the value in the specification list that the form opened, and gives the form its answer. */
    private static void choose(Activity form, String value) throws Exception {
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(form).getNextStartedActivity()) != null);
        SpecListActivity specs = Robolectric.buildActivity(SpecListActivity.class, opened[0]).setup().get();
        ListView list = (ListView) ((ViewGroup) specs.findViewById(android.R.id.content)).getChildAt(0);
        int position = opened[0].getStringArrayListExtra("SPECIFICATION").indexOf(value);
        list.performItemClick(null, position, position);
        shadowOf(form).receiveResult(opened[0], shadowOf(specs).getResultCode(), shadowOf(specs).getResultIntent());
    }

    @Test
    public void vehicleIsAddedToTheAccount() throws Exception {
        logIn(openAccountLibrary(), "paul.durand@example.org", "Seine75");
        VehiclesActivity vehicles = Robolectric.buildActivity(VehiclesActivity.class).setup().get();
        ListView list = vehicles.findViewById(android.R.id.list);
        // the last row opens the form of a new vehicle
        list.performItemClick(null, list.getCount() - 1, 0);
        Intent formIntent = shadowOf(vehicles).getNextStartedActivity();
        VehicleFormActivity form = Robolectric.buildActivity(VehicleFormActivity.class, formIntent).setup().get();
        form.findViewById(R.id.vehicle_form_brand_button).performClick();
        choose(form, "Renault");
        // the brand's ranges, models … are asked while a progress dialog shows
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.vehicle_form_range_button).performClick();
        choose(form, "Clio");
        form.findViewById(R.id.validate_button).performClick();
        waitFor(form::isFinishing);

        shadowOf(vehicles).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        APIVehicle added = (APIVehicle) list.getItemAtPosition(0);
        assertEquals("Renault Clio", added.getBrand() + " " + added.getRange());
        // the account keeps it: the vehicles screen opened again lists it
        ListView again = Robolectric.buildActivity(VehiclesActivity.class).setup().get().findViewById(android.R.id.list);
        waitFor(() -> again.getCount() == 2);
        assertEquals("Renault", ((APIVehicle) again.getItemAtPosition(0)).getBrand());
    }

    @Test
    // the reviews' client (OkHttp 2) trusts the default trust store, which Conscrypt reads once, before the servers
    // start; the JDK's provider reads it when asked
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void reviewsAreListedNewestFirst() throws Exception {
        logIn(openAccountLibrary(), "jeanne.martin@example.org", "Loire1429");
        MyReviewsActivity reviews = Robolectric.buildActivity(MyReviewsActivity.class).setup().visible().get();
        ListView list = reviews.findViewById(android.R.id.list);
        waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(((Review) list.getItemAtPosition(i)).poi.name);
        assertEquals("[Hôtel de l'Univers, La Dariole]", names.toString());
        // each row shows its place, its date beside the rating of the place's kind, and its state
        assertEquals(Arrays.asList("Hôtel de l'Univers", "5 Boulevard Heurteloup - 37000 Tours", "Added on 11/02/2016",
                "My reviews pending"), AppTestHost.INSTANCE.shownTexts(list.getChildAt(0)));
        assertEquals(Arrays.asList("La Dariole", "25 Rue Étienne Dolet - 45000 Orléans", "Added on 20/09/2015",
                "My reviews published"), AppTestHost.INSTANCE.shownTexts(list.getChildAt(1)));
        // a review's detail shows its owner
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("jmartin", ((TextView) reviews.findViewById(R.id.reviews_name)).getText().toString());
    }
}
