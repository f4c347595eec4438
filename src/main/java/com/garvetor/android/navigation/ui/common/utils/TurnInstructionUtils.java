/*
 * Maps a turn instruction's numeric turn type to the drawable resource id of its pictogram. The
 * Turn is held from construction and read again on each call.
 */
package com.garvetor.android.navigation.ui.common.utils;

import com.garvetor.android.navigation.core.domain.instruction.Turn;
import com.garvetor.android.navigation.ui.R;

public class TurnInstructionUtils {

    private Turn instruction;

    public TurnInstructionUtils(Turn instruction) {
        this.instruction = instruction;
    }

    public int getTurnPicto() {
        // -1 is returned for any turn type outside 0 to 3, so callers must check for it before
        // using the result as a resource id.
        int pictoId = -1;
        switch (this.instruction.getTurnType()) {
            case 0: {
                pictoId = R.drawable.mapiconpoi202;
                break;
            }
            case 1: {
                pictoId = R.drawable.mapiconpoi203;
                break;
            }
            case 2: {
                pictoId = R.drawable.mapiconpoi201;
                break;
            }
            case 3: {
                pictoId = R.drawable.mapiconpoi200;
                break;
            }
        }
        return pictoId;
    }

}
