/*
 * Maps short string keys to the builder class that handles each step type, split into maneuver
 * entries with keys starting M_ and information entries with keys starting I_. A caller passes a
 * key to getBuilderClazzForKey and gets back the matching Class, or null when no constant matches.
 */
package com.garvetor.android.itinerary.domain.instruction;

import com.garvetor.android.itinerary.business.information.MapConfigurationBuilder;
import com.garvetor.android.itinerary.business.information.RadarBuilder;
import com.garvetor.android.itinerary.business.information.RoadNameBuilder;
import com.garvetor.android.itinerary.business.information.SlopeBuilder;
import com.garvetor.android.itinerary.business.information.SpeedLimitBuilder;
import com.garvetor.android.itinerary.business.information.StartEndBuilder;
import com.garvetor.android.itinerary.business.information.StepBuilder;
import com.garvetor.android.itinerary.business.information.TrafficEventBuilder;
import com.garvetor.android.itinerary.business.information.TurnBuilder;
import com.garvetor.android.itinerary.business.maneuver.DirectionChangeBuilder;
import com.garvetor.android.itinerary.business.maneuver.MotorWayExitBuilder;

public enum BuilderForStepType {

    Maneuver_DirectionChange("M_DC", DirectionChangeBuilder.class),
    Maneuver_MotorWayExit("M_E", MotorWayExitBuilder.class),

    Information_Radar("I_R", RadarBuilder.class),
    Information_StartEnd("I_SE", StartEndBuilder.class),
    Information_SpeedLimit("I_SL", SpeedLimitBuilder.class),
    Information_MapConfiguration("I_MC", MapConfigurationBuilder.class),
    Information_TrafficEvent("I_TE", TrafficEventBuilder.class),
    Information_Slope("I_DS", SlopeBuilder.class),
    Information_Turn("I_DT", TurnBuilder.class),
    Information_RoadName("I_RN", RoadNameBuilder.class),
    Information_Step("I_ST", StepBuilder.class);

    /**
     * Adding a constant whose key is already used would make the later one unreachable through
     * getBuilderClazzForKey.
     */
    private String key ;
    private Class builderClazz;

    BuilderForStepType(final String key, final Class builderClazz){
        this.key = key;
        this.builderClazz = builderClazz;
    }


    /**
     * Scans the constants in declaration order and returns the class of the first exact,
     * case-sensitive key match; for example "I_SL" gives SpeedLimitBuilder.class. An unknown key
     * or null returns null, since key.equals(null) is false. All keys are distinct, so the scan
     * order does not change the result.
     */
    public static Class getBuilderClazzForKey(final String key) {
        for (BuilderForStepType builderForStepType : BuilderForStepType.values()) {
            if (builderForStepType.key.equals(key)) {
                return builderForStepType.builderClazz;
            }
        }

        return null;
    }
}
