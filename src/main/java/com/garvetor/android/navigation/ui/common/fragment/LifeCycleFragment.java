package com.garvetor.android.navigation.ui.common.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that calls its {@link LifeCycle}s on each step of its own life cycle. Subclasses add
 * them in {@link #onSetupLifeCycles()}, which runs at the start of onCreate.
 */
public class LifeCycleFragment extends Fragment {

    private final List<LifeCycle> lifeCycles = new ArrayList<>();

    protected void onSetupLifeCycles() {
    }

    /**
     * Null entries are skipped.
     */
    public void addLifeCycle(LifeCycle... lifeCycles) {
        for (LifeCycle lifeCycle : lifeCycles) {
            if (lifeCycle != null) {
                this.lifeCycles.add(lifeCycle);
            }
        }
    }

    public void removeLifeCycle(LifeCycle lifeCycle) {
        lifeCycles.remove(lifeCycle);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetupLifeCycles();
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onCreate(this, savedInstanceState);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onStart() {
        super.onStart();
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onStart(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResume() {
        super.onResume();
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onResume(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPause() {
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onPause(this);
        }
        super.onPause();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onStop() {
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onStop(this);
        }
        super.onStop();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDestroy() {
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    @SuppressWarnings({"unchecked", "deprecation"})
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onSaveInstanceState(this, outState);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onConfigurationChanged(this, newConfig);
        }
    }
}
