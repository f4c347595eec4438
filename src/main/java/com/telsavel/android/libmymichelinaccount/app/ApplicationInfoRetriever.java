/*
 * Reads one boolean flag, named by the key given at construction, from the application's manifest
 * meta-data, and defaults to true when there is no meta-data bundle or no entry for that key.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ApplicationInfoRetriever {

	private final String key;

	public ApplicationInfoRetriever(final String aKey) {
		key = aKey;
	}

	public Boolean getBoolean(Activity activity) {
		final PackageManager pm = activity.getPackageManager();
		final String packageName = activity.getPackageName();
		ApplicationInfo ai;
		// The value stays false only when the package lookup throws NameNotFoundException.
		Boolean retVal = false;
		try {
			ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			final Bundle bundle = ai.metaData;
			if (bundle == null) {
				retVal = true;
			}
			else {
				retVal = bundle.getBoolean(key, true);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return retVal;
	}

}
