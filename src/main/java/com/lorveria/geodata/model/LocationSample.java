/*
 * Captures one Android location fix at creation time, together with consent flags, Bluetooth state
 * and connection type, and serialises it to JSON for reporting. The constructor reads everything
 * once from the Location and the Context. toJson builds on toBaseJson and adds an eventId hashed
 * from the user token and the fix data. When fixedTime is set it replaces the raw fix time in
 * getTimestamp, and so in localDate and the eventId.
 */
package com.lorveria.geodata.model;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataUtils;
import com.lorveria.helper.DateFormatHelper;
import com.lorveria.helper.StringHelper;
import com.lorveria.metadata.remoteParams.RemoteParams;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationSample implements GeoDataItem {

    private double latitude;
    private double longitude;
    private float accuracy;
    private float verticalAccuracy;
    private double altitude;
    private float speed;
    private long timestamp;
    private String provider;
    private boolean consentMedia;
    private boolean consentData;
    private boolean bluetoothStatus;
    public String ipAddress = "";
    private JSONObject debugInfo;
    private boolean flagged = false;
    public long extraTime = 0L;
    /**
     * A non-zero value overrides timestamp in getTimestamp and fills fixedDate in the JSON; 0
     * means unset.
     */
    public long fixedTime;

    private String connectionType = "none";
    private JSONArray wifiNetworks = null;

    public LocationSample(Context context, Location location) {
        // A fix with either coordinate exactly 0.0 leaves every field at its default: coordinates
        // 0, timestamp 0, provider null, connectionType "none" and consents false.
        if (isZeroCoordinate(location))
            return;

        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        // getVerticalAccuracyMeters exists only from API 26, so older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            this.verticalAccuracy = location.getVerticalAccuracyMeters();

        this.altitude = location.getAltitude();
        this.speed = location.getSpeed();
        this.timestamp = location.getTime();
        this.provider = location.getProvider();

        this.consentMedia = ConsentsManager.hasConsentFromIab(context);
        this.consentData = ConsentsManager.hasGeoMediaConsent(context);
        this.bluetoothStatus = DeviceDataUtils.isBluetoothEnabled();

        this.connectionType = getConnectionType(context);

    }

    private String formatLocalDate() {
        return DateFormatHelper.dateTimeWithZoneFormat.format(new Date(getTimestamp()));
    }

    @Override
    public JSONObject toJson(String userToken) {
        JSONObject json = this.toBaseJson();
        // Format the date to the string representation
        String dateString = DateFormatHelper.dateTimeWithZoneFormat.format(new Date(this.getTimestamp()));
        // The hash input joins token, coordinates, accuracy and formatted date with semicolons.
        // The date comes from getTimestamp, so setting fixedTime changes the eventId of the same
        // fix.
        String eventId = StringHelper.sha256(userToken + ";" + latitude + ";" + longitude + ";" + accuracy + ";" + dateString);

        try {
            json.put("eventId", eventId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public JSONObject toBaseJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("localDate", formatLocalDate());
            json.put("fixedDate", formatFixedDate());
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            // Math.round gives an int for the float fields and a long for altitude; for example an
            // accuracy of 12.6 becomes 13.
            json.put("accuracy", Math.round(accuracy));
            json.put("altitude", Math.round(altitude));
            json.put("verticalAccuracy", Math.round(verticalAccuracy));
            json.put("speed", speed);
            json.put("consentMedia", consentMedia);
            json.put("consentData", consentData);
            json.put("bluetoothStatus", bluetoothStatus);
            json.put("ipAddress", ipAddress);
            // org.json's put with a null value removes the key, so an unset debugInfo or
            // wifiNetworks leaves those keys out.
            json.put("debug", debugInfo);
            json.put("wifiNetworks", wifiNetworks);
            json.put("connectionType", connectionType);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LocationSample clone() throws CloneNotSupportedException {
        return (LocationSample) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LocationSample that = (LocationSample) o;
        // Equality looks only at coordinates, accuracy and the raw timestamp. fixedTime, provider,
        // consents and network data are ignored.
        return Double.compare(that.latitude, latitude) == 0 &&
                Double.compare(that.longitude, longitude) == 0 &&
                Float.compare(that.accuracy, accuracy) == 0 &&
                timestamp == that.timestamp;
    }


    private String formatFixedDate() {
        // An unset fixedTime serialises as an empty string rather than a date.
        if (fixedTime == 0L) {
            return "";
        }
        return DateFormatHelper.dateTimeWithZoneFormat.format(new Date(fixedTime));
    }

    public float distanceTo(LocationSample other) {
        // The result is the distance in meters that Location.distanceTo computes from the
        // coordinates alone.
        Location loc1 = new Location("");
        Location loc2 = new Location("");

        loc1.setLatitude(this.getLatitude());
        loc1.setLongitude(this.getLongitude());

        loc2.setLatitude(other.getLatitude());
        loc2.setLongitude(other.getLongitude());

        return loc1.distanceTo(loc2);
    }

    private boolean isZeroCoordinate(Location location) {
        return location.getLatitude() == 0.0 || location.getLongitude() == 0.0;
    }

    public static String getConnectionType(Context context) {
        String connection = "none";
        // Remote parameters can switch detection off, in which case "none" is returned without
        // querying the system.
        if (!RemoteParams.RemoteParamsHolder.getInstance(context).getLocationParams().isEnabledConnectionType()) {
            return connection;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            return connection;
        }

        NetworkCapabilities nc = cm.getNetworkCapabilities(activeNetwork);
        if (nc == null)
            return connection;

        // Wi-Fi wins when both transports are reported. Any other transport, such as Ethernet,
        // stays "none".
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            connection = "wifi";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            connection = "cellular";
        }
        return connection;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setWifiNetworks(JSONArray wifiNetworks) {
        this.wifiNetworks = wifiNetworks;
    }

    @Override
    public boolean isConsentData() {
        return consentData;
    }

    @Override
    public boolean isConsentMedia() {
        return consentMedia;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public long getTimestamp() {
        // For example, a raw fix at 1000 with fixedTime 0 returns 1000; with fixedTime 5000 it
        // returns 5000.
        if (fixedTime == 0L)
            return timestamp;
        else
            return fixedTime;
    }

    public JSONArray getWifiNetworks() {
        return wifiNetworks;
    }
}
