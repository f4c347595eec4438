/*
 * Attaches a single GuidanceSoundFragment to the activity's content view when the lifecycle's
 * onCreate runs, after the superclass has done its own onCreate work.
 */
package com.telsavel.android.viamichelinmobile.guidance.lifecycle;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.telsavel.android.viamichelinmobile.ui.common.fragment.GuidanceSoundFragment;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;

public class SoundFragmentLifeCycle extends LifeCycle<FragmentActivity> {

    @Override
    public void onCreate(FragmentActivity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        initSoundFragment();
    }

    private void initSoundFragment() {
        FragmentManager fragmentManager = getActivityOrFragment().getSupportFragmentManager();

        final String SOUND_TAG = "SOUND_TAG";

        // The tag lookup prevents a duplicate when the fragment manager already holds a sound
        // fragment, for example one it restored itself.
        if(fragmentManager.findFragmentByTag(SOUND_TAG) == null){
            GuidanceSoundFragment fragment = GuidanceSoundFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment, SOUND_TAG)
                    .commit();
        }
    }

}
