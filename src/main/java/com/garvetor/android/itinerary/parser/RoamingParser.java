/*
 * Builds an MITRoaming from the reply's "tree" object. Its "checkPointEltList" array becomes a
 * list of informations, and its "branch" object is built with that same list, which MITRoaming
 * also receives.
 */
package com.garvetor.android.itinerary.parser;

import com.garvetor.android.itinerary.business.BranchBuilder;
import com.garvetor.android.itinerary.business.information.InformationsBuilder;
import com.garvetor.android.itinerary.domain.MITBranch;
import com.garvetor.android.itinerary.domain.MITRoaming;
import com.garvetor.android.itinerary.domain.instruction.information.MITInformation;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoamingParser extends MTPJsonParser<MITRoaming> {



    public RoamingParser() {
    }

    @Override
    protected MITRoaming handleResponseJSONObject(String stringResponse) throws Exception {
        JSONObject itinerariesObject = new JSONObject(stringResponse);
        // The variable is rebound to the "tree" object; each of the three required keys throws
        // JSONException if missing.
        itinerariesObject = itinerariesObject.getJSONObject("tree");
        JSONArray informationJsonArray = itinerariesObject.getJSONArray("checkPointEltList");
        // Informations are built before the branch because BranchBuilder takes them as input.
        List<MITInformation> informations = new InformationsBuilder(informationJsonArray).build();
        JSONObject branchJsonObject = itinerariesObject.getJSONObject("branch");
        MITBranch branch = new BranchBuilder(branchJsonObject, informations).build();

        return new MITRoaming(branch,informations);
    }
}
