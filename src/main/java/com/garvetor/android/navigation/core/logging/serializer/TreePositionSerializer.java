/*
 * Builds the JSON log record for a TreePosition. The raw location and the segment go through the
 * calling Gson context, so whatever adapters it has for those types apply. The projected point is
 * reduced to "lat" and "long" by the shared helper, and the branch to its identifier. Both
 * distances are formatted by formatTo2DigitsAfterComma. The projected location and the branch are
 * optional and their keys are omitted when null.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvetor.android.navigation.core.domain.graph.Branch;
import com.garvetor.android.navigation.core.domain.graph.TreePosition;
import com.garvetor.android.navigation.core.logging.helper.LocationSerializerHelper;
import com.garvetor.android.navigation.core.utils.MathUtils;

import java.lang.reflect.Type;

public class TreePositionSerializer implements JsonSerializer<TreePosition> {
    private LocationSerializerHelper helper;
    private MathUtils mathUtils;

    public TreePositionSerializer() {
        this.helper = new LocationSerializerHelper();
        this.mathUtils = new MathUtils();
    }

    @Override
    public JsonElement serialize(TreePosition treePosition, Type typeOfT, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("location", context.serialize(treePosition.getLocation()));
        addProjectedLocationProperty(treePosition, jsonObject);
        // Status is assumed non-null here, since toString is called on it directly.
        jsonObject.addProperty("status", treePosition.getStatus().toString());
        addBranchProperty(treePosition, jsonObject);
        // A position without a projection has no segment; how a null segment is written depends on
        // the context.
        jsonObject.add("segment", context.serialize(treePosition.getSegment()));
        jsonObject.addProperty("distTraveled", mathUtils.formatTo2DigitsAfterComma(treePosition.getDistanceTraveled()));
        jsonObject.addProperty("distToSegment", mathUtils.formatTo2DigitsAfterComma(treePosition.getDistanceToSegment()));
        return jsonObject;
    }

    private void addProjectedLocationProperty(TreePosition treePosition, JsonObject jsonObject) {
        Location projectedLocation = treePosition.getProjectedLocation();
        if (projectedLocation != null) {
            // The map-matched point is stored under "mmLocation" with coordinates only, apart from
            // the full raw "location".
            jsonObject.add("mmLocation", helper.serializeLocationToLatLong(projectedLocation));
        }
    }

    private void addBranchProperty(TreePosition treePosition, JsonObject jsonObject) {
        Branch branch = treePosition.getBranch();
        if (branch != null) {
            // Writing only the identifier keeps the record flat instead of nesting the whole
            // branch.
            jsonObject.addProperty("branchId", branch.getIdentifier());
        }
    }

}
