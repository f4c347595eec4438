/*
 * Turns the grouping JSON into TrafficEventCode objects. The top-level object must hold an
 * "entity" array whose items are arrays of [event, picto, category], with an optional fourth
 * wording number.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert.parser;

import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.TrafficEventCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficEventParser {

	public List<TrafficEventCode> handleResponseJSONObject(Object json) throws Exception {
		final List<TrafficEventCode> lst = new ArrayList<TrafficEventCode>();
		if (json instanceof JSONObject) {
            JSONArray array = ((JSONObject) json).getJSONArray("entity");
            // A missing "entity" key, a non-array item, or a value that getInt cannot convert
            // throws JSONException, which aborts the whole parse.
            for (int index = 0; index < array.length(); index++) {
                JSONArray innerArray = array.getJSONArray(index);
                TrafficEventCode trafficEventCode = new TrafficEventCode();

                int refEvent = innerArray.getInt(0);
                int refPicto = innerArray.getInt(1);
                int refCategory = innerArray.getInt(2);
                // -1 marks a row with no wording. For example, [12, 5, 3] gives event 12, picto 5,
                // category 3 and wording -1, and any elements beyond the fourth are ignored.
                int refWording = -1;

                if (innerArray.length() >= 4)  {
                    refWording = innerArray.getInt(3);
                }

                trafficEventCode.setRefEvent(refEvent);
                trafficEventCode.setRefPicto(refPicto);
                trafficEventCode.setRefCategory(refCategory);
                trafficEventCode.setRefWording(refWording);

                lst.add(trafficEventCode);
            }
		} else {
            throw new JSONException("Excepted JSONObject instead of " + json.getClass().getName());
		}

		return lst;
	}
}
