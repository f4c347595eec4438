package com.telsavel.android.libmymichelinaccount;

import com.telsavel.android.viamichelinmobile.AppTestHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.app.AddPictureChooserActivity;
import com.telsavel.android.libmymichelinaccount.app.FavoritesActivity;
import com.telsavel.android.libmymichelinaccount.app.MyMediasActivity;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.Fields;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.libmymichelinaccount.business.helper.FavoriteHelper;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.fragment.AddNewFavoriteFragment;
import com.telsavel.android.libmymichelinaccount.fragment.BirthdayDatePickerFragment;
import com.telsavel.android.libmymichelinaccount.fragment.DatePickerFragment;
import com.telsavel.android.libmymichelinaccount.fragment.FavoritesFoldersListFragment;
import com.telsavel.android.libmymichelinaccount.listener.FolderListItemClickListener;
import com.telsavel.android.libmymichelinaccount.utils.FavoriteLocationConverter;
import com.telsavel.android.libmymichelinaccount.utils.DateUtils;
import com.telsavel.android.libmymichelinaccount.widget.ErrorButton;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountLoginRequest;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.homework.synchronization.action.OnUploadFailedEvent;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.SynchronizationType;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.home.HomeAddressStore;
import com.telsavel.android.viamichelinmobile.itinerary.favorite.business.ApiFavoriteItemConverter;
import com.telsavel.android.viamichelinmobile.search.business.MCMLocationConverter;
import com.telsavel.android.viamichelinmobile.poi.poipanel.AddItiUseCase;
import com.telsavel.android.viamichelinmobile.poi.poipanel.ReverseGeocoding;
import com.telsavel.android.viamichelinmobile.util.VMMFabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.FragmentActivity;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import oldserver.OldServers;
import rx.observables.ConnectableObservable;
import rx.subjects.PublishSubject;

/** The account job through libmymichelinaccount: log in, list the favourite folders, add a favourite address, which the
 * favourites screen then lists; the pictures screen lists the account's pictures with their places' addresses. */
@RunWith(RobolectricTestRunner.class)
public class AccountFavoritesTest {

