package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.garvetor.android.userinfos.favourite.models.TypedUserAddress;
import com.garvetor.android.userinfos.favourite.models.UserAddress;
import com.garvetor.android.userinfos.favourite.models.UserItinerary;
import com.garvetor.android.userinfos.vehicle.data.request.UserInfoUrlProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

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
}
