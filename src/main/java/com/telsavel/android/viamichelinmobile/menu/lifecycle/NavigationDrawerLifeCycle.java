/*
 * Drives the navigation drawer of an AppCompatActivity through its lifecycle: it builds the drawer
 * UI, routes menu selections to screens and actions, and keeps the header in step with the account
 * state held by MMAFacade. onCreate registers local login and logout receivers and creates the
 * facade; onPostCreate creates the NavigationDrawerUiController, so the drawer methods need
 * onPostCreate to have run first. The receivers and the initial setup all call
 * updateNavigationHeader, which shows the loaded account or resets the header and records whether
 * an account was loaded. onDestroy unregisters the receivers.
 */
package com.telsavel.android.viamichelinmobile.menu.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import com.google.android.material.navigation.NavigationView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.garvetor.android.utils.MLog;
import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.AboutActivity;
import com.telsavel.android.viamichelinmobile.activities.AlertCategoryActivity;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.activities.MenuAudioActivity;
import com.telsavel.android.viamichelinmobile.activities.MenuSpeedAlertActivity;
import com.telsavel.android.viamichelinmobile.common.ApplicationUtils;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MenuHomeWorkScreen;
import com.telsavel.android.viamichelinmobile.common.rating.MailSender;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.menu.events.SuppressHistoryEvent;
import com.telsavel.android.viamichelinmobile.menu.ui.NavigationDrawerUiController;

/**
 * LifeCycle for the NavigationDrawer
 */
