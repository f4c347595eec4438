package com.lorveria.metadata;

import android.content.Context;

import com.lorveria.helper.DateFormatHelper;
import com.lorveria.helper.time.TimeMaster;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One error kept by ErrorManager until it is posted. Its fields are plain values, so the queue
 * stores as JSON through Gson.
 */
public class ErrorReport {

    private final String date;
    private final String type;
    private final String message;
    private final String details;
    /**
     * The extra JSON object as text, or null.
     */
    private final String extra;

    public ErrorReport(Context context, String message) {
        this(context, "Android SDK", message, null, null);
    }

    public ErrorReport(Context context, String type, String message, String details, JSONObject extra) {
        this.date = DateFormatHelper.dateTimeWithZoneFormat.format(new Date(TimeMaster.Companion.getCurrentTime(context)));
        this.type = type;
        this.message = message;
        this.details = details;
        this.extra = extra == null ? null : extra.toString();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("date", date);
            json.put("type", type);
            json.put("message", message);
            json.put("details", details);
            if (extra != null) {
                json.put("extra", new JSONObject(extra));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
