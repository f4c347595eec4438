/*
 * Turns a JSON response object into TrafficEventCode values, one for each row of its "entity"
 * array, where each row is a positional array of integers.
 */
package com.garvetor.android.navigation.ui.common.alert.parser;

import com.garvetor.android.navigation.ui.common.alert.domain.TrafficEventCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventParser {

  public TrafficEventParser() {
  }

  /**
   * A non-JSONObject argument raises JSONException, and a null argument raises
   * NullPointerException through getClass. A row with fewer than three entries or with non-integer
   * values also throws, which aborts the whole parse.
   */
  public List<TrafficEventCode> handleResponseJSONObject(Object inJsonObject) throws Exception {
    List<TrafficEventCode> trafficEventCodes = new ArrayList<TrafficEventCode>();

    if (!(inJsonObject instanceof JSONObject)) {
      throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
    }

    JSONArray entities = ((JSONObject) inJsonObject).getJSONArray("entity");
    for (int i = 0; i < entities.length(); i++) {
      JSONArray entity = entities.getJSONArray(i);
      TrafficEventCode event = new TrafficEventCode();

      // Positions are fixed: 0 is the event id, 1 the picto, 2 the category and 3 the optional
      // wording. For example, [5, 12, 3] gives event 5 with refWording -1.
      int refEvent = entity.getInt(0);
      int refPicto = entity.getInt(1);
      int refCateg = entity.getInt(2);
      int refWording = -1;

      if(entity.length() >= 4) {
        refWording = entity.getInt(3);
      }

      event.setRefEvent(refEvent);
      event.setRefPicto(refPicto);
      event.setRefCategory(refCateg);
      event.setRefWording(refWording);

      trafficEventCodes.add(event);
    }
    return trafficEventCodes;
  }

}
