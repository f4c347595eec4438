/*
 * Drives the terms-of-use screen. On create it locks push notifications and adds CguFragment as
 * the whole content. On every resume it checks the stored acceptance flag. If the terms are
 * accepted, it opens MapActivity with the launching intent's data and finishes, so a user who
 * already accepted passes straight through.
 */
package com.telsavel.android.viamichelinmobile.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ad4screen.sdk.A4S;
import com.garvetor.android.navigation.ui.common.activity.LifeCycleActivity;
import com.telsavel.android.viamichelinmobile.cgu.CguFragment;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.preferences.StaticPreferencesManager;
import com.telsavel.android.viamichelinmobile.common.stats.AccengageLifeCycle;
import com.telsavel.android.viamichelinmobile.common.stats.MobileAppTrackerLifeCycle;
import com.telsavel.android.viamichelinmobile.guidance.lifecycle.OrientationLifeCycle;

public class CguActivity extends LifeCycleActivity {

    private CguFragment cguFrag;
    private StaticPreferencesManager staticPreferencesManager;
    private String TAG = "CguActivity";

    @Override
    protected void onSetupLifeCycles() {
        super.onSetupLifeCycles();
        addLifeCycle(new OrientationLifeCycle());
        addLifeCycle(new MobileAppTrackerLifeCycle());
        addLifeCycle(new AccengageLifeCycle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        A4S.get(this).setPushNotificationLocked(true);

        staticPreferencesManager = new StaticPreferencesManager(this);
        try {
            // The fragment fills android.R.id.content. If its instantiation throws, the stack
            // trace is printed and cguFrag stays null.
            cguFrag = FragmentHelper.addFragment(this, android.R.id.content, false, CguFragment.class, CguFragment.TAG, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }



    }


    @Override
    protected void onResume() {
        super.onResume();
        // This check runs in onResume rather than onCreate, so it also fires when the screen
        // returns to the foreground.
        if (staticPreferencesManager.hasAcceptedCgu()) {
            launchNextActivity();
        }
    }


    public void launchNextActivity() {
        Intent intent = new Intent(this, MapActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Forwards the data URI this screen was started with, so MapActivity receives it.
        intent.setData(getIntent().getData());
        startActivity(intent);
        // Finishing removes this screen, so Back from the map does not return to the terms.
        finish();
    }

}
