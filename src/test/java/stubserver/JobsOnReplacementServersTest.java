package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.MITSummary;
import com.garvetor.android.itinerary.domain.parameter.MITVehiculeType;
import com.garvetor.android.itinerary.listener.MultipleItineraryListener;
import com.garvetor.android.itinerary.request.ItineraryAbstractRequestBuilder;
import com.garvetor.android.itinerary.request.MultipleItineraryRequestBuilder;
import com.garvetor.android.itinerary.url.MITProfile;
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.garvetor.android.userprofile.UserProfileManager;
import com.garvetor.android.userprofile.UserProfileUrlProfile;
import com.garvetor.android.userprofile.internal.SessionCheckerKt;
import com.garvetor.android.userprofile.internal.UserAccountStorage;
import com.garvetor.android.userprofile.internal.WebviewActivity;
import com.garvetor.android.userinfos.favourite.models.TypedUserAddress;
import com.garvetor.android.userinfos.favourite.models.UserAddress;
import com.garvetor.android.userinfos.favourite.models.UserItinerary;
import com.garvetor.android.userinfos.vehicle.api.VehicleRepository;
import com.garvetor.android.userinfos.vehicle.api.VehicleStorage;
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile;
import com.garvetor.android.userinfos.vehicle.models.Consumption;
import com.garvetor.android.userinfos.vehicle.models.EnergyType;
import com.garvetor.android.userinfos.vehicle.models.Language;
import com.garvetor.android.userinfos.vehicle.models.UserVehicle;

import com.telsavel.android.libmymichelinaccount.app.MMA_AddressCompletionActivity;
import com.telsavel.android.poi.LatLngPoi;
import com.telsavel.android.poi.PoiSearchRepository;
import com.telsavel.android.poi.PoiUrlProfile;
import com.telsavel.android.poi.model.PoiModel;
import com.telsavel.android.poi.model.PoiSearchResult;
import com.telsavel.android.viamichelinmobile.AppTestHost;
import com.telsavel.android.viamichelinmobile.action.search.DeleteFavAddress;
import com.telsavel.android.viamichelinmobile.action.search.FavAddressDeleted;
import com.telsavel.android.viamichelinmobile.global.AppViewModel;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;
import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearcher;
import com.telsavel.android.viamichelinmobile.search.business.address.engine.FavoriteEngine;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPProfile;
import com.garvetor.nf.MTPRequestManager;
import com.garvetor.search.MTPSearchManager;
import com.garvetor.search.MTPUrlConf;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.GeocodingContent;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPFrontAddressCompletionRequestBuilder;
import com.garvetor.search.request.MTPReverseGeocodingBuilder;

import io.reactivex.rxjava3.core.Single;
import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;

/** The app's jobs, from its own request builders and parsers to the replacement servers. */
@RunWith(RobolectricTestRunner.class)
public class JobsOnReplacementServersTest {

    private StubServers servers;

