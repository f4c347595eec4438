/*
 * Background intent handler that rebuilds the traffic event table from a bundled JSON asset. It
 * reads the asset as UTF-8 text and parses the root object with TrafficEventParser into
 * TrafficEventCode entries. It then empties the table and saves the new list through the
 * TrafficOrmFacade singleton. Each intent repeats the whole rebuild.
 */
package com.garvetor.android.navigation.ui.common.alert;

import android.app.IntentService;
import android.content.Intent;

import com.garvetor.android.navigation.ui.common.alert.domain.TrafficEventCode;
import com.garvetor.android.navigation.ui.common.alert.facade.TrafficOrmFacade;
import com.garvetor.android.navigation.ui.common.alert.parser.TrafficEventParser;
import com.garvetor.android.utils.MLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CreateAlertDBService extends IntentService {

    private final String charsetName = "UTF-8";
    private final String regroupementFile = "traffic_event/traffic_event_regroupement.json";

    public CreateAlertDBService() {
        super(CreateAlertDBService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            StringBuilder builder = new StringBuilder();
            InputStream inputStream = getApplicationContext().getAssets().open(regroupementFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charsetName));
            String readLine;
            // Lines are appended without their line breaks, which JSON does not need between
            // tokens.
            while ((readLine = reader.readLine()) != null) {
                builder.append(readLine);
            }
            reader.close();
            // A root that is not a JSON object fails this cast, and like any other error it lands
            // in the catch below.
            JSONObject responseJSONObject = (JSONObject) new JSONTokener(builder.toString()).nextValue();
            TrafficEventParser trafficEventParser = new TrafficEventParser();
            List<TrafficEventCode> trafficEventsCodeList = trafficEventParser.handleResponseJSONObject(responseJSONObject);
            // Clearing before saving leaves the table holding only the codes from this parse.
            TrafficOrmFacade.getInstance().clearTrafficEvents();
            TrafficOrmFacade.getInstance().saveTrafficEvents(trafficEventsCodeList);
        } catch (Exception e) {
            MLog.e(CreateAlertDBService.class.getSimpleName(), "Error to parse traffic_event_regroupement.json", e);
        }
    }
}
