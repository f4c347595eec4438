/*
 * Saves and loads the extra IDs as one object under the SPT_EXTRA_IDS preference key; loading
 * falls back to a new default SPTExtraIds when nothing comes back.
 */
package com.lorveria.device

import android.content.Context
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.toolbox.SPTExtraIds

object ExtraIdsStorage {
    @JvmStatic
    fun saveExtraIds(context: Context, ids: SPTExtraIds) {
        SharedPrefHelper.putObject(context, "SPT_EXTRA_IDS", ids)
    }

    @JvmStatic
    fun loadExtraIds(context: Context): SPTExtraIds {
        val ids =
            SharedPrefHelper.getObject(context, "SPT_EXTRA_IDS",
                SPTExtraIds::class.java)
        return ids ?: SPTExtraIds()
    }
}
