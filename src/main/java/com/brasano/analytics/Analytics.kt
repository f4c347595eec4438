package com.brasano.analytics

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.BatteryManager

import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.brasano.analytics.backgroundtask.EventUploadWork
import com.brasano.analytics.storage.AnalyticsDatabase
import com.brasano.analytics.storage.EventDao
import com.brasano.analytics.storage.Events
import com.brasano.analytics.utils.ApiKeyUtils
import com.brasano.analytics.utils.findTimeDifference
import com.brasano.analytics.utils.createUUID
import com.brasano.analytics.utils.getAppName
import com.brasano.analytics.utils.getBatteryLevel
import com.brasano.analytics.utils.getDeviceModel
import com.brasano.analytics.utils.getDeviceType
import com.brasano.analytics.utils.getLanguage
import com.brasano.analytics.utils.getOSVersion
import com.brasano.analytics.utils.getRegion
import com.brasano.analytics.utils.getTimeStamp
import com.brasano.analytics.utils.getUUID
import com.brasano.analytics.utils.getUUIDTimeStamp
import com.brasano.analytics.utils.storeAppName
import com.brasano.analytics.utils.storeUUID

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * All state lives in the companion. initAnalytics must run before logEvents, which reads lateinit
 * fields and throws UninitializedPropertyAccessException otherwise.
 */
class Analytics {

    companion object {

        /*Declaring the WorkManager,curent db instance */
        lateinit var workManager: WorkManager
        /**
         * The null check on this field also guards eventDao, so both are set together on the first
         * call only.
         */
        private var database: AnalyticsDatabase? = null
        lateinit var eventDao: EventDao

        /*Declaring application configuration */
        lateinit var configuration: Configuration

        /*Declaring Shared Preference for managing data */
        lateinit var sharedPreferences: SharedPreferences
        lateinit var preferenceEditor: SharedPreferences.Editor

        /*Batch size for sending data */
        private var batchSize = -1

        /*Battery Manager for getting battery percentage */
        lateinit var batteryManager: BatteryManager

        /*Api key from application*/
        var api_key = ""

        /**
         * This method initiates the project and gets the instances of the respected classes
         * @param context Takes application context
         */
        fun initAnalytics(context: Context) {
            //Initializing Timber to view the progress on Logcat
            if (database == null) Timber.plant(Timber.DebugTree())

            /**
             * DB instance creation
             * Instance is null -> Gets the instance else the stored instance is used
             */
            if (database == null) {
                // The application context is used so that no Activity is held in these static
                // fields.
                database = AnalyticsDatabase.getDatabaseInstance(context.applicationContext)
                eventDao = database!!.eventDao()
            }

            /**
             * Work Manager instance creation
             */
            if (!(::workManager.isInitialized)) {
                workManager = WorkManager.getInstance(context.applicationContext)
            }

            /**
             * Api key retrieved from the application
             */
            api_key = ApiKeyUtils.getApiKey(context.applicationContext)

            /**
             * Assinging the batchSize from the values res folder
             */
            batchSize = context.applicationContext.resources.getString(R.string.analytics_batch_size).toInt()

            /**
             * Configration instance creation
             */
            if (!::configuration.isInitialized) {
                // The configuration is captured only on the first call; later calls keep this
                // reference for region and language.
                configuration = context.applicationContext.resources.configuration
            }

            /**
             * Battery Manager instance creation
             */
            if (!(::batteryManager.isInitialized)) {
                batteryManager =
                    context.applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            }

            /**
             *Shared Preference instance creation
             */
            if (!(::sharedPreferences.isInitialized)) {
                // Mode 0 is Context.MODE_PRIVATE.
                sharedPreferences =
                    context.applicationContext.getSharedPreferences("analytics_preference", 0)
                // A single editor is shared by storeUUID and storeAppName for all writes.
                preferenceEditor = sharedPreferences.edit()
            }

            /**
             * Storing the uuid in the preferences
             * If application is first installed
             */
            if (sharedPreferences.getString("uuid", null) == null) {
                // An id is created only when none is stored, and its creation time is saved for
                // the age check in logEvents.
                storeUUID(
                    prefEdit = preferenceEditor,
                    uuid = createUUID(),
                    timeStamp = System.currentTimeMillis()
                )
            }

            // This runs on every init, so getAppName(sharedPreferences) in logEvents reads the
            // latest name.
            storeAppName(preferenceEditor, getAppName(context))
        }

        /**
         * This function logs the events and stores them in the database
         * @param eventName Takes the name of the event
         * @param eventParams Takes the extras required for the log
         */
        @JvmStatic
        fun logEvents(
            eventName: String,
            sdkName: String,
            eventParams: MutableMap<String, Any?> = mutableMapOf()
        ) {

            //Intiailizing EventParams
            eventParams["event_name"] = eventName

            //Initializing all default parameters
            eventParams["sdk_source"] = sdkName
            // These default keys overwrite caller entries of the same name, and the caller's map
            // is changed in place.
            eventParams["device_platform"] = getDeviceType()
            eventParams["model_name"] = getDeviceModel()
            eventParams["os_version"] = getOSVersion()
            eventParams["date"] = getTimeStamp() / 1000
            eventParams["region"] = getRegion(configuration)
            eventParams["language"] = getLanguage(configuration)
            eventParams["battery_level"] = getBatteryLevel(batteryManager)
            eventParams["app_name"] = getAppName(sharedPreferences)

            /**
             * Getting the Time Difference
             * To check whether to create new UUID
             * If the time difference is 12 or more
             */
            val timeDiff = findTimeDifference(getUUIDTimeStamp(sharedPreferences))
            Timber.d("Time Difference: $timeDiff")
            // A difference of 12 or more replaces the stored id and resets its timestamp.
            if (timeDiff >= 12) {
                storeUUID(
                    prefEdit = preferenceEditor,
                    uuid = createUUID(),
                    timeStamp = System.currentTimeMillis()
                )
            }
            // The id is read after the possible replacement, so the event carries the current id.
            eventParams["eid"] = getUUID(sharedPreferences)

            //insert the events into the database
            val events = Events(eventParams)
            val disposable = CompositeDisposable()
            disposable.add(
                eventDao.insertEvent(events).subscribe {
                    // The count is taken in the insert callback, so it includes this event.
                    val rowCount = eventDao.getRowCount()
                    Timber.d("Row Count: $rowCount")

                    //If the row count reaches the batchsize then perform uploading of data
                    if (rowCount >= batchSize) {
                        // The upload runs only with a connected network. Every insert that leaves
                        // the row count at or above batchSize enqueues another request.
                        val eventUploadRequest = OneTimeWorkRequestBuilder<EventUploadWork>()
                            .setConstraints(
                                Constraints.Builder()
                                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
                            )
                            .build()
                        workManager.enqueue(eventUploadRequest)
                    }
                })
            disposable.dispose()
        }
    }
}
