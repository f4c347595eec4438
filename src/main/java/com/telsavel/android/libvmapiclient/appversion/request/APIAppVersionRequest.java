/*
 * Fetches the mobile app JSON document from a host-level base URL with no query arguments. It is
 * parsed for the given app id and version in the device's default language, as a three-letter ISO
 * code.
 */
package com.telsavel.android.libvmapiclient.appversion.request;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.appversion.parser.APIAppVersionParser;
import com.telsavel.android.libvmapiclient.business.APIAppVersion;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIAppVersionRequest<T extends APIAppVersion> extends APIRequest<T> {

  public static final String DEFAULT_BASE_URL = "download.mapservice.example";
  /**
   * Static and mutable: reassigning it changes the base returned by every instance.
   */
  public static String defaultUrlBase = DEFAULT_BASE_URL;
  
  public APIAppVersionRequest(String appId, String appVersion) {
    setResponseParser(new APIAppVersionParser<T>(appId, appVersion, Locale.getDefault().getISO3Language()));
  }

  @Override
  public String getURLBase() {
    return defaultUrlBase;
  }

  @Override
  public String getURLSpecificPart() {
    return "android/htm/mobileapp.json";
  }

  @Override
  public Map<String, List<String> > getURLArguments() {
    return null;
  }

}
