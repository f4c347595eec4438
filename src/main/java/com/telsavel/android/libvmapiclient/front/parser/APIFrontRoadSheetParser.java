/*
 * Pulls a road sheet out of a front-server reply object, returning the string under "content".
 * When that key is absent, it turns the "error" object into an APIFrontException.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Road sheet parser
 * 
 * 
 */
public class APIFrontRoadSheetParser extends APIJSONParser<String> {

   protected static final String ERROR = "error";
   protected static final String CONTENT = "content";

   @Override
   protected String handleResponseJSONObject(Object inJsonObject) throws JSONException, Exception {
      String roadSheet = null;
      // Any non-object reply is rejected with JSONException before the content check.
      if (!(inJsonObject instanceof JSONObject)) {
         throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
      }
      if (inJsonObject != null) {
         // The absence of "content" alone decides the error path; the reply must then carry an
         // "error" object with integer "code" and string "message".
         if (!((JSONObject) inJsonObject).has(CONTENT)) {

            JSONObject error = (JSONObject) ((JSONObject) inJsonObject).get(ERROR);
            int code = error.getInt("code");
            String message = error.getString("message");
            throw new APIFrontException(code, message);

         } else {
            // Read with getString, so a non-string content value is converted to its string form.
            roadSheet = ((JSONObject) inJsonObject).getString(CONTENT);
         }
      }
      return roadSheet;
   }
}
