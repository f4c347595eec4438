/*
 * Common contract for turning one kind of navigation instruction into a spoken sentence, given the
 * context, the remaining distance and the distance unit.
 */
package com.telsavel.android.viamichelinmobile.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;

public abstract class SpeechStrategy<T extends BaseInstruction> {
    public abstract String getMessage(Context context, T instruction, double remainingDistanceToTarget, DistanceUnitNG distanceUnitNG);
}
