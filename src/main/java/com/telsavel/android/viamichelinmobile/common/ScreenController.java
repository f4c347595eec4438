/*
 * Builds the activity's UI from a MainMapScreen description and keeps a screen history for back
 * navigation. loadScreen first updates the shared ScreenHistory, optionally saving the outgoing
 * screen. Each DisplayBuilder then builds a display from the screen's matching configuration, the
 * menu is rebuilt, and load listeners are notified. retrieveCurrentScreen goes the other way: it
 * gathers each built display's live configuration and the menu state back into a screen so it can
 * be stored. initDisplayBuilder must run before any load, and the activity passed in must
 * implement ActivityWithMenu, because it is cast to that type.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.HomeScreenFactory;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.builder.AddAddressSearchBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.AddressSearchBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.BasicFindViewBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.BasicFragmentBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.BasicIDisplayBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.DisplayBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.DrawerBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.Guidance3DInfoDisplayBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.GuidanceSymbolicDisplayBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.HistoryBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.MCMConnectionBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.MapDisplayBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.MenuBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.builder.PoiBarBuilder;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.HomeWorkMenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.EmptyScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.HomeScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.menu.ui.HomeWorkFragment;
import com.telsavel.android.viamichelinmobile.search.ActivityWithMenu;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ScreenController extends LifeCycle<FragmentActivity> {
    /**
     * Holds the current screen and the stack of earlier screens. Almost every method reads or
     * writes it.
     */
    protected final ScreenHistory screenHistory;
    /**
     * Ordered list filled by initDisplayBuilder. It is null until that call, so buildScreen cannot
     * run before it.
     */
    protected List<DisplayBuilder> displayBuilderMap;
    /**
     * Displays built for the screen loaded last. The list is cleared and refilled on each build,
     * and retrieveCurrentScreen reads it to capture live state.
     */
    private List<IDisplay> iDisplayList = new ArrayList<>();
    /**
     * Listeners are called in registration order after each load. Duplicates are allowed, so a
     * listener added twice is called twice.
     */
    private Collection<OnLoadScreenListener> loadScreenListeners = new ArrayList<>();

    public interface OnLoadScreenListener {
        void onLoadScreen(final MainMapScreen mainMapScreen, boolean forceReload);
    }

    private MenuBuilder menuBuilder;

    public ScreenController(@NonNull FragmentActivity context) {
        screenHistory = ScreenHistory.getScreenHistory(context.getApplicationContext());
        menuBuilder = new MenuBuilder(screenHistory, context);
    }

    /**
     * Builders run in this order on every load. Each one pulls its configuration from the screen
     * by the class returned from getClassConf.
     */
    public void initDisplayBuilder(@NonNull final FragmentActivity context) {
        this.displayBuilderMap = new LinkedList<>();
        this.displayBuilderMap.add(new AddressSearchBuilder());
        this.displayBuilderMap.add(new AddAddressSearchBuilder());
        this.displayBuilderMap.add(new Guidance3DInfoDisplayBuilder());
        this.displayBuilderMap.add(new MapDisplayBuilder());
        // The generic builders are set up with the view id or fragment class they manage and the
        // configuration class they consume.
        this.displayBuilderMap.add(new BasicIDisplayBuilder(R.id.vmToolbar, ToolBarConf.class));
        this.displayBuilderMap.add(new DrawerBuilder());
        this.displayBuilderMap.add(new BasicFindViewBuilder(R.id.btn_copyright, CopyrightConf.class));
        this.displayBuilderMap.add(new BasicFragmentBuilder(HomeWorkFragment.class, HomeWorkMenuConf.class, HomeWorkFragment.TAG));
        this.displayBuilderMap.add(new GuidanceSymbolicDisplayBuilder());
        this.displayBuilderMap.add(new HistoryBuilder());
        this.displayBuilderMap.add(new MCMConnectionBuilder());
        this.displayBuilderMap.add(new PoiBarBuilder());
    }

    public boolean addOnLoadScreenListListener(OnLoadScreenListener onLoadScreenListener) {
        return loadScreenListeners.add(onLoadScreenListener);
    }

    public boolean removeOnLoadScreenListener(OnLoadScreenListener onLoadScreenListener) {
        return loadScreenListeners.remove(onLoadScreenListener);
    }

    public boolean restoreLastHistoryScreen(@NonNull final FragmentActivity context) {
        if (screenHistory == null) {
            return false;
        }
        // Returns true when a history entry was popped. The popped screen is either loaded, or it
        // is a HomeScreen and the activity is finished. With no history, the current screen is
        // reset and false is returned.
        if (screenHistory.hasHistory()) {
            reloadLastScreen(context);
            return true;
        } else {
            screenHistory.resetCurrentScreen();
        }

        return false;
    }

    public void loadScreen(@NonNull final FragmentActivity context, final MainMapScreen nextScreen, boolean addPreviousScreenToHistory, boolean forceReload) {
        // A null screen is ignored entirely. The history is updated before building, so the new
        // screen is already current when the displays are built and when listeners run.
        if (nextScreen != null) {
            updateScreenHistory(context, nextScreen, addPreviousScreenToHistory);
            buildScreen(context, nextScreen);
            notifyOnLoadListeners(nextScreen, forceReload);
        }
    }

    public void loadScreen(@NonNull final FragmentActivity context, final MainMapScreen nextScreen, boolean addPreviousScreenToHistory) {
        loadScreen(context, nextScreen, addPreviousScreenToHistory, false);
    }

    public void buildMenuOfLastLoadedScreen(Menu menu) {
        if (menu != null) {
            MainMapScreen lastLoadedScreen = retrieveLastLoadedScreen();
            // For an EmptyScreen the menu is left untouched.
            if (!(lastLoadedScreen instanceof EmptyScreen)) {
                menuBuilder.build(menu, lastLoadedScreen.getMenuConf());
            }
        }
    }

    private void buildScreen(@NonNull final FragmentActivity context, final MainMapScreen nextScreen) {
        // Clearing first keeps the previous screen's displays from being captured the next time
        // state is saved. Builders that return null add nothing.
        iDisplayList.clear();
        for (DisplayBuilder displayBuilder : displayBuilderMap) {
            IDisplay iDisplay = displayBuilder.build(context, nextScreen.getConf(displayBuilder.getClassConf()));
            if (iDisplay != null) {
                iDisplayList.add(iDisplay);
            }
        }
        // The cast throws ClassCastException unless the activity implements ActivityWithMenu.
        menuBuilder.build(((ActivityWithMenu) context).getMenu(), nextScreen.getMenuConf());
    }

    private void updateScreenHistory(@NonNull final Activity context, final MainMapScreen nextScreen, boolean addPreviousScreenToHistory) {
        if (addPreviousScreenToHistory) {
            // The outgoing screen must be captured from the live displays before setCurrentScreen
            // replaces it; the other order would save the incoming screen instead.
            saveCurrentScreen(context);
        }
        screenHistory.setCurrentScreen(nextScreen);
    }

    private void notifyOnLoadListeners(final MainMapScreen nextScreen, boolean forceReload) {
        for (OnLoadScreenListener onLoadScreen : loadScreenListeners) {
            onLoadScreen.onLoadScreen(nextScreen, forceReload);
        }
    }

    public void saveCurrentScreen(@NonNull final Activity context) {
        final MainMapScreen currentScreen = retrieveCurrentScreen(((ActivityWithMenu) context).getMenu());
        if (currentScreen == null) {
            return;
        }
        screenHistory.addScreen(currentScreen);
    }

    /**
     * Will return the current MainMapScreen based on the iDisplay list.
     *
     * @return current MainMapScreen
     */
    public MainMapScreen retrieveCurrentScreen(Menu menu) {
        MainMapScreen mainMapScreen;
        if (screenHistory != null) {
            // The object returned by getCurrentScreen is reset and refilled in place rather than
            // copied. Without a history, a fresh MainMapScreen is used.
            mainMapScreen = screenHistory.getCurrentScreen();
        } else {
            mainMapScreen = new MainMapScreen();
        }


        mainMapScreen.reset();

        for (IDisplay iDisplay : iDisplayList) {
            mainMapScreen.addConf(iDisplay.getDisplayConf());
        }
        MenuConf menuConf = MenuConf.buildFromMenu(menu);

        // When no menu is available, the non-empty current screen's own menu configuration is kept
        // instead of the one built from the null menu.
        if ((menu == null) && (screenHistory != null) && !isCurrentScreenEmpty())
            menuConf = screenHistory.getCurrentScreen().getMenuConf();

        mainMapScreen.setMenuConf(menuConf);

        return mainMapScreen;
    }

    /**
     * Will return the most recent MainMapScreen loaded.
     *
     * @return the most recent MainMapScreen.
     */
    public MainMapScreen retrieveLastLoadedScreen() {
        MainMapScreen lastLoadedScreen;
        if (screenHistory != null) {
            lastLoadedScreen = screenHistory.getCurrentScreen();
        }else {
            // The result is never null when the history is missing, because an EmptyScreen stands
            // in.
            lastLoadedScreen = new EmptyScreen();
        }
        return lastLoadedScreen;
    }

    public void reload(@NonNull final FragmentActivity context) {
        // Reloads the current screen, or a home screen if none is current, without adding a
        // history entry. forceReload is set to true for the listeners.
        loadScreen(context, getCurrentScreenOrDefault(context), false, true);
    }

    public MainMapScreen getCurrentScreenOrDefault(final Context context) {
        if (isCurrentScreenEmpty()) {
            return HomeScreenFactory.createScreen(context);
        }
        return screenHistory.getCurrentScreen();
    }

    public boolean isCurrentScreenEmpty() {
        return screenHistory.isCurrentScreenEmpty();
    }

    public void reloadLastScreen(@NonNull final FragmentActivity context) {
        // Popping a HomeScreen finishes the activity instead of loading it. Any other screen is
        // loaded without saving the current one, so the history shrinks by one entry.
        final MainMapScreen lastScreen = screenHistory.popLastScreen();
        if (lastScreen instanceof HomeScreen) {
            context.finish();
        } else {
            loadScreen(context, lastScreen, false);
        }
    }

    public void saveState(@NonNull final Activity context) {
        // Stores the live display and menu state as the current screen without pushing anything
        // onto the history stack.
        screenHistory.setCurrentScreen(retrieveCurrentScreen(((ActivityWithMenu) context).getMenu()));
    }
}
