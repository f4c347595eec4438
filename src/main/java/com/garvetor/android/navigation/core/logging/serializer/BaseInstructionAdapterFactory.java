/*
 * Extends the inherited CustomizedTypeAdapterFactory hooks for any BaseInstruction subtype by
 * writing extra formatted fields onto the instruction's JSON element. Coordinates go through
 * formatTo6DigitsAfterComma and the four distances through formatTo2DigitsAfterComma. Reading is
 * left as is.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.utils.MathUtils;

public class BaseInstructionAdapterFactory<T extends BaseInstruction> extends CustomizedTypeAdapterFactory<T> {
    private MathUtils mathUtils;

    public BaseInstructionAdapterFactory(Class<T> type) {
        super(type);
        mathUtils = new MathUtils();
    }

    @Override
    protected void beforeWrite(T instruction, JsonElement element, TypeAdapter<T> adapter) {
        // Gson's getAsJsonObject throws IllegalStateException if the element is not a JSON object,
        // so the element must be an object here.
        JsonObject jsonObject = element.getAsJsonObject();
        // JsonObject.addProperty replaces any member already stored under the same name, so these
        // keys take the formatted values.
        jsonObject.addProperty("lat", mathUtils.formatTo6DigitsAfterComma(instruction.getLatitude()));
        jsonObject.addProperty("long", mathUtils.formatTo6DigitsAfterComma(instruction.getLongitude()));
        jsonObject.addProperty("vigilanceDist", mathUtils.formatTo2DigitsAfterComma(instruction.getVigilanceStartDistance()));
        jsonObject.addProperty("actionDist", mathUtils.formatTo2DigitsAfterComma(instruction.getActionStartDistance()));
        jsonObject.addProperty("endDist", mathUtils.formatTo2DigitsAfterComma(instruction.getEndDistance()));
        jsonObject.addProperty("coordinateDist", mathUtils.formatTo2DigitsAfterComma(instruction.getCoordinateDistance()));
    }

    /**
     * Empty, so deserialized instructions get no extra processing.
     */
    @Override
    protected void afterRead(JsonElement deserialized) {

    }

}
