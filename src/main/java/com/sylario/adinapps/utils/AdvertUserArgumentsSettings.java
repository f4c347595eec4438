package com.sylario.adinapps.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sylario.adinapps.model.GeolocationManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The AdvertUserArgumentsSettings class.
 * All User arguments from application.
 */
public final class AdvertUserArgumentsSettings {

    /** The instance. */
    private static AdvertUserArgumentsSettings instance = null;

    /** The context. */
    private Context context;

    /** The separator. */
    private static final String separator = ",";

    /** The age. */
    private String age = "";

    /** The country (from the locale of the device). */
    private String country = "";

    /** third party crmgroup id from device : can be used to segment with consumer marketing objectives. */
    private String crmGroup = "";

    /** gender of the device user. */
    private String gender = "";

    /** The mobile operator (network operator name). */
    private String mobileOperator = "";

    /** The ip address of device if requested. */
    private String requestIpAdress = "";

    /**
     * The designated market area code.
     */
    private String designedMarketArea = "";

    /**
     * The race of the device user.
     */
    private String race = "";

    /**
     * income level of the device user.
     */
    private String incomeLevel = "";

    /** The children information of the device user. */
    private String children = "";

    /** size of household the device is associated with. */
    private String householdSize = "";

    /**
     * level of education of the subscriber of the device.
     */
    private String education = "";

    /**
     * the bearer used to access network: "wifi", "3g" for a mobile network,
     * or "none" when it can not be detected.
     */
    private String bearer = "";

    /** the postal code information of the device. */
    private String postalCode = "";

    /** true if in roaming. */
    private String roaming = "";

    /** true if in safeguard. */
    private String safeguard = "";

    /** the interests of the device. */
    private String interests = "";

    /** The optional dictionary : optional */
    private Map<String, String> optional = null;

    /** The temp. */
    private String temp;


    /**
     * Instantiates a new advert user arguments settings.
     *
     * @param context the context
     */
    private AdvertUserArgumentsSettings(Context context) {

        // The first caller's application context is kept for the singleton's lifetime and is later
        // handed to GeolocationManager in replaceURL.
        this.context = context.getApplicationContext();

        /*
         * Specific auto input fields of the requests like : - bearer - mobile operator - country
         */
        this.bearer = "none";
        // Bearer stays "none" when there is no active network, or when its type is neither wifi
        // nor mobile.
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            // Type names are compared case-insensitively; any "mobile" network is reported as "3g"
            // whatever the actual radio technology.
            if (connectivityManager.getActiveNetworkInfo().getTypeName().equalsIgnoreCase("wifi")) {
                this.bearer = "wifi";
            } else if (connectivityManager.getActiveNetworkInfo().getTypeName().equalsIgnoreCase("mobile")) {
                this.bearer = "3g";
            }
        }

        // Operator and country are read only once, here. The singleton never refreshes them, and
        // no setters exist for them or for bearer.
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.mobileOperator = telephonyManager.getNetworkOperatorName();
        this.country = context.getResources().getConfiguration().locale.getCountry();

