/*
 * Maps alert codes to Android resources, meaning drawables by name and wordings by position in a
 * string array, and starts the service that builds the alert database.
 */
package com.garvetor.android.navigation.ui.common.alert.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.alert.CreateAlertDBService;

public class AlertUtils {

  private static final String IMAGE_BASE_NAME = "mapiconpoi";

  /**
   * For example, code "12" looks up the drawable "mapiconpoi12". getIdentifier returns 0 when no
   * such drawable exists, and callers test for that 0.
   */
  public static int getImageIdentifier(Context ctx, String code) {
    Resources resources = ctx.getResources();
    String codePicto = IMAGE_BASE_NAME + code;
    return resources.getIdentifier(codePicto, "drawable", ctx.getPackageName());

  }

  /**
   * Any out-of-range code, including 0 and -1, yields "" rather than null. For example, code 1
   * returns the first array element.
   */
  public static String getAlertWording(Context ctx, int codeWording) {
    String[] trafficEvents = ctx.getResources().getStringArray(R.array.traffic_event);
    String wording = "";

    // wording codes are 1-based
    if (codeWording > 0 && codeWording <= trafficEvents.length) {
      wording = trafficEvents[codeWording - 1];
    }

    return wording;
  }

  /**
   * Launches CreateAlertDBService through an explicit intent.
   */
  public static void startParsingAlert(Context ctx) {
    ctx.startService(new Intent(ctx, CreateAlertDBService.class));
  }

}