public class NavigationDrawerLifeCycle extends LifeCycle<AppCompatActivity>
        implements NavigationView.OnNavigationItemSelectedListener
{
    private static final int MICHELIN_MOBILITY_APPS_REQUEST_CODE = 42;
    /**
     * True when the last header update found a loaded account; the login receiver reads it to
     * decide whether to send the success stat.
     */
    private boolean isConnectionSuccessStatSent;

    /**
     * Null until onPostCreate; every drawer method below dereferences it.
     */
    NavigationDrawerUiController uiController;

    private MMAFacade mmaFacade;

	private BroadcastReceiver loginBroadcastReceiver;
	private BroadcastReceiver logoutBroadcastReceiver;
	
	@Override
    public void onCreate(AppCompatActivity activity, Bundle savedInstanceState)
    {
    	// Both receivers are registered at creation and only removed in onDestroy, so the header
    	// follows login and logout for the activity's whole life.
    	registerLoginReceiver();
        registerLogoutReceiver();
    	super.onCreate(activity, savedInstanceState);

		// The facade is built with the authKey string resource; an account already present in the
		// account manager is fetched right away.
		mmaFacade = new MMAFacade(activity, activity.getResources().getString(R.string.authKey));

		if(mmaFacade.hasAccountInAccountManager(activity)){
			mmaFacade.fetchAccountInAccountManager(activity);
		}
    }


    @Override
    public void onPostCreate(AppCompatActivity activity, Bundle savedInstanceState)
    {
        super.onPostCreate(activity, savedInstanceState);

        uiController = new NavigationDrawerUiController(activity);
        uiController.getNavigationView().setNavigationItemSelectedListener(this);
        // Clicking the header opens the account screen and closes the drawer.
        uiController.getHeader().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				launchMyMichelinAccount();
                uiController.closeDrawer();
            }
        });

        // Sets the initial header state; later changes arrive through the login and logout
        // receivers.
        updateNavigationHeader();

        // The toggle is synced only after the controller, listeners and header are set up, at
        // post-create time.
        uiController.getDrawerToggle().syncState();

    }

	private void updateNavigationHeader() {

		// Example: with no account at startup this is false, so the first login broadcast sends
		// the success stat; once an account is loaded the flag becomes true and later login
		// broadcasts skip the stat.
		isConnectionSuccessStatSent = mmaFacade.isAccountLoaded();

		if(mmaFacade.isAccountLoaded()){
			MMAAccount userAccount = mmaFacade.getAccount();
			uiController.initHeader(userAccount);
		}else{
			uiController.resetHeader();
		}

	}

    @Override
    public void onDestroy(AppCompatActivity activity)
    {
        super.onDestroy(activity);
		unregisterLoginReceiver();
		unregisterLogoutReceiver();
    }

    @Override
    public void onConfigurationChanged(AppCompatActivity activity, Configuration newConfig)
    {
        super.onConfigurationChanged(activity, newConfig);
        // Forwarded so the drawer toggle can adjust to the new configuration.
        uiController.getDrawerToggle().onConfigurationChanged(newConfig);
    }

    /**
     * Enable drawer menu
     */
    public void enableDrawer()
    {
        uiController.enableDrawer();
    }

    /**
     * Disable drawer menu
     */
    public void disableDrawer()
    {
        uiController.disableDrawer();
    }

    public boolean isDrawerEnabled()
    {
        return uiController.isDrawerEnabled();
    }

    public boolean isDrawerOpen()
    {
        return uiController.isDrawerOpen();
    }

    /**
     * Close drawer menu
     */
    public void closeDrawer()
    {
        uiController.closeDrawer();
    }

    /**
     * @param item Navigation item
     * @return whether the ui controller handled the item
     */
    public boolean isOptionsItemSelected(MenuItem item)
    {
        return uiController.isOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Each id leads to one action; unknown ids fall to default and do nothing.
        switch (item.getItemId())
        {
            case R.id.item_home_work:
                launchHomeWorkActivity();
                break;
            case R.id.item_alert:
                launchAlertPreferenceActivity();
                break;
            case R.id.nav_speed_alert:
                launchSpeedAlertActivity();
                break;
            case R.id.nav_sound:
                launchAudioOptionActivity();
                break;
            case R.id.nav_history:
                // The history entry clears nothing itself; it posts SuppressHistoryEvent on the
                // bus for a listener to handle.
                BusUiProvider.getInstance().post(new SuppressHistoryEvent());
                break;
            case R.id.nav_rating:
                ApplicationUtils.launchSurvey(getActivity());
                break;
            case R.id.nav_contact_us:
                MailSender.sendMailIntent(getActivity());
                break;
            case R.id.about:
                getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.mma:
                launchMMA();
                break;
            default:
                break;
        }
        // The drawer is closed and true returned for every item, including unknown ids.
        uiController.closeDrawer();
        return true;
    }

	private void launchMMA() {
		mmaFacade.launchMichelinMobilityApps(MICHELIN_MOBILITY_APPS_REQUEST_CODE);
	}

	private void launchMyMichelinAccount(){
		// Both branches open the account screen; with an account present it is first refreshed
		// from the account manager, otherwise the connect stat is recorded.
		if(mmaFacade.hasAccountInAccountManager(getActivity())){
			mmaFacade.fetchAccountInAccountManager(getActivity());
			mmaFacade.launchMyMichelinAccount();
		}else{
			VMMStatisticsHelper.MenuMCMConnect();
			mmaFacade.launchMyMichelinAccount();
		}
	}
	private void launchAlertPreferenceActivity()
    {
        getActivity().startActivity(new Intent(getActivity(), AlertCategoryActivity.class));
    }

    private void launchSpeedAlertActivity()
    {
        getActivity().startActivity(new Intent(getActivity(), MenuSpeedAlertActivity.class));
    }

    private void launchHomeWorkActivity()
    {
        // The host activity must be a MapActivity or the cast throws ClassCastException; the
        // home-work screen is loaded through its screen controller rather than started as a new
        // activity.
        MapActivity mapActivity = (MapActivity) getActivity();
        mapActivity.getScreenController().loadScreen(mapActivity, new MenuHomeWorkScreen(), true);
    }

    private void launchAudioOptionActivity()
    {
        getActivity().startActivity(new Intent(getActivity(), MenuAudioActivity.class));
    }

	private void registerLogoutReceiver() {
		IntentFilter filter = new IntentFilter();
		// Only local broadcasts with exactly this action string reach this receiver.
		filter.addAction("com.telsavel.android.libmymichelinaccount.ACTION_LOGOUT");

		logoutBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// On logout the header is rebuilt, which resets it when no account is loaded and
				// sets the stat flag from the new account state.
				updateNavigationHeader();
			}
		};

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(logoutBroadcastReceiver, filter);
	}

	private void registerLoginReceiver() {
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.telsavel.android.libmymichelinaccount.ACTION_LOGIN");

    	loginBroadcastReceiver = new BroadcastReceiver() {

    		@Override
    		public void onReceive(Context context, Intent intent) {

				MLog.i("NavigationDrawerLifeCycle", "Login success");

				// send the stat only if the account was not already loaded
				if(!isConnectionSuccessStatSent){
					VMMStatisticsHelper.MenuMCMConnectSuccess();
				}

				// The header update must come after the stat check, since it overwrites the flag
				// that check reads.
				updateNavigationHeader();
    		}
    	};

    	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginBroadcastReceiver, filter);
    }
    
    private void unregisterLoginReceiver() {

    	// The receivers are null only if registration never ran, and the check skips unregistering
    	// in that case.
    	if (null != loginBroadcastReceiver)
    		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginBroadcastReceiver);
    }

	private void unregisterLogoutReceiver() {

		if (null != logoutBroadcastReceiver)
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(logoutBroadcastReceiver);
	}
}
