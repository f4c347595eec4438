/*
 * Turns the app-version JSON document into an APIAppVersion for the app id, version and language
 * given at construction. The top-level value must be a JSON array of app descriptions. Within the
 * first description whose app_id matches, the first control that lists the current version
 * supplies the start flag, the show-once flag, the date and a message picked by language. If
 * nothing matches, the default object from the one-argument APIAppVersion constructor is returned.
 */
package com.telsavel.android.libvmapiclient.appversion.parser;

import android.util.Log;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APIAppVersion;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIAppVersionParser<T extends APIAppVersion> extends APIJSONParser<T> {

  public static final String TAG = "DateParsingError";
  public static final String DOUBLE_TAG = "DoubleParseError";
  public static final String DATE_FORMAT = "yyyy-MM-dd";

  protected String mAppId;
  protected String mAppVersion;
  protected String mAppLanguage;

  public APIAppVersionParser(String appId, String appVersion, String appLanguage) {
    mAppId = appId;
    mAppVersion = appVersion;
    mAppLanguage = appLanguage;
  }

  @Override
  protected T handleResponseJSONObject(Object inJsonObject) throws Exception {
    // Default result: canStart and showOnce are true and the message fields are null, so an
    // unknown app or version does not block start.
    APIAppVersion appVersion = new APIAppVersion(mAppVersion);
    for (int i = 0; i < ((JSONArray) inJsonObject).length(); i++) {
      final JSONObject appDescription = ((JSONArray) inJsonObject).getJSONObject(i);
      if (appDescription.getString("app_id").equals(mAppId)) {
        JSONArray controls = appDescription.getJSONArray("controls");
        for (int j = 0; j < controls.length(); j++) {
          boolean isVersion = false;
          JSONObject control = controls.getJSONObject(j);
          JSONArray versions = control.getJSONArray("versions");
          // Stops at the first exact string match; e.g. versions ["1.0","1.1"] with current
          // version "1.1" sets isVersion on the second entry.
          for (int h = 0; h < versions.length() && !isVersion; h++) {
            if (versions.getString(h).equals(mAppVersion)) {
              isVersion = true;
            }
          }
          if (isVersion) {
            final String msgDate = control.getString("message_date");
            Date date = null;
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            try {
              date = new Date();
              date = sdf.parse(msgDate);
            } catch (Exception e) {
              Log.e(TAG, "The date format doesnt fit the DateFormat", e);
              date = Calendar.getInstance().getTime();
            }

            final boolean canStart = control.getBoolean("allowed");
            final boolean showOnce = control.getBoolean("show_once");
            JSONArray messages = control.getJSONArray("messages");

            String title = null;
            String txt = null;
            String link = null;
            String button = null;

            boolean hasLang = false;
            // Picks the first message whose lg equals the app language exactly, e.g. "fra" from
            // the request's three-letter ISO code for the default locale.
            for (int k = 0; k < messages.length() && !hasLang; k++) {
              JSONObject message = messages.getJSONObject(k);
              String lang = message.getString("lg");
              if (lang.equals(mAppLanguage)) {
                hasLang = true;
                title = message.getString("title");
                txt = message.getString("message");
                // If either "link" or "button" is non-null, both are read; an absent or null key
                // stays null.
                if (!message.isNull("link") || !message.isNull("button")) {
                  link = message.isNull("link") ? null : message.getString("link");
                  button = message.isNull("button") ? null : message.getString("button");
                }
              }
            }
            if (!hasLang) {
              Log.d("APIAppVersion", "has not the app language");
              // Falls back to the first message; an empty messages array makes getJSONObject(0)
              // throw, and the exception propagates out of this method.
              JSONObject message = messages.getJSONObject(0);
              title = message.getString("title");
              txt = message.getString("message");
              if (!message.isNull("link") || !message.isNull("button")) {
                link = message.isNull("link") ? null : message.getString("link");
                button = message.isNull("button") ? null : message.getString("button");
              }
            }

            appVersion.setCanStart(canStart);
            appVersion.setShowOnce(showOnce);
            appVersion.setMsgDate(date);
            appVersion.setTitle(title);
            appVersion.setMessage(txt);
            appVersion.setLink(link);
            appVersion.setBtnText(button);

            // Returns on the first matching control, so later controls listing the same version
            // are ignored.
            return (T) appVersion;
          }
        }
      }
    }
    return (T) appVersion;
  }

  public String getAppLanguage() {
    return mAppLanguage;
  }
}
