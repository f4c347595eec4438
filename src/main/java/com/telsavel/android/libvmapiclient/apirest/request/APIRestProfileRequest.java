/*
 * Generic request whose URL-specific part is null; no parser is set.
 */
package com.telsavel.android.libvmapiclient.apirest.request;

public class APIRestProfileRequest<T> extends APIRestRequest<T> {

  @Override
  public String getURLSpecificPart() {
    return null;
  }

}
