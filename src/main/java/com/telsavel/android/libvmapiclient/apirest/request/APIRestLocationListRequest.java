/*
 * Builds a location search request: the caller's query text is sent as the single value of the
 * "query" URL argument to a fixed path. The response is turned into a List<T> by a parser built
 * for the given location class.
 */
package com.telsavel.android.libvmapiclient.apirest.request;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestLocationListParser;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIRestLocationListRequest<T extends APILocation> extends APIRestRequest<List<T>> {
  protected static final String URL_SPECIFIC_PART = "apr/1/geocode1f.json";
  private static final String VMAPIRestLocationListRequestQueryKey = "query";

  protected String query;
  
  /**
   * @param query :
   *          query text
   * @param locationClass : 
   *          required locationClass for parser
   */
  public APIRestLocationListRequest(String query, Class<T> locationClass) {
    this.query = query;

    setResponseParser(new APIRestLocationListParser<T>(locationClass));
  }

  public String getQuery() {
    return query;
  }
  
  @Override
  public String getURLSpecificPart() {
    return URL_SPECIFIC_PART;
  }
  
  @Override
  public Map<String,List<String> > getURLArguments() {
    // The superclass arguments are copied into a new map before the query is added, so a "query"
    // key from the base is overwritten. A null query is sent as a one-element list holding null.
    HashMap<String,List<String> > lcArgs = new HashMap<String,List<String> >(super.getURLArguments());

    List<String> queries = new ArrayList<String>();
    queries.add(query);
    lcArgs.put(VMAPIRestLocationListRequestQueryKey, queries);
    
    return lcArgs;
  }
}