    @Before
    public void startServers() throws Exception {
        servers = StubServers.start();
        UserInfoUrlProfile.setBaseUrl(servers.account.baseUrl());
        UserInfoUrlProfile.setAuthKey("KEY");
        MITProfile.APIM_INTEG_BASE_URL = servers.itinerary.baseUrl();
        MITProfile.setProfile(MTPProfile.Profile.STAGING);
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** Signs in on the account widget as the user would, and returns the redirect it answers. */
    private Uri signIn(String email, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(servers.account.baseUrl() + "/auth/acme/login").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("redirect=/auth&email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        return Uri.parse(c.getHeaderField("Location"));
    }

    /** The value of a Single that delivers on the main looper, which is run until it comes. */
    private static <T> T onMainLooper(Single<T> single) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        single.subscribe(result::set, result::set);
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (result.get() instanceof Throwable) throw new AssertionError((Throwable) result.get());
        assertNotNull("no answer", result.get());
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** What an itinerary request answered: the itineraries, or the error. */
    static final class Itineraries implements MultipleItineraryListener {
        volatile List<MITItinerary> value;
        volatile MTPBodyError error;

        @Override
        public void onSuccess(List<MITItinerary> itineraries, String json) {
            value = itineraries;
        }

        @Override
        public void onError(MTPBodyError error) {
            this.error = error;
        }
    }

    /** Paris to Orléans through the app's request queue, with the options the caller set. */
    private static Itineraries parisToOrleans(Itineraries answer, ItineraryAbstractRequestBuilder<?> builder) {
        builder.setDeparture(location(48.8566, 2.3522)).setArrival(location(47.9029, 1.9093));
        MTPJsonRequest request = builder.setAuthenticationKey("KEY").buildRequest();
        MTPRequestManager.getInstance().addRequestToQueue(RuntimeEnvironment.getApplication(), request);
        long end = System.currentTimeMillis() + 20000;
        while (answer.value == null && answer.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        return answer;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the session check answered: valid or not. */
    private static Boolean sessionValid(String accessToken) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        SessionCheckerKt.isSessionValid(accessToken, valid -> {
            answer.set(valid);
            return Unit.INSTANCE;
        }, error -> {
            answer.set(error);
            return Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 20000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        if (answer.get() instanceof Throwable) throw new AssertionError((Throwable) answer.get());
        return (Boolean) answer.get();
    }

    @Test
    public void signingInOnTheAccountWidgetConnectsTheApp() throws Exception {
        UserProfileUrlProfile.config(servers.account.baseUrl(), servers.account.baseUrl(), "KEY");
        UserProfileManager manager = UserProfileManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), "maps", "app", Color.BLUE);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        // the account button shows the widget: its sign-in page, in the app's web view
        manager.showWidget("/auth");
        Intent widget = shadowOf(screen).getNextStartedActivity();
        String widgetUrl = widget.getStringExtra("extra.url");
        assertEquals(servers.account.baseUrl() + "/auth/acme/auth", widgetUrl);
        assertTrue(get(widgetUrl).contains("<form"));

        // the form is sent; the page the server answers with leads back to the app, which keeps the account
        Uri redirect = signIn("dana%40example.com", "pw");
        WebviewActivity webActivity = Robolectric.buildActivity(WebviewActivity.class, widget).setup().get();
        WebView webView = webActivity.findViewById(com.garvetor.android.userprofile.R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect.toString());
        assertTrue(manager.isConnected());
        assertTrue(webActivity.isFinishing());
        UserAccountStorage account = new UserAccountStorage(RuntimeEnvironment.getApplication());
        assertEquals(redirect.getQueryParameter("signature"), account.getSignature());

        // the session is valid while the server knows its access token
        assertTrue(sessionValid(account.getAccessToken()));
        assertEquals(Boolean.FALSE, sessionValid("not-a-token"));
    }

    @Test
    public void poiListOfAnEmptyAreaIsEmptyAndAFailingServerAnError() {
        PoiUrlProfile.INSTANCE.setPoiBaseUrl(servers.poi.baseUrl());
        PoiUrlProfile.INSTANCE.setPoiAuthKey("KEY");
        PoiSearchRepository repository = new PoiSearchRepository(RuntimeEnvironment.getApplication());

        // hotels within 20 km of a point off the Breton coast: none
        PoiSearchResult<?> sea = repository.fetch(new PoiModel.PoiModelHotel(), com.telsavel.android.poi.Language.FRA, new LatLngPoi(47.5, -4.0),
                20000, 48, 0, null, null).blockingFirst();
        assertEquals(0, sea.getTotalCount());
        assertTrue(sea.getList().isEmpty());

        servers.poi.failWith(500);
        try {
            repository.fetch(new PoiModel.PoiModelHotel(), com.telsavel.android.poi.Language.FRA, new LatLngPoi(48.8566, 2.3522),
                    20000, 48, 0, null, null).blockingFirst();
            fail("a failing POI server must give an error");
        } catch (HttpException e) {
            assertEquals(500, e.code());
        }
    }

    @Test
    public void routeBetweenTwoTownsFollowsTheirRoads() {
        // by car: the A10 motorway (133 km, toll) first, the N20 road (121 km) as the alternative
        Itineraries answer = new Itineraries();
        List<MITItinerary> both = parisToOrleans(answer, new MultipleItineraryRequestBuilder(answer)).value;
        assertNotNull(both);
        assertEquals(2, both.size());
        MITSummary motorway = both.get(0).getSummary();
        assertEquals(Arrays.asList("A10"), motorway.getNames());
        assertEquals(133000, motorway.getTotalDistance(), 0);
        assertEquals(14.10, motorway.getTollCost(), 1e-9);
        MITSummary road = both.get(1).getSummary();
        assertEquals(Arrays.asList("N20"), road.getNames());
        assertEquals(121000, road.getTotalDistance(), 0);
        assertTrue(road.getTotalTime() > motorway.getTotalTime());

        // avoiding tolls leaves the road only
        answer = new Itineraries();
        List<MITItinerary> noToll = parisToOrleans(answer, new MultipleItineraryRequestBuilder(answer).setAvoidTolls(true)).value;
        assertEquals(1, noToll.size());
        assertEquals(121000, noToll.get(0).getSummary().getTotalDistance(), 0);
        assertEquals(0, noToll.get(0).getSummary().getTollCost(), 0);

        // on foot motorways are out: the road, at walking pace (5 km/h)
        answer = new Itineraries();
        parisToOrleans(answer, new MultipleItineraryRequestBuilder(answer).setVehiculeType(MITVehiculeType.PEDESTRIAN));
        assertEquals(121000, answer.value.get(0).getSummary().getTotalDistance(), 0);
        assertEquals(24.2 * 3600, answer.value.get(0).getSummary().getTotalTime(), 1);

        // a failing server reaches the listener as an error with its status
        servers.itinerary.failWith(503);
        answer = new Itineraries();
        parisToOrleans(answer, new MultipleItineraryRequestBuilder(answer));
        assertNotNull(answer.error);
        assertEquals(503, (int) answer.error.getError().getErrorCode());
    }

    @Test
    public void vehicleChosenFromTheReferenceIsKeptOnTheAccount() throws Exception {
        String signature = signIn("carl%40example.com", "pw").getQueryParameter("signature");
        VehicleRepository reference = new VehicleRepository();
        assertEquals(Arrays.asList("Alpina", "Bretonne"), onMainLooper(reference.getBrands(Language.FRA).toList()));
        assertEquals(Arrays.asList("Roadster", "Touring"), onMainLooper(reference.getModels(Language.FRA, "Alpina").toList()));
        // the Touring range is sold from 2012 to 2019 (diesel) and from 2014 to 2018 (LPG)
        List<Integer> years = onMainLooper(reference.getYears(Language.FRA, "Alpina", "Touring").toList());
        assertEquals(2012, (int) years.get(0));
        assertEquals(2019, (int) years.get(years.size() - 1));
        Consumption consumption = onMainLooper(reference.getConsumption(Language.FRA, "Alpina", "Touring",
                "Touring 2.0 HDi 120", 2015, EnergyType.Diesel).firstOrError());
        assertEquals(4.3, consumption.getRoad(), 1e-9);

        // saved on the account, forgotten on the device, then brought back from the account
        VehicleStorage vehicles = new VehicleStorage(RuntimeEnvironment.getApplication());
        vehicles.setUserVehicle(signature, "Alpina", "Touring", 2015, "Touring 2.0 HDi 120", EnergyType.Diesel,
                consumption.getCity(), consumption.getRoad(), consumption.getHighway()).blockingGet();
        vehicles.deleteUserVehicle(null).blockingGet();
        assertTrue(vehicles.synchronizeVehicle(signature).blockingGet());
        UserVehicle vehicle = vehicles.getUserVehicle().blockingGet();
        assertEquals("Touring", vehicle.getModel());
        assertEquals(5.4, vehicle.getConsoHighway(), 1e-9);
    }

    @Test
    public void savedFavouritesAreListedAfterwards() throws Exception {
        Uri redirect = signIn("anne%40example.com", "pw");
        assertEquals("vmm", redirect.getScheme());
        String signature = redirect.getQueryParameter("signature");
        assertNotNull(signature);
        FavouriteStorage favourites = new FavouriteStorage(RuntimeEnvironment.getApplication());

        // an address of Orléans (its location id is the one search gives) and a Paris - Orléans itinerary
        favourites.addFavouriteAddress(signature, "45234", "45000", "12 rue Royale", "45000 Orléans", "FRA").blockingSubscribe();
        List<TypedUserAddress> saved = favourites.getFavouriteAddress(signature).toList().blockingGet();
        assertEquals(1, saved.size());
        assertEquals("12 rue Royale 45000 Orléans FRA", saved.get(0).getStreetNameAndNumber());
        assertEquals(47.9029, saved.get(0).getLatitude(), 1e-6);
        assertEquals(1.9093, saved.get(0).getLongitude(), 1e-6);

        UserAddress paris = new UserAddress("Paris", "75000 Paris", "FRA", "75056", "75000", 48.8566, 2.3522);
        UserAddress orleans = new UserAddress("Orléans", "45000 Orléans", "FRA", "45234", "45000", 47.9029, 1.9093);
        favourites.addFavouriteItinerary(signature, Arrays.asList(paris, orleans)).blockingSubscribe();
        List<UserItinerary> itineraries = favourites.getFavouriteItineraries(signature).toList().blockingGet();
        assertEquals(1, itineraries.size());
        assertEquals("75056", itineraries.get(0).getSteps().get(0).getLocId());
        assertEquals("45234", itineraries.get(0).getSteps().get(1).getLocId());

        // another account sees none of them; an unknown signature is refused
        String other = signIn("bob%40example.com", "pw").getQueryParameter("signature");
        assertTrue(favourites.getFavouriteAddress(other).toList().blockingGet().isEmpty());
        try {
            favourites.getFavouriteAddress("unknown-signature").toList().blockingGet();
            fail("an unknown signature must be refused");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
    }

    /** Sends a search request through the app's request queue and runs the main looper until its listener has an answer. */
    private static void send(MTPJsonRequest request, List<Object> answers) {
        MTPRequestManager.getInstance().addRequestToQueue(RuntimeEnvironment.getApplication(), request);
        long end = System.currentTimeMillis() + 20000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void typedPrefixCompletesToTownsAndATapReverseGeocodesToTheNearest() {
        MTPUrlConf.DEV_BASE_URL = servers.search.baseUrl();
        MTPSearchManager.init(RuntimeEnvironment.getApplication());
        MTPSearchManager.getInstance().setAuthKey("KEY");
        MTPSearchManager.getInstance().setProfile(MTPProfile.Profile.DEV);
        List<Object> answers = new java.util.ArrayList<>();
        GeocodingResponseListener geocoding = new GeocodingResponseListener() {
            @Override
            public void onSuccess(GeocodingResponse response) {
                answers.add(response);
            }

            @Override
            public void onError(MTPBodyError error) {
                answers.add(error);
            }
        };

        send(new MTPFrontAddressCompletionRequestBuilder().setAddress("L").setCompletionResponseListener(new CompletionResponseListener() {
            @Override
            public void onSuccess(List<CompletionContent> contents) {
                answers.add(contents);
            }

            @Override
            public void onError(MTPBodyError error) {
                answers.add(error);
            }
        }).buildRequest(), answers);
        @SuppressWarnings("unchecked") List<CompletionContent> towns = (List<CompletionContent>) answers.get(0);
        java.util.Set<String> names = new java.util.HashSet<>();
        for (CompletionContent town : towns) names.add(town.getFullAddress().split(",")[0]);
        assertEquals(new java.util.HashSet<>(Arrays.asList("Le Mans", "Lyon", "Lille")), names);

        // a tap near Chartres gives Chartres; one in the sea, far from every town, gives nothing
        answers.clear();
        send(new MTPReverseGeocodingBuilder().setLatitude("48.45").setLongitude("1.50").setListener(geocoding).buildRequest(), answers);
        GeocodingContent content = ((GeocodingResponse) answers.get(0)).getGeocodingContent();
        assertEquals("Chartres", content.getGeocodedLocations().get(0).getFormattedAddress());
        answers.clear();
        send(new MTPReverseGeocodingBuilder().setLatitude("46.0").setLongitude("-4.0").setListener(geocoding).buildRequest(), answers);
        assertEquals(0, ((GeocodingResponse) answers.get(0)).getGeocodingContent().getNbResult());
    }

    /** What a search list was told, bundle by bundle. */
    private static final class Found implements AddressSearchListener {
        final List<AddressBundle<?>> bundles = new ArrayList<>();

        @Override
        public void onAddressFound(AddressBundle bundle) {
            bundles.add(bundle);
        }

        /** The addresses of the latest bundle, once one has some (the main looper run until then). */
        List<? extends Address> addresses() {
            runUntil(() -> !bundles.isEmpty() && !bundles.get(bundles.size() - 1).getAddresses().isEmpty());
            return bundles.isEmpty() ? new ArrayList<>() : bundles.get(bundles.size() - 1).getAddresses();
        }

        /** The addresses of the n-th bundle told (counting from 1), the main looper run until it comes. */
        List<? extends Address> bundle(int n) {
            runUntil(() -> bundles.size() >= n);
            return bundles.get(n - 1).getAddresses();
        }

        /** Runs the main looper until done holds, 20 s at most. */
        private void runUntil(BooleanSupplier done) {
            long end = System.currentTimeMillis() + 20000;
            while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** A search list on its screen, its account signed in with one favourite address, 12 rue Royale. */
    private Fragment searchListOfASignedInAccount() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        String signature = signIn("anne%40example.com", "pw").getQueryParameter("signature");
        new FavouriteStorage(application).addFavouriteAddress(signature, "45234", "45000", "12 rue Royale", "45000 Orléans", "FRA").blockingSubscribe();
        UserProfileManager.getInstance().init(application, "maps", "app", Color.BLUE);
        new UserAccountStorage(application).saveSignatureProfileUrlAccessTokenAndUserId(signature, "profile", "token", "user");
        AppTestHost.INSTANCE.startProcess();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment list = new Fragment();
        screen.getSupportFragmentManager().beginTransaction().add(list, "list").commitNow();
        return list;
    }

    /** A letter typed before the favourites have loaded cancels that load: the next search loads them. */
    @Test
    public void favouritesLoadWhenALetterCancelsTheirFirstLoad() throws Exception {
        Fragment list = searchListOfASignedInAccount();
        AddressSearcher searcher = new AddressSearcher(FavoriteEngine.create(list.requireContext(), list));
        Found found = new Found();
        searcher.searchAddress("", found);
        searcher.searchAddress("r", found);
        assertEquals(1, found.addresses().size());
    }

    /** A favourite deleted after several letters typed is told deleted once. */
    @Test
    public void favouriteDeletedAfterSeveralLettersIsToldOnce() throws Exception {
        Fragment list = searchListOfASignedInAccount();
        AddressSearcher searcher = new AddressSearcher(FavoriteEngine.create(list.requireContext(), list));
        Found found = new Found();
        searcher.searchAddress("r", found);
        Address royale = found.addresses().get(0);
        searcher.searchAddress("ro", found);
        searcher.searchAddress("roy", found);
        new ViewModelProvider(list.requireActivity()).get(AppViewModel.class).getStore().dispatch(new FavAddressDeleted(royale));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A favourite deleted from the list is not found again by the next letter typed. */
    @Test
    public void deletedFavouriteIsNotFoundByTheNextLetter() throws Exception {
        Fragment list = searchListOfASignedInAccount();
        AddressSearcher searcher = new AddressSearcher(FavoriteEngine.create(list.requireContext(), list));
        Found found = new Found();
        searcher.searchAddress("r", found);
        Address royale = found.addresses().get(0);
        new ViewModelProvider(list.requireActivity()).get(AppViewModel.class).getStore().dispatch(new DeleteFavAddress(royale));
        assertTrue(found.bundle(2).isEmpty());
        searcher.searchAddress("ro", found);
        assertTrue(found.bundle(3).isEmpty());
    }

    /** The address form's place chooser completes the last letters typed, even typed right after the first. */
    @Test
    public void placeChooserCompletesTheLastLettersTyped() {
        MTPUrlConf.DEV_BASE_URL = servers.search.baseUrl();
        MTPSearchManager.init(RuntimeEnvironment.getApplication());
        MTPSearchManager.getInstance().setAuthKey("KEY");
        MTPSearchManager.getInstance().setProfile(MTPProfile.Profile.DEV);
        MMA_AddressCompletionActivity chooser = Robolectric.buildActivity(MMA_AddressCompletionActivity.class).setup().get();
        EditText field = chooser.findViewById(com.garvetor.android.R.id.myFilter);
        field.setText("L");
        field.setText("Ly");
        ListView list = chooser.findViewById(com.garvetor.android.R.id.listView);
        long end = System.currentTimeMillis() + 20000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() != 1) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, list.getAdapter().getCount());
    }
}
