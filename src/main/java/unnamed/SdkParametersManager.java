/*
 * Caches server-sent SDK parameters in the "k_sp" SharedPreferences file under the
 * "com_k_sdk_parameters_" prefix and decides when to refresh them. fetchIfDue asks isUpdateDue,
 * which also stamps the update time, then runs SdkParameterFetcher on a new thread. That fetcher
 * calls clearCachedParameters, then storeParameters. A long parameter named
 * config_update_interval, stored like any other, sets the wait before the next fetch.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkParametersManager extends ParameterStore {
  public final Logger logger;
  public final SdkDependencies dependencies;

  /**
   * Each entry is stored under "com_k_sdk_parameters_" plus its key, one apply per entry. A
   * value that does not parse as int, long or float is logged and skipped.
   */
  public final void storeParameters(Context context, ParameterResponse response) {
    SharedPreferences sp = context.getSharedPreferences("k_sp", Context.MODE_PRIVATE);

    for (int index = 0; index != response.entries.size(); index++) {

      ParameterEntry entry = response.entries.get(index);
      String key = "com_k_sdk_parameters_" + entry.key;
      switch (entry.type) {
        case "string":
          // Each case opens its own editor and applies asynchronously; a later entry with the same
          // key overwrites an earlier one.
          sp.edit().putString(key, entry.value).apply();
          break;

        case "bool":
          // parseBoolean never fails: only "true", in any case, gives true, and anything else
          // gives false.
          sp.edit().putBoolean(key, Boolean.parseBoolean(entry.value)).apply();
          break;

        case "int":
          try {
            sp.edit().putInt(key, Integer.parseInt(entry.value)).apply();
          } catch (NumberFormatException e) {
            logger.error("Malformed number for SDK parameter. " + e.getMessage());
          }
          break;

        case "long":
          try {
            sp.edit().putLong(key, Long.parseLong(entry.value)).apply();
          } catch (NumberFormatException e) {
            logger.error("Malformed number for SDK parameter. " + e.getMessage());
          }
          break;

        case "float":
          try {
            sp.edit().putFloat(key, Float.parseFloat(entry.value)).apply();
          } catch (NumberFormatException e) {
            logger.error("Malformed number for SDK parameter. " + e.getMessage());
          }
          break;

        case "string_dictionary":
          try {
            // The value is a JSON array of objects, and only the value under each object's first
            // key is kept, in an unordered set, e.g. [{"a":"x"},{"b":"x"}] stores {"x"}.
            Set<String> dictionarySet = new HashSet<>();
            JSONArray jsonArray = new JSONArray(entry.value);
            for (int i = 0; i != jsonArray.length(); i++) {
              final JSONObject objAtIndex = jsonArray.getJSONObject(i);
              String key2 = objAtIndex.keys().next();
              String value = objAtIndex.getString(key2);
              dictionarySet.add(value);
            }
            sp.edit().putStringSet(key, dictionarySet).apply();

          } catch (JSONException e) {
            logger.error("Malformed JSON for string_dictionary. " + e.getMessage());
          }
          break;

        default:
          // An unknown type is skipped, so one bad entry does not stop the remaining entries.
          logger.error("Unknown SDK Parameter type");
          break;
      }
    }
  }

  public static boolean isUpdateDue(Context context) {
    SharedPreferences sp = context.getSharedPreferences("k_sp", Context.MODE_PRIVATE);

    // -1 marks that no fetch has happened yet; the default interval of 604800000 ms is seven days.
    long lastUpdate = sp.getLong("com_k_sdk_parameters_last_update", -1L);
    long updateInterval = sp.getLong("com_k_sdk_parameters_config_update_interval", 604800000L);
    long updateIntervalDiff = (new Date().getTime()) - lastUpdate;

    // E.g. last update at 1000 ms and now 604801000 ms give a diff of 604800000, which meets the
    // default interval, so a fetch is due.
    boolean isDue = (lastUpdate == -1L || updateIntervalDiff >= updateInterval);

    // The stamp is written as soon as a fetch is judged due and before it runs, so a failed fetch
    // still waits a full interval before the next try.
    if (isDue == true)
      sp.edit().putLong("com_k_sdk_parameters_last_update", (new Date().getTime())).apply();

    return isDue;
  }

  /**
   * Removes every key that contains the prefix anywhere, not only at the start, except the
   * last-update stamp, with one apply per key.
   */
  public static void clearCachedParameters(SdkParametersManager manager, Context context) {
    SharedPreferences sp = context.getSharedPreferences("k_sp", Context.MODE_PRIVATE);

    // clear old parameters
    Map<String, ?> entries = sp.getAll();
    for (Map.Entry<String, ?> entry : entries.entrySet()) {
      String key = entry.getKey();
      if (key.contains("com_k_sdk_parameters_")
          && !key.equals("com_k_sdk_parameters_last_update")) {
        sp.edit().remove(key).apply();
      }
    }
  }

  public final void fetchIfDue(Context context) {
    if (isUpdateDue(context)) {
      // Each due fetch gets a plain new thread that nothing joins; since isUpdateDue stamps first,
      // a second call within the same interval starts no fetch.
      Thread thread = new Thread(new SdkParameterFetcher(this, context));
      thread.start();
    }
  }

  public SdkParametersManager(SdkDependencies dependencies, Logger logger) {
    this.dependencies = dependencies;
    this.logger = logger;
  }
}
