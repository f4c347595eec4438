package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.MITBranch;
import com.garvetor.android.itinerary.domain.MITGeometry;
import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.domain.instruction.information.MITInformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a branch of the roaming tree: {"id", "level", "distFromStart", "length",
 * "indexOfChildInContinuity", "geometry": {…}, "children": [branch, …]}. A branch's instructions
 * are the informations of the tree whose coordinate distance lies on it, from distFromStart
 * (included) to distFromStart + length (excluded).
 */
public class BranchBuilder implements Builder<MITBranch> {

    private final int id;

    private final int level;

    private final int distFromStart;

    private final int length;

    private final int indexOfChildInContinuity;

    private final MITGeometry geometry;

    private final List<MITBranch> children = new ArrayList<>();

    private final List<MITBaseInstruction> instructions = new ArrayList<>();

    public BranchBuilder(final JSONObject jsonObject, final List<MITInformation> informations) throws JSONException {
        id = jsonObject.getInt("id");
        level = jsonObject.getInt("level");
        distFromStart = jsonObject.getInt("distFromStart");
        length = jsonObject.getInt("length");
        indexOfChildInContinuity = jsonObject.optInt("indexOfChildInContinuity", -1);
        geometry = new GeometryBuilder(jsonObject.getJSONObject("geometry")).build();
        JSONArray jsonChildren = jsonObject.optJSONArray("children");
        if (jsonChildren != null) {
            for (int i = 0; i < jsonChildren.length(); i++) {
                children.add(new BranchBuilder(jsonChildren.getJSONObject(i), informations).build());
            }
        }
        if (informations != null) {
            for (MITInformation information : informations) {
                double distance = information.getCoordinateDistance();
                if (distance >= distFromStart && distance < distFromStart + length) {
                    instructions.add(information);
                }
            }
        }
    }

    @Override
    public MITBranch build() {
        return new MITBranch(id, level, distFromStart, length, children, indexOfChildInContinuity, geometry,
                instructions);
    }
}
