/*
 * Base activity for the account screens. It applies the library theme and styles the action bar,
 * offers register, unregister and send helpers for in-process login and logout broadcasts, and
 * reports resume and pause to analytics. onCreate registers no receivers, so subclasses must call
 * the register methods themselves. A login broadcast makes registered activities finish with
 * RESULT_OK, while a logout broadcast makes them finish with no result set.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.utils.ConnectionBroadcastReceiverManager;

/**
 * Base activity that sets up the theme and the action bar, and manages
 * the ACTION_LOGIN and ACTION_LOGOUT intent broadcasting
 */
public class MMABaseFragmentActivity extends AppCompatActivity implements ConnectionBroadcastReceiverManager {

    private BroadcastReceiver loginBroadcastReceiver;

    private BroadcastReceiver logoutBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so AppCompat builds the window and action bar
        // with it.
        setTheme(R.style.LibActionBarTheme);

        super.onCreate(savedInstanceState);

        // The action bar background, icon and default title are set here, and subclasses may
        // override the title afterwards.
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.header_mma));
        getSupportActionBar().setIcon(R.drawable.ic_bib_header);
        getSupportActionBar().setTitle(R.string.mcm);

    }

    /**
     * Registers the logout broadcast receiver.
     */
    @Override
    public void registerLogoutReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telsavel.android.libmymichelinaccount.ACTION_LOGOUT");

        // Each call creates a new receiver and overwrites this field, so unregisterLogoutReceiver
        // only removes the most recently registered one.
        logoutBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                MMABaseFragmentActivity.this.finish();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(logoutBroadcastReceiver, intentFilter);

    }

    /**
     * Registers the login broadcast receiver.
     */
    @Override
    public void registerLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telsavel.android.libmymichelinaccount.ACTION_LOGIN");

        loginBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The result is set before finishing, so a caller that used startActivityForResult
                // receives RESULT_OK.
                MMABaseFragmentActivity.this.setResult(Activity.RESULT_OK);
                MMABaseFragmentActivity.this.finish();
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(loginBroadcastReceiver, intentFilter);
    }

    /**
     * Does nothing if the login receiver was never registered.
     */
    public void unregisterLoginReceiver() {
        if (loginBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginBroadcastReceiver);

    }

    public void unregisterLogoutReceiver() {
        if (logoutBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutBroadcastReceiver);
        }
    }

    public void setLoginBroadcastAndStartActivity() {

    }

    /**
     * Sends the login broadcast
     */
    @Override
    public void sendLoginBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the intent.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.telsavel.android.libmymichelinaccount.ACTION_LOGIN");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

    }

    /**
     * Sends the logout broadcast
     */
    @Override
    public void sendLogoutBroadcast() {
        // The session is cleared before the broadcast, so screens closing on logout no longer see
        // the account.
        SessionHelper.getInstance().logout(this);
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.telsavel.android.libmymichelinaccount.ACTION_LOGOUT");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported after the framework's onResume; onPause likewise reports after super.onPause.
        AnalyticsEventBroadcast.getInstance().activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsEventBroadcast.getInstance().activityPaused();
    }

}
