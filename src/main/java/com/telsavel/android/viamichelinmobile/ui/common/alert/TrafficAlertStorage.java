/*
 * Loads the traffic event grouping table from a bundled JSON asset into the shared
 * TrafficEventRepository, and skips all work when the repository already reports being
 * initialized. The asset is read into a string, parsed into a JSONObject and turned into
 * TrafficEventCode rows by TrafficEventParser, and those rows then replace the repository
 * contents. Any read, parse or cast failure is logged and reported, and the method returns without
 * changing the repository.
 */
package com.telsavel.android.viamichelinmobile.ui.common.alert;

import android.content.Context;

import com.telsavel.android.common.VmLogKt;
import com.telsavel.android.viamichelinmobile.ui.common.alert.domain.TrafficEventCode;
import com.telsavel.android.viamichelinmobile.ui.common.alert.facade.TrafficEventRepository;
import com.telsavel.android.viamichelinmobile.ui.common.alert.parser.TrafficEventParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TrafficAlertStorage {
    private static final String TAG = TrafficAlertStorage.class.getSimpleName();
    private static final String charsetName = "UTF-8";
    private static final String regroupementFile = "traffic_event/traffic_event_regroupement.json";

    public static void initializeIfNeeded(final Context context) {
        if (TrafficEventRepository.INSTANCE.isInitialized()) {
            return;
        }

        try {
            StringBuilder sb = new StringBuilder();
            InputStream in = context.getAssets().open(regroupementFile);

            BufferedReader br = new BufferedReader(new InputStreamReader(in, charsetName));
            String line;

            while ((line = br.readLine()) != null) {
                // Lines are joined without separators; JSON treats newlines as whitespace, so the
                // text still parses.
                sb.append(line);
            }
            br.close();
            JSONObject jsonObject = (JSONObject) new JSONTokener(sb.toString()).nextValue();

            TrafficEventParser trafficEventParser = new TrafficEventParser();
            List<TrafficEventCode> trafficEvents = trafficEventParser.handleResponseJSONObject(jsonObject);

            // The repository is cleared only after parsing has succeeded, so a bad asset never
            // empties it.
            TrafficEventRepository.INSTANCE.clearTrafficEvents();
            TrafficEventRepository.INSTANCE.saveTrafficEvents(trafficEvents);
        } catch (Exception e) {
            VmLogKt.logErrorAndReportToCrashlytics(TAG, "Error to parse traffic_event_regroupement.json", e);
        }
    }
}
