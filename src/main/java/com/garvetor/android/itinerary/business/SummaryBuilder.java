/*
 * Parses one itinerary summary JSON object into fields in the constructor and turns them into an
 * MITSummary on each build() call. The keys itiIdx and names and every distance, cost and time key
 * are required, so a missing one makes the constructor throw JSONException. Signature and
 * summaryMessages are read only when present. Because parsing happens once, build() can be called
 * repeatedly and passes the same names and summaryMessages list instances to every MITSummary it
 * creates.
 */
package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.MITSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SummaryBuilder implements Builder<MITSummary> {
    /**
     * ItiIdx key
     */
    private static final String ITI_IDX = "itiIdx";

    /**
     * Names key
     */
    private static final String NAMES = "names";

    /**
     * Total distance key
     */
    private static final String TOTAL_DISTANCE = "totalDistance";

    /**
     * Motorway distance key
     */
    private static final String MOTORWAY_DISTANCE = "motorwayDistance";

    /**
     * Pleasant distance key
     */
    private static final String PLEASANT_DISTANCE = "pleasantDistance";

    /**
     * Driving distance key
     */
    private static final String DRIVING_DISTANCE = "drivingDistance";

    /**
     * TollCost key
     */
    private static final String TOLL_COST = "tollCost";

    /**
     * CCZ cost key
     */
    private static final String CCZ_COST = "cczCost";

    /**
     * Consumption cost key
     */
    private static final String CONSUMPTION_COST = "consumptionCost";

    /**
     * Carbon footprint estimation key
     */
    private static final String CARBON_FOOTPRINT = "carbonFootprintEstimation";

    /**
     * Total time key
     */
    private static final String TOTAL_TIME = "totalTime";

    /**
     * Motorway time key
     */
    private static final String MOTORWAY_TIME = "motorwayTime";

    /**
     * Driving time key
     */
    private static final String DRIVING_TIME = "drivingTime";

    /**
     * Pleasant time key
     */
    private static final String PLEASANT_TIME = "pleasantTime";

    /**
     * Total time with traffic key
     */
    private static final String TOTAL_TIME_WITH_TRAFFIC = "totalTimeWithTraffic";

    /**
     * Signature key
     */
    private static final String SIGNATURE = "signature";

    /**
     * Summary messages key
     */
    private static final String SUMMARY_MESSAGES = "summaryMessages";

    private int itiIdx;

    /**
     * Filled in JSON array order; an empty names array leaves it empty.
     */
    private List<String> names;

    private double totalDistance;

    private double motorwayDistance;

    private double pleasantDistance;

    private double drivingDistance;

    /**
     * Read from the consumptionCost key, not a key named consumption.
     */
    private double consumption;

    private double tollCost;

    private double cczCost;

    private double carbonFootprintEstimation;

    private long totalTime;

    private long motorwayTime;

    private long drivingTime;

    private long pleasantTime;

    private long trafficTime;

    /**
     * Stays null when the signature key is absent.
     */
    private String signature;

    /**
     * Holds only the label strings of summary message objects; it is empty when the key is absent
     * or no entry has a label.
     */
    private List<String> summaryMessages;

    public SummaryBuilder(JSONObject jsonObject) throws JSONException {
        // Both lists must exist before parseJSONObject runs, because it appends to them rather
        // than assigning them.
        names = new ArrayList<>();
        summaryMessages = new ArrayList<>();
        parseJSONObject(jsonObject);
    }

    private void parseJSONObject(final JSONObject jsonObject) throws JSONException {
        itiIdx = jsonObject.getInt(ITI_IDX);
        JSONArray jsonArray = jsonObject.getJSONArray(NAMES);
        for (int i = 0; i < jsonArray.length(); i++) {
            names.add(jsonArray.getString(i));
        }
        totalDistance = jsonObject.getDouble(TOTAL_DISTANCE);
        motorwayDistance = jsonObject.getDouble(MOTORWAY_DISTANCE);
        pleasantDistance = jsonObject.getDouble(PLEASANT_DISTANCE);
        drivingDistance = jsonObject.getDouble(DRIVING_DISTANCE);
        consumption = jsonObject.getDouble(CONSUMPTION_COST);
        tollCost = jsonObject.getDouble(TOLL_COST);
        cczCost = jsonObject.getDouble(CCZ_COST);
        carbonFootprintEstimation = jsonObject.getDouble(CARBON_FOOTPRINT);
        // Times are read as whole numbers with getLong, unlike the distances and costs above,
        // which are read as doubles.
        totalTime = jsonObject.getLong(TOTAL_TIME);
        motorwayTime = jsonObject.getLong(MOTORWAY_TIME);
        drivingTime = jsonObject.getLong(DRIVING_TIME);
        pleasantTime = jsonObject.getLong(PLEASANT_TIME);
        trafficTime = jsonObject.getLong(TOTAL_TIME_WITH_TRAFFIC);

        if (jsonObject.has(SIGNATURE)) {
            signature = jsonObject.getString(SIGNATURE);
        }
        if (jsonObject.has(SUMMARY_MESSAGES)) {
            // Reuses jsonArray, which no longer refers to the names array at this point.
            jsonArray = jsonObject.getJSONArray(SUMMARY_MESSAGES);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries without a label key are skipped, so [{"label":"Tolls"},{"code":3}] adds
                // just "Tolls". getJSONObject throws JSONException if an entry is not an object.
                if (jsonArray.getJSONObject(i) != null && jsonArray.getJSONObject(i).has("label")) {
                    summaryMessages.add(jsonArray.getJSONObject(i).getString("label"));
                }
            }
        }
    }

    @Override
    public MITSummary build() {
        // Passes the list fields themselves, not copies.
        return new MITSummary(itiIdx, names, totalDistance, motorwayDistance, pleasantDistance, drivingDistance,
                tollCost, cczCost, consumption, totalTime, motorwayTime, drivingTime, pleasantTime, trafficTime,
                carbonFootprintEstimation, signature, summaryMessages);
    }
}
