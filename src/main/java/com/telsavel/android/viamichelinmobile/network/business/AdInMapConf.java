/*
 * Holds the three strings that configure an in-map ad: a POI data id, a description text and an
 * icon URL. AdInMapConfParser fills them through the setters, and isConfOk tells callers whether
 * all three arrived.
 */
package com.telsavel.android.viamichelinmobile.network.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AdInMapConf implements Parcelable
{
    private String dataPoiId;
    private String poiDescription;
    private String iconUrl;
    
    public AdInMapConf() {
        
    }
    
    public AdInMapConf(Parcel in) {
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    /**
     * @return the dataPoiId
     */
    public String getDataPoiId()
    {
        return dataPoiId;
    }

    /**
     * @param dataPoiId the dataPoiId to set
     */
    public void setDataPoiId(String dataPoiId)
    {
        this.dataPoiId = dataPoiId;
    }

    /**
     * @return the poiDescription
     */
    public String getPoiDescription()
    {
        return poiDescription;
    }

    /**
     * @param aPoiDescription the poiDescription to set
     */
    public void setPoiDescription(String aPoiDescription)
    {
        this.poiDescription = aPoiDescription;
    }

    /**
     * @return the iconUrl
     */
    public String getIconUrl()
    {
        return iconUrl;
    }

    /**
     * @param iconUrl the iconUrl to set
     */
    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }
    
    /**
     * True only when all three fields are non-null and non-empty, so a freshly built instance, or
     * one parsed from a response missing any key, returns false.
     */
    public boolean isConfOk() {
        return !TextUtils.isEmpty(dataPoiId) && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(poiDescription);
    }
}
