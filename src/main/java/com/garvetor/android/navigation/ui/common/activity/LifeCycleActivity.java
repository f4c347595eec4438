package com.garvetor.android.navigation.ui.common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that calls its {@link LifeCycle}s on each step of its own life cycle. Subclasses add
 * them in {@link #onSetupLifeCycles()}, which runs at the start of onCreate.
 */
public class LifeCycleActivity extends AppCompatActivity {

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetupLifeCycles();
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onCreate(this, savedInstanceState);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onPostCreate(this, savedInstanceState);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onStart() {
        super.onStart();
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onStart(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResume() {
        super.onResume();
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onResume(this);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPause() {
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onPause(this);
        }
        super.onPause();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onStop() {
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onStop(this);
        }
        super.onStop();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDestroy() {
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onNewIntent(this, intent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifeCycle lifeCycle : new ArrayList<>(lifeCycles)) {
            lifeCycle.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSaveInstanceState(Bundle outState) {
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
