/*
 * Adds snapshot details to a Snapshot subtype's JSON element when it is written. It adds the speed
 * limit in km/h and the road names when each is present, and always adds the distance traveled
 * formatted by formatTo2DigitsAfterComma. Reading is left unchanged.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.garvetor.android.navigation.core.domain.graph.Snapshot;
import com.garvetor.android.navigation.core.utils.MathUtils;

import java.util.List;

public class SnapshotAdapterFactory<T extends Snapshot> extends CustomizedTypeAdapterFactory<T> {
    private MathUtils mathUtils;

    public SnapshotAdapterFactory(Class<T> type) {
        super(type);
        mathUtils = new MathUtils();
    }

    @Override
    protected void beforeWrite(T snapshot, JsonElement element, TypeAdapter<T> adapter) {
        JsonObject jsonObject = element.getAsJsonObject();
        // A null speed limit or road name leaves its key out rather than writing null.
        if (snapshot.getSpeedLimit() != null) {
            jsonObject.addProperty("speedLimit", snapshot.getSpeedLimit().getSpeedLimitInKmph());
        }
        if (snapshot.getRoadName() != null) {
            List<String> names = snapshot.getRoadName().getRoadNames();
            // A default Gson turns the list of names into a JSON array of strings.
            Gson gson = new Gson();
            jsonObject.add("roadNames", gson.toJsonTree(names));
        }
        jsonObject.addProperty("distTraveled", mathUtils.formatTo2DigitsAfterComma(snapshot.getDistanceTraveled()));
    }

    @Override
    protected void afterRead(JsonElement deserialized) {

    }

}