    /** What a listener was told: the account, folders, items, or an error. */
    private static final class Answer implements SessionHelper.MMAAccountCustomRequestListener,
            FavoriteHelper.FavoriteRequestListener, SessionHelper.MMAFavoritesRequestListener {
        volatile boolean done;
        MMAAccount account;
        List<APIFolder> folders;
        List<APIFavoriteItem> items;
        Exception error;

        @Override
        public void onAccountRequestFinish(MMAAccount account) {
            this.account = account;
            done = true;
        }

        @Override
        public void onAccountRequestError(Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onAccountRequestCancel() {
            done = true;
        }

        @Override
        public void onFavoritesFoldersReceived(List<APIFolder> folders) {
            this.folders = folders;
            done = true;
        }

        @Override
        public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> items) {
            this.items = items;
            done = true;
        }

        @Override
        public void onError(Exception e) {
            error = e;
            done = true;
        }

        @Override
        public void onCancel() {
            done = true;
        }

        Answer await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (!done) throw new AssertionError("no answer in 20 s");
            return this;
        }
    }

    private static MMAAccount credentials(String email, String password) {
        MMAAccount account = new MMAAccount();
        account.setEmail(email);
        account.setPassword(password);
        return account;
    }

    private static APIFolder named(List<APIFolder> folders, String name) {
        for (APIFolder folder : folders) if (folder.getName().equals(name)) return folder;
        return null;
    }

    @Test
    public void logInListTheFavouriteFoldersAndAddAFavourite() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as an application opens the account library: its REST host and key
        new MMAFacade(activity, OldServers.shared().account.host(), "KEY");
        AppTestHost.INSTANCE.androidContentHandling();

        Answer refused = new Answer();
        SessionHelper.getInstance().connectAccount(activity, credentials("jeanne.martin@example.org", "wrong"), refused);
        assertNull(refused.await().account);
        assertTrue(refused.error.getMessage(), refused.error.getMessage().contains("Wrong email or password"));

        Answer login = new Answer();
        SessionHelper.getInstance().connectAccount(activity, credentials("jeanne.martin@example.org", "Loire1429"), login);
        MMAAccount account = login.await().account;
        assertNotNull(String.valueOf(login.error), account);
        assertEquals("jmartin", account.getPseudo());
        assertTrue(account.hasValidatedLastTermsOfUse());
        String signature = SessionHelper.getInstance().getAccountSignature();

        // the login made the home and work folders the library keeps
        Answer list = new Answer();
        FavoriteHelper.getInstance().fetchUserFavoritesFolders(activity, false, signature, list);
        List<APIFolder> folders = list.await().folders;
        assertEquals(3, folders.size());
        APIFolder weekEnd = named(folders, "Week-end à Tours");
        assertEquals(1, weekEnd.getItemCount());
        assertNotNull(named(folders, "mcm_home"));
        assertEquals(named(folders, "mcm_work").getId(), SessionHelper.getInstance().getMcm_workAdress_folder_id());

        // a place of Orléans saved in the week-end folder
        APIFavoritePOI favorite = new APIFavoritePOI();
        APIFavoriteLocation location = new APIFavoriteLocation(47.9030, 1.9093);
        location.setCityLabel("Orléans");
        location.setZipCode("45000");
        location.setStreetLabel("Rue Jeanne d'Arc");
        location.setStreetNumber("3");
        favorite.setLocation(location);
        Answer added = new Answer();
        SessionHelper.getInstance().addFavoriteToAccount(weekEnd.getId(), favorite, added);
        assertNull(String.valueOf(added.await().error), added.error);
        assertEquals("3 Rue Jeanne d'Arc", added.items.get(0).getName());

        Answer content = new Answer();
        FavoriteHelper.getInstance().fetchUserFavoritesFoldersContent(activity, true, false, signature, weekEnd.getId(), content);
        List<String> names = new ArrayList<>();
        for (APIFavoriteItem item : content.await().items) names.add(item.getName());
        assertEquals("[Chez Léa, 3 Rue Jeanne d'Arc]", names.toString());
        APIFavoritePOI saved = (APIFavoritePOI) content.items.get(1);
        assertEquals("45000 Orléans", saved.getLocation().getCityAddressLine());
        assertEquals(47.9030, saved.getLocation().getLocation().getLatitude(), 1e-6);

        // the favourites screen opens on the only folder that isn't empty and lists its favourites
        FavoritesActivity screen = Robolectric.buildActivity(FavoritesActivity.class).setup().visible().get();
        ListView rows = rows(screen, 2);
        assertEquals("Week-end à Tours", screen.getSupportActionBar().getTitle().toString());
        assertEquals("18 Rue Colbert,\n37000 Tours", ((TextView) rows.getChildAt(0).findViewById(R.id.adress)).getText().toString());
        assertEquals("3 Rue Jeanne d'Arc,\n45000 Orléans", ((TextView) rows.getChildAt(1).findViewById(R.id.adress)).getText().toString());

        // the pictures screen lists the account's pictures, a row a place with its address (the REST server's POI) and its
        // number of pictures, and nothing else
        ActivityController<MyMediasActivity> pictures = Robolectric.buildActivity(MyMediasActivity.class).setup().visible();
        rows(pictures.get(), 2);
        List<String> shown = Arrays.asList("La Dariole", "25 Rue Étienne Dolet Orléans", "2",
                "Hôtel de l'Univers", "5 Boulevard Heurteloup Tours", "1");
        assertEquals(shown, shownOnceSettled(pictures.get(), shown));
        // turned, the screen is made anew and still lists them
        pictures.recreate();
        assertEquals(shown, shownOnceSettled(pictures.get(), shown));
    }

    /** The texts the screen shows once they are the expected ones, or after 20 s. */
    private static List<String> shownOnceSettled(Activity screen, List<String> expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!expected.equals(AppTestHost.INSTANCE.shownTexts(screen.findViewById(android.R.id.content))) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return AppTestHost.INSTANCE.shownTexts(screen.findViewById(android.R.id.content));
    }

    /** The log-in by path carries the email and a password with a slash and a hash each whole in its own segment. */
    @Test
    public void logInByPathKeepsEachCredentialInItsSegment() {
        String url = new APIRestAccountLoginRequest<MMAAccount>(credentials("jeanne.martin@example.org", "Loire/14#29"),
                MMAAccount.class).getRequestURL();
        String[] segments = URI.create(url).getRawPath().split("/");
        assertEquals("login", segments[segments.length - 3]);
        assertEquals("jeanne.martin@example.org", Uri.decode(segments[segments.length - 2]));
        assertEquals("Loire/14#29", Uri.decode(segments[segments.length - 1]));
    }

    /** An account holds its newsletter opt-ins whether or not it has a phone number. */
    @Test
    public void anAccountWithoutAPhoneNumberHasItsNewsletters() {
        MMAAccount account = credentials("jeanne.martin@example.org", "Loire1429");
        account.setOptinME(true);
        assertTrue(account.hasField(Fields.FORM_FIELD_NEWSLETTERS));
    }

    /** A folder tapped to save an itinerary, then its screen left before the answer: the answer is still told. */
    @Test
    public void anItinerarySavedFromAScreenLeftBeforeTheAnswerIsStillTold() throws Exception {
        APIRestRequest.defaultUrlBase = OldServers.shared().account.host();
        APIFolder folder = new APIFolder();
        folder.setId("7");
        folder.setName("Week-end à Tours");
        APIFavoriteLocation tours = new APIFavoriteLocation(47.3941, 0.6848);
        tours.setCityLabel("Tours");
        APIFavoriteLocation orleans = new APIFavoriteLocation(47.9030, 1.9093);
        orleans.setCityLabel("Orléans");
        APIFavoriteItinerary itinerary = new APIFavoriteItinerary();
        itinerary.setDeparture(tours);
        itinerary.setArrival(orleans);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AddNewFavoriteFragment fragment = AddNewFavoriteFragment.newInstance(Arrays.asList(folder), itinerary);
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.onItemClick(null, null, 0, 0);
        screen.pause().stop().destroy();
        // the replacement server has no itinerary saving, so the answer is the save's error
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_new_favourite_error),
                ShadowToast.getTextOfLatestToast());
    }

    private volatile boolean uploadFailed;

    /** What the home/work upload tells the UI bus when the account did not take the address. */
    public void onEvent(OnUploadFailedEvent event) {
        uploadFailed = true;
    }

    @Test
    public void homeAddressWhoseUploadFailedIsStillToBeUploaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MMAFacade(activity, OldServers.shared().account.host(), "KEY");
        AppTestHost.INSTANCE.androidContentHandling();
        Answer login = new Answer();
        SessionHelper.getInstance().connectAccount(activity, credentials("jeanne.martin@example.org", "Loire1429"), login);
        assertNotNull(String.valueOf(login.await().error), login.account);

        // the home address changed on the device, not yet sent to the account
        MTPLocation tours = new MTPLocation();
        tours.setLatitude(47.3941);
        tours.setLongitude(0.6848);
        tours.setLocationId("tours");
        tours.setFormattedAddress("18 Rue Colbert");
        tours.setFormattedCity("37000 Tours");
        tours.setZipcode("37000");
        PreferencesManager preferences = new PreferencesManager(activity);
        preferences.setHomeAddress(tours);
        preferences.setHomeSynchronizationType(SynchronizationType.UPLOAD);

        HomeAddressStore home = new HomeAddressStore(activity);
        // the device is offline: the account's host can't be reached
        APIRestRequest.defaultUrlBase = "localhost:1";
        BusUiProvider.getInstance().register(this);
        try {
            home.synchronize(activity);
            long end = System.currentTimeMillis() + 20000;
            while (!uploadFailed && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            BusUiProvider.getInstance().unregister(this);
        }
        assertTrue(uploadFailed);
        // the next synchronization sends it again rather than taking the account's home in its place
        assertEquals(SynchronizationType.UPLOAD, preferences.getHomeSynchronizationType());
        assertEquals("18 Rue Colbert", preferences.getHomeAddress().getFormattedAddress());
    }

    /** Back on the picture chooser, which takes the key from its dialog, closes the chooser's screen. */
    @Test
    public void backOnThePictureChooserClosesIt() {
        AddPictureChooserActivity chooser = Robolectric.buildActivity(AddPictureChooserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(chooser.isFinishing());
    }

    /** A place's kind keeps its colour on a Turkish device, where "i" upper-cases to a dotted capital. */
    @Test
    public void aPlacesKindHasItsColourInTurkish() {
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(R.color.guide_color, new ColorFromPoiType().getColorID("tourism"));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aReviewOfTwentyDaysAgoSaysTwentyDays() {
        Context context = RuntimeEnvironment.getApplication();
        String created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(20) - TimeUnit.HOURS.toMillis(1)));
        assertEquals("20 days", DateUtils.getDateDiffFromTodayString(created, context));
    }

    @Test
    public void datePickersOutliveTheirScreensRecreation() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new BirthdayDatePickerFragment(null, new Date()).show(screen.get().getSupportFragmentManager(), "birthday");
        new DatePickerFragment(null).show(screen.get().getSupportFragmentManager(), "date");
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("birthday"));
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("date"));
    }

    /** A button in error, as the form's country code after a wrong one, is still in error once its state is restored. */
    @Test
    public void anErrorButtonStaysInErrorWhenItsStateIsRestored() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorButton button = new ErrorButton(screen);
        button.setId(R.id.form_country_code);
        button.setText("FR");
        button.setInError(true);
        SparseArray<Parcelable> state = new SparseArray<>();
        button.saveHierarchyState(state);

        ErrorButton restored = new ErrorButton(screen);
        restored.setId(R.id.form_country_code);
        restored.restoreHierarchyState(state);
        assertEquals("FR", restored.getText().toString());
        assertTrue(restored.isInError());
        assertEquals(screen.getResources().getColor(R.color.error_background), ((ColorDrawable) restored.getBackground()).getColor());
    }

    /** The host of the folder list, as the add-favourite screen is. */
    public static class FolderHost extends FragmentActivity implements FolderListItemClickListener {
        @Override public void onListItemClick(String folderId, String folderName) { }
        @Override public void onListAddressClick(String favoriteId, String favoriteName) { }
    }

    /** A folder tapped to add a favourite to it shows its check mark. */
    @Test
    public void aFolderTappedToAddAFavouriteIsChecked() throws Exception {
        APIFolder folder = new APIFolder();
        folder.setName("Week-end à Tours");
        FragmentActivity screen = Robolectric.buildActivity(FolderHost.class).setup().visible().get();
        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FavoritesFoldersListFragment.newInstance(Arrays.asList(folder), true)).commitNow();
        ListView rows = rows(screen, 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.favorites_folder_check).getVisibility());
    }

    /** An itinerary being made a favourite, its progress cancelled while a step is located: the work stops and nothing is handed on. */
    @Test
    public void anItineraryWhosePreparationIsCancelledIsNotHandedOn() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PublishSubject<GeocodedLocation> located = PublishSubject.create();
        AddItiUseCase favourite = new AddItiUseCase(new ReverseGeocoding() {
            @Override
            public rx.Observable<GeocodedLocation> createReverseGeocodingObs(Context ctx, Location at) {
                return located;
            }
        });
        TravelRequestOption<MTPLocation> trip = new TravelRequestOption<>();
        trip.setStartLocation(new MTPLocation());
        MTPLocation orleans = new MTPLocation();
        orleans.setLocationId("orleans");
        trip.setEndLocation(orleans);
        List<Object> told = new ArrayList<>();
        ConnectableObservable<APIFavoriteItinerary> itinerary = favourite.createObservable(screen, trip);
        itinerary.subscribe(told::add, told::add, () -> told.add("completed"));
        itinerary.connect();
        long end = System.currentTimeMillis() + 5000;
        while (!located.hasObservers() && System.currentTimeMillis() < end) Thread.sleep(10);

        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(located.hasObservers());
        located.onNext(new GeocodedLocation());
        located.onCompleted();
        assertTrue(told.isEmpty());
    }

    /** The screen's list once it shows that many rows (its requests answer on other threads). */
    private static ListView rows(Activity screen, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        ListView rows;
        while (((rows = screen.findViewById(android.R.id.list)) == null || rows.getChildCount() < count) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return rows;
    }

    @Test
    public void favouriteItineraryThatAvoidsBordersDoesNotCrossThem() {
        APIFavoriteItinerary favourite = new APIFavoriteItinerary();
        favourite.setDeparture(new APIFavoriteLocation(48.85, 2.35));
        favourite.setArrival(new APIFavoriteLocation(50.85, 4.35));
        favourite.setIsAvoidFrontiers(true);

        assertFalse(new ApiFavoriteItemConverter().convert(favourite).isAllowBorderCrossings());
    }

    @Test
    public void favouriteItineraryWithoutEveryOptionOpens() {
        APIFavoriteItinerary favourite = new APIFavoriteItinerary();
        favourite.setDeparture(new APIFavoriteLocation(48.85, 2.35));
        favourite.setArrival(new APIFavoriteLocation(50.85, 4.35));
        favourite.setOptions("isAvoidPeage=true&intItineraryType=1&strVehicle=0");

        assertTrue(VMMFabric.getVMItineraryFromFavoriteItinerary(RuntimeEnvironment.getApplication(), favourite)
                .getOptions().isAvoidTolls());
    }

    /** A favourite itinerary's place, handed over to the app to open, has not its country code as its zip code. */
    @Test
    public void aFavouritePlaceHandedOverHasNotItsCountryCodeAsZipCode() {
        APIFavoriteLocation orleans = new APIFavoriteLocation(47.9030, 1.9093);
        orleans.setCountryISOCode("FRA");
        MTPLocation opened = new MCMLocationConverter().convert(FavoriteLocationConverter.convertAPIFavoriteLocation(orleans));
        assertNull(opened.getZipcode());
    }
}
