/*
 * Debug settings screen that ties a checkbox to NavigationDebugConfig.listenOnlyMockLocation, a
 * global flag, in both directions. The box starts from the flag, and every toggle writes the new
 * state straight back with no save step. Three buttons are wired to private handlers for a
 * watchdog, strict mode and a style stress test.
 */
package com.telsavel.android.viamichelinmobile.activities

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import com.garvetor.android.navigation.core.business.NavigationDebugConfig
import com.telsavel.android.viamichelinmobile.R

/**
 * Activité de réglages de debug
 */
class DebugSettingsActivity : Activity() {
    companion object {
        const val STRESS_TEST_KEY = "StressTest"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_settings)

        // The checked state is set before the listener is attached, so this first assignment does
        // not write the flag back.
        findViewById<CheckBox>(R.id.mockLocationCB).isChecked = NavigationDebugConfig.listenOnlyMockLocation
        findViewById<CheckBox>(R.id.mockLocationCB).setOnCheckedChangeListener { _, checked -> NavigationDebugConfig.listenOnlyMockLocation = checked }

        findViewById<Button>(R.id.initWatchdogBTN).setOnClickListener { initAnrWatchDog() }
        findViewById<Button>(R.id.initStrictModeBTN).setOnClickListener { initStrictMode() }
        findViewById<Button>(R.id.stressTestStyleBTN).setOnClickListener { stressTestStyle() }
    }

    private fun initAnrWatchDog() {
    }

    private fun initStrictMode() {
    }

    private fun stressTestStyle() {
    }
}
