/*
 * Asks Google Play services for the app set ID and passes it to the callback once the asynchronous
 * task succeeds.
 */
package com.lorveria.device

import android.content.Context
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.Task

class AppSetIdFetcher {

    interface AppSetIdCallback {
        fun onIdReceived(id: String)
    }

    fun fetchAppSetId(context: Context, callback: AppSetIdCallback) {
        val client = AppSet.getClient(context)

        val task: Task<AppSetIdInfo> = client.appSetIdInfo

        // The listener is added without an executor, so it runs on the main thread.
        task.addOnSuccessListener { appSetIdInfo ->
            val id = appSetIdInfo.id

            callback.onIdReceived(id)
        }
    }
}
