/*
 * Dispatches each MITBaseInstruction to a type-specific BaseInstructionConverter and collects the
 * converted BaseInstruction objects. The constructor registers one converter per supported
 * instruction class in a map; convert looks up each input through getConvertor and appends that
 * converter's result to a list the caller supplies. Lookup is by exact runtime class, except that
 * any MITManeuver instance, including instances of its subclasses, is routed to the maneuver
 * converter.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.domain.instruction.information.MITMapConfiguration;
import com.garvetor.android.itinerary.domain.instruction.information.MITRadar;
import com.garvetor.android.itinerary.domain.instruction.information.MITRoadName;
import com.garvetor.android.itinerary.domain.instruction.information.MITSlope;
import com.garvetor.android.itinerary.domain.instruction.information.MITSpeedLimit;
import com.garvetor.android.itinerary.domain.instruction.information.MITStartEnd;
import com.garvetor.android.itinerary.domain.instruction.information.MITStep;
import com.garvetor.android.itinerary.domain.instruction.information.MITTrafficEvent;
import com.garvetor.android.itinerary.domain.instruction.information.MITTurn;
import com.garvetor.android.itinerary.domain.instruction.maneuver.MITManeuver;
import com.garvetor.android.navigation.core.converter.instruction.BaseInstructionConverter;
import com.garvetor.android.navigation.core.converter.instruction.ManeuverConverter;
import com.garvetor.android.navigation.core.converter.instruction.MapConfigurationConverter;
import com.garvetor.android.navigation.core.converter.instruction.RadarConverter;
import com.garvetor.android.navigation.core.converter.instruction.RoadNameConverter;
import com.garvetor.android.navigation.core.converter.instruction.SlopeConverter;
import com.garvetor.android.navigation.core.converter.instruction.SpeedLimitConverter;
import com.garvetor.android.navigation.core.converter.instruction.StartEndConverter;
import com.garvetor.android.navigation.core.converter.instruction.StepConverter;
import com.garvetor.android.navigation.core.converter.instruction.TrafficEventConverter;
import com.garvetor.android.navigation.core.converter.instruction.TurnConverter;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstructionConverter {
    /**
     * Keyed by concrete input class; filled once in the constructor and only read afterwards.
     */
    private Map<Class<?>, BaseInstructionConverter> converterMap = new HashMap<>();

    public InstructionConverter() {
        converterMap.put(MITTurn.class, new TurnConverter());
        converterMap.put(MITTrafficEvent.class, new TrafficEventConverter());
        converterMap.put(MITSlope.class, new SlopeConverter());
        converterMap.put(MITRadar.class, new RadarConverter());
        converterMap.put(MITStartEnd.class, new StartEndConverter());
        converterMap.put(MITSpeedLimit.class, new SpeedLimitConverter());
        converterMap.put(MITMapConfiguration.class, new MapConfigurationConverter());
        converterMap.put(MITManeuver.class, new ManeuverConverter());
        converterMap.put(MITRoadName.class, new RoadNameConverter());
        converterMap.put(MITStep.class, new StepConverter());
    }

    /**
     * Appends to results rather than returning a list, so the caller owns the list and may pass
     * one that already holds items; when results is null the inputs are not visited at all. The
     * cast to O is unchecked, so the caller must ask for an output type that the registered
     * converters actually produce.
     */
    public <I extends MITBaseInstruction, O extends BaseInstruction> void convert(List<I> inputs, List<O> results) {
        if(results !=null) {
            for (I input : inputs) {
                BaseInstructionConverter converter = getConvertor(input);
                results.add((O) converter.convert(input));
            }
        }
    }

    /**
     * Returns null for a null input, and otherwise the map entry for the input's class; a class
     * with no entry also yields null.
     */
    public BaseInstructionConverter getConvertor(MITBaseInstruction input) {
        if (input == null) {
            return null;
        }
        Class clazz = input.getClass();
        // Subclasses of MITManeuver would miss an exact-class lookup, so they are folded onto the
        // MITManeuver key; for example, an instance of a MITManeuver subclass gets
        // ManeuverConverter, while an instance of a MITTurn subclass gets null.
        if (MITManeuver.class.isInstance(input)) {
            clazz = MITManeuver.class;
        }

        return converterMap.get(clazz);
    }

}
