/*
 * Turns a UserProfile into a Bundle of up to four string entries: customer id, a mobility
 * newsletter opt-in flag, and the creation and last-update dates. A null profile yields an empty
 * Bundle.
 */
package com.telsavel.android.viamichelinmobile.menu.lifecycle;

import android.os.Bundle;
import android.util.Log;

import com.garvetor.android.userprofile.UserProfile;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AccengageBundleBuilder {

    private static final String TAG = "AccengageBundleBuilder"; // for "logcat"

    private static final String KEY_ID_CLIENT = "id_client";
    private static final String KEY_OPTIN_MOBILITY = "optin_mobility";
    private static final String KEY_DATE_INSCRIPTION = "date_inscription";
    private static final String KEY_DATE_MODIFICATION_PROFIL = "date_modification_profil";

    public Bundle buildBundle(UserProfile up) {
        Bundle bundle = new Bundle();
        if (up != null) {
            // Any exception stops filling and is only logged, and entries already put stay; a null
            // creation date, for example, makes format throw and leaves just the id and opt-in
            // keys.
            try {
                bundle.putString(KEY_ID_CLIENT, up.getCustomerId());
                // Opt-in is "Y" when set and an empty string otherwise, never "N".
                bundle.putString(KEY_OPTIN_MOBILITY, up.getHasOptinNewsletterMobility() ? "Y" : "");
                // Both dates share this pattern, which ends with the time zone name, and use the
                // device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.getDefault());
                bundle.putString(KEY_DATE_INSCRIPTION, sdf.format(up.getCreationDate()));
                bundle.putString(KEY_DATE_MODIFICATION_PROFIL, sdf.format(up.getLastUpdateDate()));
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }
        return bundle;
    }

}
