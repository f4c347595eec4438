/*
 * Settings screen for voice guidance, audio output, alerts and speed alerts. onCreate builds the
 * two audio modes and records the vocal and speaker preferences as they were on entry, or restores
 * them from the bundle. It then wires the clickable rows and the audio spinner. Picking Bluetooth
 * goes through a permission check: if permission is held the choice is saved at once, otherwise a
 * rationale dialog or the permission request runs, and a refusal reverts the saved option and the
 * spinner to speaker. When the activity really finishes, the entry values are compared with the
 * current preferences and a stat is sent for each one that changed.
 */
package com.telsavel.android.viamichelinmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.AudioNavigation;
import com.telsavel.android.viamichelinmobile.common.DidomiSettingsKt;
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager;
import com.telsavel.android.viamichelinmobile.menu.ui.AudioNavigationItemAdapter;
import com.telsavel.android.viamichelinmobile.menu.ui.AudioNavigationMultipleItem;
import com.telsavel.android.viamichelinmobile.middleware.navigation.BluetoothPermissionRequester;
import com.telsavel.android.viamichelinmobile.ui.common.SnackbarSettingsHelper;
import com.telsavel.android.viamichelinmobile.ui.itinerary.result.BluetoothRationaleDialog;
import com.telsavel.android.viamichelinmobile.ui.stat.AnalyticsFacade;
import com.telsavel.android.viamichelinmobile.ui.stat.GuidanceStatHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends MenuActivity implements View.OnClickListener, BluetoothRationaleDialog.BluetoothRationaleDialogListener {
    /**
     * Created again in each onCreate and used only by sendStatPreferencesIfHasChanged when the
     * activity finishes.
     */
    GuidanceStatHelper guidanceStatHelper;
    private Spinner audioNavigationModeSpinner;
    private List<AudioNavigationMultipleItem<AudioNavigation>> audioNavigationModes;
    private AudioNavigationItemAdapter<AudioNavigation> audioNavigationModeAdapter;
    /**
     * Preference values as they were on entry, carried through the bundle across recreation, so
     * changes are measured over the whole visit.
     */
    private boolean initialVocalState;
    private boolean initialAudioOptionState;

    private CheckBox cbVocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitity_menu_settings);

        guidanceStatHelper = new GuidanceStatHelper(new AnalyticsFacade());

        // Must run before initAudioNavigationModeSpinner, which hands this list to the adapter.
        createAudioNavigationModes();
        retrieveInitialState(savedInstanceState);
        initOthers();
        initAudioNavigationModeSpinner();
        printActionBarTitle(R.string.settings);
        DidomiSettingsKt.showNotice(this);
    }


    private void initOthers() {
        cbVocal = findViewById(R.id.vocal_activation_box);
        cbVocal.setChecked(PreferencesManager.isVocalActivated(this));

        findViewById(R.id.bluetooth).setOnClickListener(this);
        findViewById(R.id.vocal).setOnClickListener(this);
        findViewById(R.id.alerts).setOnClickListener(this);
        findViewById(R.id.speed).setOnClickListener(this);

    }

    private void initAudioNavigationModeSpinner() {
        audioNavigationModeSpinner = findViewById(R.id.typeOfAudioNavigationSpinner);
        this.audioNavigationModeAdapter = initAudioNavigationSpinner(audioNavigationModes, audioNavigationModeSpinner);

        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                AudioNavigationMultipleItem<AudioNavigation> item = (AudioNavigationMultipleItem<AudioNavigation>) adapterView.getItemAtPosition(pos);
                AudioNavigation audioNavigation = item.getOptionEnum();
                switch (audioNavigation) {
                    case BLUETOOTH_AS_CALL:
                        // Bluetooth is saved at once only when permission is already held;
                        // otherwise nothing is saved until the permission callback in
                        // requestBluetooth runs, either directly or after the rationale dialog
                        // answers.
                        if (!BluetoothPermissionRequester.bluetoothAuthorized(SettingsActivity.this)) {
                            if (BluetoothPermissionRequester.shouldShowRationale(SettingsActivity.this)) {
                                final BluetoothRationaleDialog dialogFragment = new BluetoothRationaleDialog();
                                dialogFragment.show(getSupportFragmentManager(), BluetoothRationaleDialog.getTAG());
                            } else {
                                requestBluetooth();
                            }
                        } else {
                            activateBluetooth(true);
                        }
                        break;
                    case SPEAKER:
                    // Any mode other than BLUETOOTH_AS_CALL is treated as speaker output.
                    default:
                        activateBluetooth(false);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        // The spinner is set to the stored mode before the listener is attached, so the listener
        // only sees later changes.
        audioNavigationModeSpinner.setSelection(0, false);
        setAudioNavigationModeSelection();
        audioNavigationModeSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * The two stored options are always written as opposites: Bluetooth on means speaker off, and
     * the reverse.
     */
    private void activateBluetooth(boolean bluetoothOn) {
        PreferencesManager.saveAudioOption(SettingsActivity.this, !bluetoothOn);
        PreferencesManager.saveAudioOnBluetoothOption(SettingsActivity.this, bluetoothOn);
    }

    private void setAudioNavigationModeSelection() {

        // Only the Bluetooth flag decides the mode; if it is not set, the spinner shows speaker.
        final AudioNavigation audioNavigation = PreferencesManager.isAudioOnBluetooth(this) ? AudioNavigation.BLUETOOTH_AS_CALL : AudioNavigation.SPEAKER;

        // Also called from the permission callback to move the spinner back to speaker after a
        // refusal.
        final int positionOfAudioNavigation = audioNavigationModeAdapter.getPositionOfOption(audioNavigation);
        audioNavigationModeSpinner.setClickable(false);
        audioNavigationModeSpinner.setSelection(positionOfAudioNavigation, false);
        audioNavigationModeSpinner.setClickable(true);
    }

    private void retrieveInitialState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            initialVocalState = savedInstanceState.getBoolean("initialVocalState");
            initialAudioOptionState = savedInstanceState.getBoolean("initialAudioOptionState");
        } else {
            initialVocalState = PreferencesManager.isVocalActivated(this);
            // The speaker flag stands for the audio option; activateBluetooth always writes it as
            // the inverse of the Bluetooth flag.
            initialAudioOptionState = PreferencesManager.isAudioOnSpeaker(this);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false during a configuration change, so the stats are sent once at the
        // real exit, using the entry values kept in the bundle.
        if (isFinishing()) {
            sendStatPreferencesIfHasChanged();
        }
    }

    /**
     * Sends at most two events, each only if its value differs from entry; switching a setting and
     * switching it back sends nothing.
     */
    private void sendStatPreferencesIfHasChanged() {
        boolean currentVocalState = PreferencesManager.isVocalActivated(this);
        boolean currentAudioOptionState = PreferencesManager.isAudioOnSpeaker(this);

        if (initialVocalState != currentVocalState) {
            guidanceStatHelper.sendMenuVocalChange(currentVocalState);
        }

        if (initialAudioOptionState != currentAudioOptionState) {
            guidanceStatHelper.sendMenuSpeakerChange(currentAudioOptionState);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("initialVocalState", initialVocalState);
        outState.putBoolean("initialAudioOptionState", initialAudioOptionState);

    }

    private <TypeEnum> AudioNavigationItemAdapter<TypeEnum> initAudioNavigationSpinner(List<AudioNavigationMultipleItem<TypeEnum>> options, Spinner spinner) {
        final AudioNavigationItemAdapter<TypeEnum> adapter = new AudioNavigationItemAdapter<>(this, options);
        spinner.setAdapter(adapter);
        return adapter;
    }

    private void createAudioNavigationModes() {
        this.audioNavigationModes = new ArrayList<>();
        // Items are added in this order, so SPEAKER is first in the list and BLUETOOTH_AS_CALL is
        // second.
        audioNavigationModes.add(new AudioNavigationMultipleItem<>(AudioNavigation.SPEAKER, R.string.audio_mode_on_speaker, R.string.audio_mode_on_speaker_short));
        audioNavigationModes.add(new AudioNavigationMultipleItem<>(AudioNavigation.BLUETOOTH_AS_CALL, R.string.audio_mode_on_bluetooth_as_call, R.string.audio_mode_on_bluetooth_as_call_short));
    }


    @Override
    public void onClick(View item) {
        if (item.getId() == R.id.alerts) {
            startActivity(new Intent(getApplicationContext(), AlertCategoryActivity.class));
        } else if (item.getId() == R.id.vocal) {
            // Tapping the row toggles the checkbox, then its new state is saved.
            cbVocal.setChecked(!cbVocal.isChecked());
            PreferencesManager.saveVocalActivation(this, cbVocal.isChecked());
        } else if (item.getId() == R.id.speed) {
            startActivity(new Intent(getApplicationContext(), MenuSpeedAlertActivity.class));
        }
    }


    @Override
    public void onBluetoothRationaleDialogResponse() {
        requestBluetooth();
    }

    private void requestBluetooth() {
        // The callback may arrive after the activity is gone; the weak reference lets it be
        // collected, and the callback then does nothing.
        final WeakReference<SettingsActivity> hostActivityRef = new WeakReference<>(this);
        BluetoothPermissionRequester.requestBluetoothPermission(this, bluetoothAvailable -> {
            final SettingsActivity hostActivity = hostActivityRef.get();
            if (hostActivity != null) {
                if (bluetoothAvailable) {
                    hostActivity.activateBluetooth(true);
                } else {
                    hostActivity.activateBluetooth(false);
                    // On refusal, speaker is saved and the spinner is moved back to match it, so
                    // the screen and the preferences agree.
                    hostActivity.setAudioNavigationModeSelection();
                    // When no rationale is due after a refusal, a snackbar with an explanation is
                    // shown instead.
                    if (!BluetoothPermissionRequester.shouldShowRationale(hostActivity)) {
                        SnackbarSettingsHelper.displaySnackBar(
                                hostActivity.findViewById(R.id.srollViewContent),
                                hostActivity,
                                R.string.guidance_bluetooth_explanation);
                    }
                }
            }
            // The callback must return a value; null fills that role and is not used here.
            return null;
        });
    }
}
