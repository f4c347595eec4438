/*
 * Parses a JSON array of maneuver arrays into a list once, in the constructor. build() then
 * returns that same list each time. Choosing the builder for each element is done by the inherited
 * getBuilder.
 */
package com.garvetor.android.itinerary.business.maneuver;

import com.garvetor.android.itinerary.business.Builder;
import com.garvetor.android.itinerary.business.information.InstructionsBuilder;
import com.garvetor.android.itinerary.domain.instruction.maneuver.MITManeuver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ManeuversBuilder extends InstructionsBuilder implements Builder<List<MITManeuver>> {

    /**
     * Set once in the constructor and never reassigned, so every build() call returns the same
     * list instance.
     */
    private final List<MITManeuver> MITManeuvers;

    /**
     * @param array is a jsonarray passed as parameter of the maneuvers elements
     * @throws JSONException
     */
    public ManeuversBuilder(JSONArray array) throws JSONException {
        MITManeuvers = parseJSONArray(array);
    }

    @Override
    public List<MITManeuver> build() {
        return MITManeuvers;
    }

    /**
     * @param jManeuvers from which parse the maneuvers
     * @throws JSONException
     */
    private List<MITManeuver> parseJSONArray(JSONArray jManeuvers) throws JSONException {
        ArrayList<MITManeuver> maneuvers = new ArrayList<>();

        // A null input yields an empty list instead of an exception.
        if (jManeuvers != null) {
            int size = jManeuvers.length();
            ManeuverBuilder maneuverBuilder;
            for (int i = 0; i < size; i++) {
                // getJSONArray throws if an element is not an array. A null builder skips the
                // element, so the result can hold fewer maneuvers than the input.
                maneuverBuilder = (ManeuverBuilder) getBuilder(jManeuvers.getJSONArray(i));
                if (maneuverBuilder != null) {
                    maneuvers.add(maneuverBuilder.build());
                }
            }
        }
        return maneuvers;
    }
}
