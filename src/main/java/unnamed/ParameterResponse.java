package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to v1/sdk_parameter: {"parameters": [{"key", "type", "value"}, ...]}, read
 * into entries in the order sent. A malformed body throws JSONException.
 */
public final class ParameterResponse {
    public final List<ParameterEntry> entries;

    public ParameterResponse(JSONObject json) throws JSONException {
        JSONArray parameters = json.getJSONArray("parameters");
        entries = new ArrayList<>(parameters.length());
        for (int i = 0; i < parameters.length(); i++) {
            JSONObject parameter = parameters.getJSONObject(i);
            entries.add(new ParameterEntry(parameter.getString("key"), parameter.getString("type"),
                    parameter.getString("value")));
        }
    }
}
