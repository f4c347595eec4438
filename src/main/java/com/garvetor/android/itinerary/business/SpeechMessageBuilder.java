package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.instruction.MITSpeechMessage;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a speech message: [format, [metric parameters], [imperial parameters]]. The format is a
 * MessageFormat pattern whose {n} take the parameters of the user's unit system. A missing array
 * gives no message.
 */
public class SpeechMessageBuilder implements Builder<MITSpeechMessage> {

    private String format;

    private List<String> metricParameters;

    private List<String> imperialParameters;

    public SpeechMessageBuilder(final JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            format = jsonArray.getString(0);
            metricParameters = readParameters(jsonArray.optJSONArray(1));
            imperialParameters = readParameters(jsonArray.optJSONArray(2));
        }
    }

    private List<String> readParameters(JSONArray parameters) throws JSONException {
        List<String> list = new ArrayList<>();
        if (parameters != null) {
            for (int i = 0; i < parameters.length(); i++) {
                list.add(parameters.getString(i));
            }
        }
        return list;
    }

    @Override
    public MITSpeechMessage build() {
        if (format == null) {
            return null;
        }
        return new MITSpeechMessage(format, metricParameters, imperialParameters);
    }
}
