package com.lorveria.metadata;

import android.content.Context;

import com.lorveria.device.DeviceData;
import com.lorveria.geodata.model.GeoDataItem;
import com.lorveria.helper.DateFormatHelper;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.StringHelper;
import com.lorveria.network.ApiManager;
import com.lorveria.network.NetworkManagerHelper;
import com.lorveria.network.interfaces.ReportListener;
import com.lorveria.network.interfaces.ResponseCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts gathered locations, visits and traces, one request a type in the order given. The listener
 * hears of each type posted, of the first error (which stops the rest) and of the end.
 */
public class DataReportManager {

    public enum ReportEventType {
        locations,
        visits,
        traces;

        NetworkManagerHelper.DataIngestType ingestType() {
            switch (this) {
                case visits:
                    return NetworkManagerHelper.DataIngestType.visits;
                case traces:
                    return NetworkManagerHelper.DataIngestType.traces;
                default:
                    return NetworkManagerHelper.DataIngestType.locations;
            }
        }
    }

    private final Context context;
    private final ApiManager apiManager;

    public DataReportManager(Context context, ApiManager apiManager) {
        this.context = context.getApplicationContext();
        this.apiManager = apiManager;
    }

    /**
     * Each item is serialised with the SPT id, which its event id is hashed with.
     */
    public static JSONArray toJsonArray(List<? extends GeoDataItem> items, String sptId) {
        JSONArray array = new JSONArray();
        for (GeoDataItem item : items) {
            JSONObject json = item.toJson(sptId);
            if (json != null) {
                array.put(json);
            }
        }
        return array;
    }

    public void report(Map<ReportEventType, JSONArray> batches, DeviceData deviceData, ReportListener listener) {
        postNext(new ArrayList<>(new LinkedHashMap<>(batches).entrySet()), 0, deviceData, listener);
    }

    private void postNext(List<Map.Entry<ReportEventType, JSONArray>> batches, int index, DeviceData deviceData, ReportListener listener) {
        if (index >= batches.size()) {
            listener.onComplete();
            return;
        }
        ReportEventType type = batches.get(index).getKey();
        JSONObject payload = buildPayload(deviceData, batches.get(index).getValue());
        LogManager.logInternal("DataReportManager", "Posting " + type, LogManager.Level.DEBUG);
        apiManager.sendData(context, payload, type.ingestType(), new ResponseCallback() {
            @Override
            public void onSuccess(Object value) {
                listener.onEvent(type);
                postNext(batches, index + 1, deviceData, listener);
            }

            @Override
            public void onError(ErrorReport report) {
                listener.onError(report);
            }

            @Override
            public void onCancel() {
                listener.onError(null);
            }
        });
    }

    private JSONObject buildPayload(DeviceData deviceData, JSONArray data) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("bundleId", StringHelper.getBundleId(context));
            payload.put("os", "and");
            payload.put("sdkVersion", "2.5.36");
            payload.put("sptId", deviceData.getSptid());
            payload.put("idfa", deviceData.getGaid());
            payload.put("idfv", deviceData.getUuidV());
            payload.put("postDate", DateFormatHelper.dateTimeWithZoneFormat.format(new Date()));
            payload.put("data", data);
        } catch (JSONException e) {
            LogManager.error("DataReportManager", "Couldn't build the payload: " + e);
        }
        return payload;
    }
}
