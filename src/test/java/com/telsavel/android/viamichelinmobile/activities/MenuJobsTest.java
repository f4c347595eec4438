package com.telsavel.android.viamichelinmobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvetor.android.navigation.core.service.GuidanceService;
import com.garvetor.android.navigation.ui.common.sound.TextToSpeechPlayer;
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage;
import com.google.android.material.navigation.NavigationView;
import com.telsavel.android.viamichelinmobile.AppTestHost;
import com.telsavel.android.viamichelinmobile.MainActivity;
import com.telsavel.android.viamichelinmobile.action.InjectUserLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MenuHomeWorkScreen;
import com.telsavel.android.viamichelinmobile.home.map.AdInMapService;
import com.telsavel.android.viamichelinmobile.home.views.VmToolBar;
import com.telsavel.android.viamichelinmobile.menu.ui.HomeWorkFragment;
import com.telsavel.android.viamichelinmobile.menu.ui.views.MenuItemView;
import com.telsavel.android.viamichelinmobile.poi.models.AdInMapConf;
import com.telsavel.android.viamichelinmobile.route.RouteComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * Screens that the drawer opens outside the main activity: the audio menu, and the home/work
 * screen that MapActivity shows for the vmm://HOMEWORK link; and the ad-in-map service that
 * MapActivity starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MenuJobsTest {

    @Test
    public void audioMenuRowTapTogglesAndSavesItsSetting() {
        ActivityController<MenuAudioActivity> controller =
                Robolectric.buildActivity(MenuAudioActivity.class).setup();
        MenuAudioActivity activity = controller.get();
        TextToSpeechPlayer player = TextToSpeechPlayer.getInstance();
        ListView list = activity.findViewById(R.id.list_menu);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getCount());

        MenuItemView vocalRow = (MenuItemView) list.getChildAt(0);
        MenuItemView speakerRow = (MenuItemView) list.getChildAt(1);
        assertTrue("voice guidance is on until saved otherwise", vocalRow.getCheckBox().isChecked());
        assertTrue(speakerRow.getCheckBox().isChecked());

        list.performItemClick(vocalRow, 0, 0);
        assertFalse(vocalRow.getCheckBox().isChecked());
        assertFalse(player.isVocalActivated(activity));
        assertTrue("the other setting stays", player.isAudioOnSpeaker(activity));

        list.performItemClick(speakerRow, 1, 1);
        assertFalse(player.isAudioOnSpeaker(activity));
        list.performItemClick(vocalRow, 0, 0);
        assertTrue(player.isVocalActivated(activity));

        controller.pause().stop().destroy();
    }

    @Test
    public void homeWorkLinkShowsHomeAndWorkAndBackLeaves() throws InterruptedException {
        // the guidance service that MapActivity binds, as the system hands it
        Application application = RuntimeEnvironment.getApplication();
        GuidanceService service = Robolectric.buildService(GuidanceService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, GuidanceService.class),
                service.onBind(new Intent(application, GuidanceService.class)));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vmm://HOMEWORK"))
                .setClass(application, MapActivity.class)
                .putExtra("fromMenu", true);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, intent).setup();
        MapActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
        assertTrue(shown instanceof HomeWorkFragment);
        assertEquals(activity.getString(R.string.menu_home_work),
                ((VmToolBar) activity.findViewById(R.id.vmToolbar)).getTitle());
        assertTrue(ScreenHistory.getScreenHistory(activity).getCurrentScreen() instanceof MenuHomeWorkScreen);

        // the stored home and work are read off the main thread; both rows show, empty ones to add
        RecyclerView rows = (RecyclerView) shown.requireView();
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, rows.getAdapter().getItemCount());
        // no map here, so none of the map's controls over the list; the copyright button opens the copyright page
        assertFalse(activity.findViewById(R.id.my_location).isShown());
        assertTrue(activity.findViewById(R.id.btn_copyright).isShown());
        activity.findViewById(R.id.btn_copyright).performClick();
        assertEquals(CopyrightActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the same screen again keeps its fragment
        activity.loadScreen(new MenuHomeWorkScreen(), false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, activity.getSupportFragmentManager().findFragmentByTag(HomeWorkFragment.TAG));
        assertNotNull(shown.getView());

        // nothing before it in the history: back leaves the activity
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theMapHostsAdInMapServiceStoresThePartnersConfigurationAndPictures() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        AppTestHost.INSTANCE.pointSettingsAtServers(AppTestHost.INSTANCE.getServers());
        AppTestHost.INSTANCE.startProcess();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vmm://HOMEWORK")).setClass(application, MapActivity.class);
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, link).setup();

        // the service that the host started, run as the system runs a started service: the partner's configuration
        // of the device's language and its pictures come from the replacement server
        Intent adInMap = shadowOf(application).getNextStartedService();
        while (!AdInMapService.class.getName().equals(adInMap.getComponent().getClassName())) {
            adInMap = shadowOf(application).getNextStartedService();
        }
        Robolectric.buildService(AdInMapService.class, adInMap).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !AdInMapService.isAdInMapForCurrentLanguage(application); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<AdInMapConf> confs = AdInMapConf.getAdinMapConfByLanguage(application);
        assertEquals(1, confs.size());
        assertEquals("Charging", confs.get(0).getPoiDescription());
        assertNotNull(AdInMapService.getNinePatchBtnDefault(application, "partner"));
        controller.pause().stop().destroy();
    }

    @Test
    public void setHomeRowFromTheDrawerShowsTheHomeOnTheMainMapAndItsRoute() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        new FavouriteStorage(application).setHomeAddress(null, "h", "37000", "1 rue Nationale", "37000 Tours", "FR",
                47.395, 0.686).blockingSubscribe();
        AppTestHost.INSTANCE.prepareLaterStart();
        MainActivity main = AppTestHost.INSTANCE.launch().get();
        // the device is at Chartres, as the location injector pushes it (Play services' provider isn't here)
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.4439);
        here.setLongitude(1.4890);
        main.getAppStore().dispatch(new InjectUserLocation(here));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.item_home_work, 0);
        ShadowActivity.IntentForResult homeWork = shadowOf(main).getNextStartedActivityForResult();
        // a copy: the deep link clears the data of the intent that it handled
        ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class, new Intent(homeWork.intent)).setup();
        MapActivity activity = controller.get();
        RecyclerView rows = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(HomeWorkFragment.TAG).requireView();
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the home's row, set: the address is the screen's result
        rows.getLayoutManager().findViewByPosition(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // the home comes back to the main map's address card, whose route button shows the route
        shadowOf(main).receiveResult(homeWork.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        controller.pause().stop().destroy();
        AppTestHost.INSTANCE.idle();
        assertTrue(((TextView) main.findViewById(R.id.bottom_sheet_address_title)).getText().toString().contains("Tours"));
        for (int i = 0; i < 200 && main.findViewById(R.id.bottom_sheet_iti).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            AppTestHost.INSTANCE.idle();
        }
        main.findViewById(R.id.bottom_sheet_iti).performClick();
        AppTestHost.INSTANCE.idle();
        List<String> route = main.getAppStore().getState().getNavigationState().getRoute().getComponents();
        assertEquals(RouteComponent.ItineraryDetail.name(), route.get(route.size() - 1));
    }
}
