/*
 * Describes an address-completion request for a partial address and plugs in the parser that turns
 * the reply into a list of APIAddress. The URL path carries the version, auth key and server
 * language. The query string always carries the address and adds "nb", "highlight" and
 * "favCountry" only when they differ from their defaults. The shorter constructors chain down to
 * the four-argument one, filling in those defaults.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIAddress;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontAddressCompletionListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * API request to get address list for a sub-address string
 * 
 * 
 */
public class APIFrontAddressCompletionListRequest extends APIFrontRequest<List<APIAddress>> {

   /**
    * Query-string key that always carries the address, even when the address is null or empty.
    */
   protected static final String QUERY = "query";
   protected static final String URL_SPECIFIC_PART = "recoa/rMob";
   /**
    * Zero means no limit is sent; only positive values add an "nb" argument.
    */
   protected int nb = 0;
   protected boolean highlight = false;
   protected String addressQuery;
   protected String favCountry;

   public APIFrontAddressCompletionListRequest(String address, int nb, boolean highlight, String favCountry) {
      super();
      // Version "3" is used both in the URL path and as the value returned by getVersion.
      this.vmAPIFrontRequestVersionValue = "3";
      this.addressQuery = address;
      this.nb = nb;
      this.highlight = highlight;
      this.favCountry = favCountry;
      setResponseParser(new APIFrontAddressCompletionListParser());

   }

   public APIFrontAddressCompletionListRequest(String address) {
      // Defaults to nb 0, no highlight and no favourite country, so only the "query" argument is
      // sent.
      this(address, 0, false);
   }

   public APIFrontAddressCompletionListRequest(String address, boolean highlight) {
      this(address, 0, highlight);
   }

   public APIFrontAddressCompletionListRequest(String address, int nb, boolean highlight) {
      this(address, nb, highlight, null);
   }

   @Override
   public String getVersion() {
      return vmAPIFrontRequestVersionValue;
   }

   public String getAddress() {
      return addressQuery;
   }

   public int getNb() {
      return nb;
   }

   public void setNb(int nb) {
      this.nb = nb;
   }

   public boolean isHighlight() {
      return highlight;
   }

   public void setHighlight(boolean highlight) {
      this.highlight = highlight;
   }

   public String getFavCountry() {
      return favCountry;
   }

   @Override
   public String getURLSpecificPart() {
      // For example, auth key K and language fr give "recoa/rMob/3/K/fr"; the address itself goes
      // in the query string, not the path.
      StringBuilder sb = new StringBuilder(URL_SPECIFIC_PART);
      sb.append("/").append(this.vmAPIFrontRequestVersionValue);
      sb.append("/").append(getAuthKey());
      sb.append("/").append(getServerLanguage());
      return sb.toString();
   }

   @Override
   public Map<String, List<String>> getURLArguments() {
      HashMap<String, List<String>> lcArgs = new HashMap<String, List<String>>();
      List<String> lcAddresses = new ArrayList<String>();
      lcAddresses.add(addressQuery);
      lcArgs.put(QUERY, lcAddresses);
      // A count of 5 adds nb=5, while 0 or a negative count leaves the argument out.
      if (getNb() > 0) {
         List<String> nb = new ArrayList<String>();
         nb.add(String.valueOf(getNb()));
         lcArgs.put("nb", nb);
      }
      // Sent only as "true"; false is expressed by omitting the argument.
      if (isHighlight()) {
         List<String> tofalse = new ArrayList<String>();
         tofalse.add(String.valueOf(isHighlight()));
         lcArgs.put("highlight", tofalse);
      }
      // A null country omits the argument, while an empty string is still sent.
      if (favCountry != null) {
         List<String> lc_favCountry = new ArrayList<String>();
         lc_favCountry.add(favCountry);
         lcArgs.put("favCountry", lc_favCountry);
      }
      return lcArgs;
   }

}
