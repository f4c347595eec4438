package com.telsavel.android.viamichelinmobile

import android.app.Application
import com.batch.batch_flutter.BatchFlutterPlugin

class VMApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // The key is set on the configuration before setup runs.
        BatchFlutterPlugin.getConfiguration(this).setAPIKey("YOUR_BATCH_API_KEY")
        BatchFlutterPlugin.setup(this)
    }
}
