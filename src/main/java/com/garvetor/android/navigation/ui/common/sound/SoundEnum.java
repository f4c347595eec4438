/*
 * Pairs each alert sound with its raw resource id and the name it uses on external storage, giving
 * ACTION, VIGILANCE and VIGILANCE_ACCRUE their sound files.
 */
package com.garvetor.android.navigation.ui.common.sound;

import com.garvetor.android.navigation.ui.R;

public enum SoundEnum {

    ACTION(R.raw.res_sound, "action"),
    VIGILANCE(R.raw.vigi_sound, "vigilance"),
    VIGILANCE_ACCRUE(R.raw.zone_vigilance_accrue, "vigilance_accrue");

    /**
     * Android raw resource identifier from the generated R class.
     */
    private final int ressourceID;
    private final String soundNameOnSDCARD;

    SoundEnum(int resourceID, String soundNameOnSDCARD){
        this.ressourceID = resourceID;
        this.soundNameOnSDCARD = soundNameOnSDCARD;
    }

    public int getRessourceID(){
        return ressourceID;
    }

    public String getSoundNameOnSDCARD() {
        return soundNameOnSDCARD;
    }

}
