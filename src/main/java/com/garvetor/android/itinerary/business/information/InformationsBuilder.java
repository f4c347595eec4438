/*
 * Turns a JSON array of information entries into a list of MITInformation when it is constructed,
 * and build() returns that same list each time. Each entry goes through the inherited getBuilder,
 * as a nested array if it is one and otherwise as an object.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.business.Builder;
import com.garvetor.android.itinerary.domain.instruction.information.MITInformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class InformationsBuilder extends InstructionsBuilder implements Builder<List<MITInformation>> {
    private final List<MITInformation> informations;

    public InformationsBuilder(final JSONArray jsonArray) throws JSONException {
        informations = parseJSONArray(jsonArray);
    }

    @Override
    public List<MITInformation> build() {
        return informations;
    }

    private List<MITInformation> parseJSONArray(final JSONArray jsonArray) throws JSONException {
        List<MITInformation> informations = new ArrayList<>();
        // A null input array yields an empty list rather than an error.
        if (jsonArray != null) {
            int nInformations = jsonArray.length();
            for (int i = 0; i < nInformations; i++) {
                InformationBuilder builder;
                JSONArray nestedJSONArray = jsonArray.optJSONArray(i);
                if (nestedJSONArray != null) {
                    builder = (InformationBuilder) this.getBuilder(nestedJSONArray);
                } else {
                    builder = (InformationBuilder) this.getBuilder(jsonArray.optJSONObject(i));
                }
                // getBuilder returns null for an unknown type or a failed construction; such
                // entries are dropped, so the list can be shorter than the input.
                if (builder != null) {
                    informations.add((MITInformation) builder.build());
                }
            }
        }
        return informations;
    }
}
