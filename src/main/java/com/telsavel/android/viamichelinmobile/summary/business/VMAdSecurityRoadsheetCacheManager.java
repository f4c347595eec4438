/*
 * Holds an ad configuration string together with the date it was cached, and persists the whole
 * object to a file in the app's private storage through Java serialization. The static load method
 * returns a new instance read from the named file, or null when reading fails. save writes the
 * current instance under that name. equals and hashCode both use the two fields and treat null as
 * a comparable value.
 */
package com.telsavel.android.viamichelinmobile.summary.business;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class VMAdSecurityRoadsheetCacheManager implements Serializable{
	/**
	 * Must stay fixed so that files written earlier still deserialize; a mismatch makes load
	 * return null.
	 */
	private static final long serialVersionUID = 8936797976922333211L;
	private static final String TAG = VMAdSecurityRoadsheetCacheManager.class.getSimpleName();
	
    // Serialize

    public static VMAdSecurityRoadsheetCacheManager load(String fileName, Context context) {
        ObjectInputStream is = null;
        VMAdSecurityRoadsheetCacheManager obj = null;
        try {
            final FileInputStream fis = context.openFileInput(fileName);
            try {
                is = new ObjectInputStream(fis);
                obj = (VMAdSecurityRoadsheetCacheManager) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing file or a file holding another type, is logged and
            // swallowed, so callers must treat null as no cache.
            Log.d(TAG,"Error loading cache file");
        }        
        return obj;
    }

    public void save(String fileName, Context context) {
    	ObjectOutputStream os = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name. Write errors are only logged,
            // so the caller gets no signal of failure.
            final FileOutputStream fos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            try {
                os = new ObjectOutputStream(fos);
                os.writeObject(this);
                os.close();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            Log.d(TAG,"Error writing cache file");
        }
    }
    
    
    // Content
    private String adConfig;
    private Date cacheDate;
    
	public String getAdConfig() {
		return adConfig;
	}
	public void setAdConfig(String adConfig) {
		this.adConfig = adConfig;
	}
	public Date getCacheDate() {
		return cacheDate;
	}
	public void setCacheDate(Date cacheDate) {
		this.cacheDate = cacheDate;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof VMAdSecurityRoadsheetCacheManager)) {
			return false;
		}
		VMAdSecurityRoadsheetCacheManager other = (VMAdSecurityRoadsheetCacheManager) obj;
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
	@Override
	public int hashCode() {
		// With both fields null, the result is 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((adConfig == null) ? 0 : adConfig.hashCode());
		result = prime * result
				+ ((cacheDate == null) ? 0 : cacheDate.hashCode());
		return result;
	}

    
}