        // Starts empty and non-null, so replaceURL, clearOptionals and deleteOptional can use it
        // without checks.
        this.optional = new HashMap<String, String>();
    }

    /**
     * @param context the context param
     * @return singleton instance
     */
    public static final AdvertUserArgumentsSettings getInstance(Context context) {
        // Once the instance exists, later contexts are ignored.
        if (instance == null) {
            instance = new AdvertUserArgumentsSettings(context);
        }
        return instance;
    }

    /**
     * Replace user's arguments in the ad-in-apps URL
     *
     * @param url the URL
     * @return string
     */
    public String replaceURL(String url) {

        // Every occurrence of each bracketed placeholder is replaced. A field that is empty or
        // null leaves its placeholder in the URL unchanged, because replace skips empty
        // replacements.
        String result = url;
        result = replace(result, "[age]", encodeValues(this.age));
        result = replace(result, "[co]", encodeValues(this.country));
        result = replace(result, "[crm]", encodeValues(this.crmGroup));
        result = replace(result, "[sex]", encodeValues(this.gender));
        result = replace(result, "[carrier]", encodeValues(this.mobileOperator));
        result = replace(result, "[rip]", encodeValues(this.requestIpAdress));
        result = replace(result, "[dma]", encodeValues(this.designedMarketArea));
        result = replace(result, "[race]", encodeValues(this.race));
        result = replace(result, "[inc]", encodeValues(this.incomeLevel));
        result = replace(result, "[child]", encodeValues(this.children));
        result = replace(result, "[hhs]", encodeValues(this.householdSize));
        result = replace(result, "[ed]", encodeValues(this.education));
        result = replace(result, "[bearer]", encodeValues(this.bearer));
        result = replace(result, "[postcode]", encodeValues(this.postalCode));
        result = replace(result, "[roaming]", encodeValues(this.roaming));
        result = replace(result, "[sguard]", encodeValues(this.safeguard));
        result = replace(result, "[ints]", encodeValues(this.interests));

        // Append optional user arguments, the values are encoded
        if (this.optional.size() > 0) {
            // Loop throw the array of parameter
            for (Map.Entry<String, String> map : this.optional.entrySet()) {
                // Keys go in raw and only values are encoded. A leading "&" is always added, even
                // if the URL has no query part yet. Order follows HashMap iteration, not
                // insertion.
                result += "&" + map.getKey() + "=" + encodeValues(map.getValue());
            }
        }

        Log.i("", "Replace user's arguments in the URL");

        // Replace Latitude Longitude
        final GeolocationManager geolocationManager = GeolocationManager.getInstance(this.context);
        // Without an enabled manager and both coordinates non-empty, [lat] and [long] stay in the
        // URL as they are.
        if ((geolocationManager != null) && geolocationManager.isEnabled()) {
            final String strLat = geolocationManager.getLatitude();
            final String strLong = geolocationManager.getLongitude();

            if ((strLat != null) && !strLat.equals("") && (strLong != null) && !strLong.equals("")) {
                result = replace(result, "[lat]", encodeValues(strLat));
                result = replace(result, "[long]", encodeValues(strLong));
            }
        }

        return result;
    }

    /**
     * Replace a string on an input string buffer.
     *
     * @param str the input string buffer
     * @param val the string to replace in the input buffer
     * @param rep the string to put in place of the replace one
     * @return the string buffer with the val string replaced by the rep string
     */
    private static String replace(final String str, final String val,
            final String rep) {
        String res = str;
        // A null or empty replacement returns the input untouched rather than erasing the
        // placeholder.
        if ((val != null) && (rep != null) && !"".equals(rep)) {
            res = res.replace(val, rep);
        }
        return res;
    }

    /**
     * Encode a list of string and return a single string with comma inside.
     *
     * @param values the list of values to encode
     * @return the string
     */
    private static String encodeValues(String values) {
        // Uses the comma separator, so comma-joined values keep their commas literal in the URL.
        return encodeValues(values, separator);
    }

    /**
     * Encode a list of string and return a single string with comma inside.
     *
     * @param values the list of values to encode
     * @param separator the separator
     * @return the string
     */
    private static String encodeValues(String values, String separator) {
        if (values != null) {
            final StringBuffer sb = new StringBuffer("");
            // Each comma-separated piece is encoded on its own, e.g. "a b,c&d" becomes
            // "a+b,c%26d". An empty string yields an empty string.
            final String[] strings = values.split(separator);
            for (String s : strings) {
                sb.append(URLEncoder.encode(s)).append(separator);
            }
            // Drops the separator appended after the last piece.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.toString().length() - 1);
            }
            return sb.toString();
        }
        // Null input gives null, which replace treats as "leave the placeholder".
        return null;
    }

    /**
     * function used to join the parameters inputed into the same variable.
     *
     * @param text of the method as an array of option.
     * @return String of the needed text joined by a comma separator.
     */

    private String join(String... text) {

        // e.g. join("18", "25") gives "18,25"; a single value is returned as is. The result is
        // also left in temp, which setOptional shares.
        this.temp = "";
        for (int i = 0; i < text.length; i++) {
            if (i == 0) {
                temp = text[i];
            } else {
                temp += "," + text[i];
            }
        }
        return this.temp;
    }

    /*
     * The age user argument from the app
     */

    /**
     * Gets the age.
     *
     * @return the age
     */
    public String getAge() {
        return this.age;
    }

    /**
     * Sets the age.
     *
     * @param age the new age
     */
    public void setAge(String... age) {
        // Several values are stored comma-joined and later encoded piece by piece, so a comma
        // inside one value also acts as a separator.
        this.age = join(age);
    }

    /*
     * The country user argument from the app
     */

    /**
     * Gets the country.
     *
     * @return the country
     */
    public String getCountry() {
        return this.country;
    }

    /*
     * The crmGroup user argument from the app
     */

    /**
     * Gets the crm group.
     *
     * @return the crm group
     */
    public String getCrmGroup() {
        return this.crmGroup;
    }

    /**
     * Sets the crm group.
     *
     * @param crmGroup the new crm group
     */
    public void setCrmGroup(String... crmGroup) {
        // Same comma-joining as setAge; fills the [crm] placeholder.
        this.crmGroup = join(crmGroup);
    }

    /*
     * The gender user argument from the app
     */

    /**
     * Gets the gender.
     *
     * @return the gender
     */
    public String getGender() {
        return this.gender;
    }

    /**
     * Sets the gender.
     *
     * @param gender the new gender
     */
    public void setGender(String... gender) {
        this.gender = join(gender);
    }

    /**
     * gets the carrier user argument from the app.
     *
     * @return the carrier
     */
    public String getMobileOperator() {
        return this.mobileOperator;
    }

    /*
     * The requestIpAdress user argument from the app
     */

    /**
     * Gets the request ip adress.
     *
     * @return the request ip adress
     */
    public String getRequestIpAdress() {
        return this.requestIpAdress;
    }

    /**
     * Sets the request ip adress.
     *
     * @param requestIpAdress the new request ip adress
     */
    public void setRequestIpAdress(String... requestIpAdress) {
        this.requestIpAdress = join(requestIpAdress);
    }

    /*
     * The designedMarketArea user argument from the app
     */

    /**
     * Gets the designed market area.
     *
     * @return the designed market area
     */
    public String getDesignedMarketArea() {
        return this.designedMarketArea;
    }

    /**
     * Sets the designed market area.
     *
     * @param designedMarketArea the new designed market area
     */
    public void setDesignedMarketArea(String... designedMarketArea) {
        this.designedMarketArea = join(designedMarketArea);
    }

    /*
     * The race user argument from the app
     */

    /**
     * Gets the race.
     *
     * @return the race
     */
    public String getRace() {
        return this.race;
    }

    /**
     * Sets the race.
     *
     * @param race the new race
     */
    public void setRace(String... race) {
        this.race = join(race);
    }

    /*
     * The incomeLevel user argument from the app
     */

    /**
     * Gets the income level.
     *
     * @return the income level
     */
    public String getIncomeLevel() {
        return this.incomeLevel;
    }

    /**
     * Sets the income level.
     *
     * @param incomeLevel the new income level
     */
    public void setIncomeLevel(String... incomeLevel) {
        this.incomeLevel = join(incomeLevel);
    }

    /*
     * The children user argument from the app
     */

    /**
     * Gets the children.
     *
     * @return the children
     */
    public String getChildren() {
        return this.children;
    }

    /**
     * Sets the children.
     *
     * @param children the new children
     */
    public void setChildren(String... children) {
        this.children = join(children);
    }

    /*
     * The householdSize user argument from the app
     */

    /**
     * Gets the household size.
     *
     * @return the household size
     */
    public String getHouseholdSize() {
        return this.householdSize;
    }

    /**
     * Sets the household size.
     *
     * @param householdSize the new household size
     */
    public void setHouseholdSize(String... householdSize) {
        this.householdSize = join(householdSize);
    }

    /*
     * The education user argument from the app
     */

    /**
     * Gets the education.
     *
     * @return the education
     */
    public String getEducation() {
        return this.education;
    }

    /**
     * Sets the education.
     *
     * @param education the new education
     */
    public void setEducation(String... education) {
        this.education = join(education);
    }

    /**
     * Gets the bearer user argument from the app.
     *
     * @return the bearer
     */
    public String getBearer() {
        return this.bearer;
    }

    /*
     * The postalCode user argument from the app
     */

    /**
     * Gets the postal code.
     *
     * @return the postal code
     */
    public String getPostalCode() {
        return this.postalCode;
    }

    /**
     * Sets the postal code.
     *
     * @param postalCode the new postal code
     */
    public void setPostalCode(String... postalCode) {
        this.postalCode = join(postalCode);
    }

    /*
     * The roaming user argument from the app
     */

    /**
     * Gets the roaming.
     *
     * @return the roaming
     */
    public String getRoaming() {
        return this.roaming;
    }

    /**
     * Sets the roaming.
     *
     * @param roaming the new roaming
     */
    public void setRoaming(String... roaming) {
        this.roaming = join(roaming);
    }

    /*
     * The safeguard user argument from the app
     */

    /**
     * Gets the safeguard.
     *
     * @return the safeguard
     */
    public String getSafeguard() {
        return this.safeguard;
    }

    /**
     * Sets the safeguard.
     *
     * @param safeguard the new safeguard
     */
    public void setSafeguard(String... safeguard) {
        this.safeguard = join(safeguard);
    }

    /*
     * The interests user argument from the app
     */

    /**
     * Gets the interests.
     *
     * @return the interests
     */
    public String getInterests() {
        return this.interests;
    }

    /**
     * Sets the interests.
     *
     * @param interests the new interests
     */
    public void setInterests(String... interests) {
        this.interests = join(interests);
    }

    /*
     * The optional user argument from the app
     */

    /**
     * Gets the optional.
     *
     * @return the optional
     */
    public Map<String, String> getOptional() {
        // Returns the live map, so a caller's changes affect the next replaceURL.
        return this.optional;
    }

    /**
     * Sets the optional.
     *
     * @param optional the optional String
     */
    public void setOptional(final Map<String, ArrayList<String>> optional) {
        // Merges into the existing map: keys already present are overwritten and others are kept.
        // Each list is joined in order, e.g. ["a", "b"] is stored as "a,b".
        for (Map.Entry<String, ArrayList<String>> map : optional.entrySet()) {
            this.temp = "";
            for (int i = 0; i < map.getValue().size(); i++) {
                if (i == 0) {
                    this.temp = map.getValue().get(i);
                } else {
                    this.temp += "," + map.getValue().get(i);
                }
            }
            this.optional.put(map.getKey(), this.temp);
        }
    }

    /**
     * Clear all optional arguments from passed map.
     */
    public void clearOptionals() {
        // Removes only optional entries; the fixed fields keep their values.
        this.optional.clear();
    }

    /**
     * Delete optional arguments from the passed map by key.
     *
     * @param key the key
     */
    public void deleteOptional(String key) {
        this.optional.remove(key);
    }
}
