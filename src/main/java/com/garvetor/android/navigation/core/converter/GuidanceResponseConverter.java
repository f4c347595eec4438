/*
 * Turns a guidance response's instruction list into domain instructions and posts them as a
 * NewGuidanceInstruction event. The handler converts the event's shipment through a private
 * InstructionConverter, which picks a type-specific converter for each instruction and keeps the
 * input order.
 */
package com.garvetor.android.navigation.core.converter;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;

import java.util.ArrayList;
import java.util.List;

public class GuidanceResponseConverter extends Converter<List<MITBaseInstruction>, List<BaseInstruction>> {

    private InstructionConverter instructionConverter;

    public GuidanceResponseConverter(BusProvider busProvider) {
        super(busProvider);
        instructionConverter = new InstructionConverter();
    }

    /**
     * Converts the incoming event's shipment and posts the resulting instruction list.
     */
    public void onEvent(BusEvent.NewGuidanceResponse event) {
        post(convert(event.getShipment()));
    }

    @Override
    public List<BaseInstruction> convert(List<MITBaseInstruction> input) {
        // The fresh list is filled in place by InstructionConverter rather than returned from it.
        List<BaseInstruction> results = new ArrayList<>();
        instructionConverter.convert(input, results);
        return results;
    }

    @Override
    public BusEvent createEventToPost(List<BaseInstruction> shipment) {
        return new BusEvent.NewGuidanceInstruction(shipment);
    }
}
