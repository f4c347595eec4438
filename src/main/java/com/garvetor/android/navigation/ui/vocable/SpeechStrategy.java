/*
 * Common contract of the speech strategies: each turns one instruction type, the distance traveled
 * and a unit into spoken text.
 */
package com.garvetor.android.navigation.ui.vocable;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;

public abstract class SpeechStrategy<T extends BaseInstruction> {

    public abstract String getMessage(Context context, T baseInstruction, double distanceTraveled, DistanceUnit distanceUnit);
}
