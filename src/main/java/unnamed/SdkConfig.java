/*
 * Snapshot of SDK settings taken from an Android Context. The constructor first reads scan, retry
 * and debounce parameters and a region set from the private "k_sp" SharedPreferences, each with a
 * built-in default. It then reads the package name, app label, version, Bluetooth LE support and
 * screen size from the platform, and finally builds the HTTP user agent. The namespace and
 * accountName arguments become clientId and clientSecret, which SdkConfigProducer copies into
 * erase-history requests.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.HashSet;

public final class SdkConfig extends ConfigBase {
    /**
     * The server that the SDK talks to; a setting, so that another server can stand in for it.
     */
    public static Uri API_URL = Uri.parse("https://sdk.analytics.example/api");
    /**
     * Starts false and is not assigned anywhere in this class, so isEnabled returns false unless
     * other code sets the public field.
     */
    public boolean enabled = false;
    public final String appName;
    public final String clientId;
    public final String logFileName;
    public ImmutableSet<String> regions;
    public final String versionName;
    public long debouncerDelay;
    public int startRanging;

    public long fgScanPeriod;
    public long fgScanDuration;
    public long trackingAuthInterval;
    public final String packageName;
    public final Point displaySize;
    public final String clientSecret;
    public final String userAgent;
    public final boolean bluetoothEnabled;

    static {
        Uri.parse("https://sdk-dev.analytics.example/api");
    }

    /**
     * The two loaders run before any final field is assigned; they touch only non-final fields, so
     * calling them first is legal.
     */
    public SdkConfig(Context context, String logFileName, String namespace, String accountName) {
        this.loadScanParameters(context);
        this.loadRegions(context);
        this.packageName = Optional.fromNullable(context.getPackageName()).or("unknown");
        // Looks the label up by resource name "app_name" in the app's own package; getText throws
        // Resources.NotFoundException if no such resource exists.
        this.appName = Optional.of(context.getResources()
                .getText(context.getResources().getIdentifier("app_name", "string", context.getPackageName()))
                .toString()).or("unknown");
        // The converted label becomes the product token in the user agent.
        String bundleId = PermissionUtils.stripAccents(this.appName);
        this.versionName = readVersionName(context);
        this.bluetoothEnabled = PermissionUtils.hasBluetoothLe(context);
        PermissionUtils.warmDisplayMetrics(context);
        this.displaySize = PermissionUtils.getScreenSize(context);
        this.logFileName = logFileName;
        this.clientId = namespace;
        this.clientSecret = accountName;
        // If the http.agent property is absent, string concatenation turns the null into the text
        // "null" at the start of the agent.
        String userAgentPrefix = System.getProperty("http.agent");
        userAgentPrefix += " " + bundleId + "/" + this.versionName + " sdkv/1.8.6";
        this.userAgent = userAgentPrefix;
    }

    public static String readVersionName(Context context) {
        try {
            // A null versionName and an unknown package both yield "unknown".
            return Optional.fromNullable(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName).or("unknown");
        } catch (PackageManager.NameNotFoundException e) {
            return "unknown";
        }
    }

    public String getAppName() {
        return this.appName;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void loadRegions(final Context context) {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        SharedPreferences mPrefs = context.getSharedPreferences("k_sp", Context.MODE_PRIVATE);
        String[] regions = new String[]{"e6b7716e-df7a-4e61-9469-6b1a1f9a11fe",
                "cb77a7ef-e3f6-4375-baed-a107205dae7f",
                "af09fc2f-bc0a-4ca1-afbf-8f1c17496783",
                "79da019a-bb25-4b07-bdbf-489e350577b9",
                "cb8c1c19-86f9-4e56-b1a0-948cb4992581",
                "7e34161f-e71a-454a-9594-09b891584f4a",
                "aab7420a-c255-4ec2-bddf-045e619140dc",
                "94301127-8936-44ed-a472-f0bf610b1523"};
        // A stored string set replaces the built-in region IDs entirely; copyOf takes a snapshot,
        // so later edits to the preferences set cannot change this field.
        this.regions = ImmutableSet.copyOf(mPrefs.getStringSet("com_k_sdk_parameters_regions", new HashSet<>(Arrays.asList(regions))));
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void loadScanParameters(final Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("k_sp", Context.MODE_PRIVATE);
        long backgroundScanDuration = mPrefs.getLong("com_k_sdk_parameters_bg_scan_duration", 10000);
        long backgroundScanPeriod = mPrefs.getLong("com_k_sdk_parameters_bg_scan_period", 300000);
        long backgroundScanPeriodHuawei = mPrefs.getLong("com_k_sdk_parameters_bg_scan_period_huawei", 1200000);
        float ratioForResetBluetooth = mPrefs.getFloat("com_k_sdk_parameters_bt_reset_sampling", 10);
        long configCheckInterval = mPrefs.getLong("com_k_sdk_parameters_config_event_check_interval", 604800000);
        // This default needs the L suffix because it exceeds the int range.
        this.trackingAuthInterval = mPrefs.getLong("com_k_sdk_parameters_tracking_auth_interval", 33696000000L);
        this.fgScanDuration = mPrefs.getLong("com_k_sdk_parameters_fg_scan_duration", 15000);
        this.fgScanPeriod = mPrefs.getLong("com_k_sdk_parameters_fg_scan_period", 15000);
        long fgDuration = mPrefs.getLong("com_k_sdk_parameters_fg_duration", 15000);
        this.startRanging = mPrefs.getInt("com_k_sdk_parameters_start_ranging", 0);
        int maxRetryCount = mPrefs.getInt("com_k_sdk_parameters_max_retry_nb", 5);
        long baseRetry = mPrefs.getLong("com_k_sdk_parameters_base_retry", 1000);
        float retryBackoff = mPrefs.getFloat("com_k_sdk_parameters_retry_backoff", 1.3f);
        long maxRetryDelay = mPrefs.getLong("com_k_sdk_parameters_max_retry_delay", 5000);
        long dedupDelta = mPrefs.getLong("com_k_sdk_parameters_dedup_delta", 2000);
        // EventQueue reads this value through getDebouncerDelay to size its debounce interval.
        this.debouncerDelay = mPrefs.getLong("com_k_sdk_parameters_debouncer_delay", 5000);
    }

    public long getDebouncerDelay() {
        return this.debouncerDelay;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public Point getDisplaySize() {
        return this.displaySize;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

}
