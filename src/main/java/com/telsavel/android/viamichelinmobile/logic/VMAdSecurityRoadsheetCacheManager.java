package com.telsavel.android.viamichelinmobile.logic;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Manager giving access to the remote configuration ad content from cache
 * 
 */
public class VMAdSecurityRoadsheetCacheManager implements Serializable {

    /**
     * Stored in every cache file. Changing it makes files written earlier fail to deserialize, so
     * load returns null for them.
     */
    private static final long serialVersionUID = 8936797976922333211L;

    private static final String TAG = VMAdSecurityRoadsheetCacheManager.class.getSimpleName();

    /**
     * Configuration retrieved and stored
     */
    private String adConfig;

    /**
     * Date of the configuration get
     */
    private Date cacheDate;

    /**
     * save method when cache is requested
     * 
     * @param fileName
     *            name of the file considered in the cache
     * @param context
     *            context used to open the cache file
     */
    public void save(final String fileName, final Context context) {
        // Serializes this whole object, adConfig and cacheDate, into the app's private storage and
        // replaces any file of the same name. Errors are only logged, so callers cannot tell
        // whether the write happened.
        try {
            final FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                final ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(this);
                os.close();
            } finally {
                fos.close();
            }
        } catch (final Exception e) {
            Log.d(TAG, "Error writing cache file");
        }
    }

    /**
     * load method when value from cache is requested
     * 
     * @param fileName
     *            name of the file considered in the cache
     * @param context
     *            context used to open the cache file
     * 
     * @return the representation of the file in cache, or null if it could not be read
     */
    public static VMAdSecurityRoadsheetCacheManager load(final String fileName, final Context context) {
        // Stays null when the file is missing, cannot be deserialized or holds an object of
        // another class, since every exception is caught below.
        VMAdSecurityRoadsheetCacheManager obj = null;
        try {
            final FileInputStream fis = context.openFileInput(fileName);
            try {
                final ObjectInputStream is = new ObjectInputStream(fis);
                obj = (VMAdSecurityRoadsheetCacheManager) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        } catch (final Exception e) {
            Log.d(TAG, "Error loading cache file");
        }
        return obj;
    }

    /**
     * @return the adConfig
     */
    public String getAdConfig() {
        return adConfig;
    }

    /**
     * @param adConfig
     *            the adConfig to set
     */
    public void setAdConfig(final String adConfig) {
        this.adConfig = adConfig;
    }

    /**
     * @return the cacheDate
     */
    public Date getCacheDate() {
        return cacheDate;
    }

    /**
     * @param cacheDate
     *            the cacheDate to set
     */
    public void setCacheDate(final Date cacheDate) {
        this.cacheDate = cacheDate;
    }

    /**
     * Built from the same two fields as equals, so equal objects keep equal hashes. A null field
     * counts as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (adConfig == null ? 0 : adConfig.hashCode());
        result = prime * result + (cacheDate != null ? cacheDate.hashCode() : 0);
        return result;
    }

    /**
     * Two instances are equal when their adConfig values and their cacheDate values are each equal
     * or both null.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof VMAdSecurityRoadsheetCacheManager)) {
            return false;
        }
        final VMAdSecurityRoadsheetCacheManager other = (VMAdSecurityRoadsheetCacheManager) obj;
        if (adConfig == null) {
            if (other.adConfig != null) {
                return false;
            }
        } else if (!adConfig.equals(other.adConfig)) {
            return false;
        }
        if (cacheDate == null) {
            if (other.cacheDate != null) {
                return false;
            }
        } else if (!cacheDate.equals(other.cacheDate)) {
            return false;
        }
        return true;
    }

}
