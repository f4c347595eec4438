/*
 * Uploads stored analytics events from a background worker, one batch per run. Each run reads a
 * batch from the local event table, writes it as a newline-delimited bulk body, and posts it with
 * the stored API key. Rows are deleted only after a successful response. If rows remain, another
 * run is queued that needs a network connection. A failed response returns failure and leaves the
 * rows in place.
 */
package com.brasano.analytics.backgroundtask

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.brasano.analytics.Analytics
import com.brasano.analytics.R
import com.brasano.analytics.network.AnalyticsRepository
import com.brasano.analytics.storage.AnalyticsDatabase
import com.brasano.analytics.utils.ApiKeyUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import timber.log.Timber

class EventUploadWork (
    context: Context,
    workParams: WorkerParameters
) : CoroutineWorker(context, workParams) {
    override suspend fun doWork(): Result {
        val dao = AnalyticsDatabase.getDatabaseInstance(applicationContext).eventDao()
        val logIds = mutableListOf<Int>()

        // The string resource must parse as an integer, or toInt throws and the run ends with an
        // exception.
        val maxBatchSize = (applicationContext.resources.getString(R.string.analytics_batch_size)).toInt()
        val batchList = dao.getAllEvents(maxBatchSize, 0)

        val builder = StringBuilder()

        if (batchList.isNullOrEmpty()) {
            return Result.success()
        }

        // Elastic specific formatting for bulk upload
        batchList.forEach {
            // Ids are kept so that only the rows sent in this body are deleted after success.
            logIds.add(it.id)
            // Each event yields two lines, an empty index action and then the event document, so
            // two events make a four-line body with every line ending in a newline.
            builder.append("{\"index\":{}}\n")
            builder.append(JSONObject(Gson().toJson(it.event)))
            builder.append("\n")
        }

        val json = builder.toString()
        val requestBody = json.toRequestBody("JSON/*".toMediaType())
        val repository =
            AnalyticsRepository(baseUrl)
        val apiKey = ApiKeyUtils.getApiKey(applicationContext)

        val apiCall = repository.uploadEvent(requestBody, apiKey)
        return when {
            apiCall.isSuccessful -> {
                Timber.d("Network Response: $apiCall")

                // Deleting only after the upload keeps the events for a later run when the request
                // fails.
                dao.deleteAllEvents(logIds)
                val remainingRows = dao.getRowCount()

                Timber.d("remaining rows: $remainingRows")
                if (remainingRows > 0) {
                    val uploadWorkRequest:
                            WorkRequest = OneTimeWorkRequestBuilder<EventUploadWork>()
                        .setConstraints(
                            Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                        )
                        .build()

                    Analytics.workManager.enqueue(uploadWorkRequest)
                }
                Result.success()
            } else -> {
                Timber.d("Error: ${apiCall.errorBody()}")
                // WorkManager does not retry a failed result, so the unsent rows stay until
                // another worker is enqueued.
                Result.failure()
            }
        }
    }

    companion object {
        /**
         * The analytics server that the batches go to; a setting, so that another server can
         * stand in for it.
         */
        var baseUrl = "https://analytics-search.example:9243"
    }
}
