/*
 * Maps a Turn instruction's turn type to the drawable resource id of its pictogram.
 */
package com.telsavel.android.viamichelinmobile.ui.common.utils;

import com.garvetor.android.navigation.core.domain.instruction.Turn;
import com.telsavel.android.viamichelinmobile.R;

public class TurnInstructionUtils {
	private Turn instruction;

	public TurnInstructionUtils(Turn instruction){
		this.instruction = instruction;
	}
	public int getTurnPicto (){
		int mTurnType = instruction.getTurnType();

		// Turn types other than 0 to 3 leave -1, which is not a valid resource id, so callers must
		// check the result before using it.
		int drawbleId = -1;
		switch (mTurnType) {
		case 0:
			drawbleId = R.drawable.mapiconpoi202;
			break;
		case 1:
			drawbleId = R.drawable.mapiconpoi203;
			break;
		case 2:
			drawbleId = R.drawable.mapiconpoi201;
			break;
		case 3:
			drawbleId = R.drawable.mapiconpoi200;
			break;
		default:
			break;
		}
		return drawbleId;
	}
}
