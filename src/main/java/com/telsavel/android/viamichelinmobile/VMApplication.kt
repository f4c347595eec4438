package com.telsavel.android.viamichelinmobile

import android.app.Application
import androidx.core.content.ContextCompat
import com.batch.batch_flutter.BatchFlutterPlugin
import com.garvetor.analytics.AnalyticsEventBroadcast
import com.garvetor.analytics.tracker.FirebaseAnalyticsTracker
import com.garvetor.android.navigation.core.service.downloader.Downloader
import com.garvetor.android.soundsystem.SoundFacade
import com.garvetor.android.userprofile.UserProfileManager
import com.garvetor.poi.MTPPoiManager
import com.garvetor.search.MTPSearchManager
import com.telsavel.android.viamichelinmobile.common.CacheCleaner
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.global.MtpProfile
import com.telsavel.android.viamichelinmobile.global.configurePoiUrlProfile
import com.urbanairship.UAirship
import confs.VariantsDefine
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import timber.log.Timber

/**
 * The application: it holds the app-wide singletons that the code asks for through
 * getSystemService, and sets up the profiles and SDKs at start.
 */
class VMApplication : Application() {

    private val fuelDataReferential by lazy { FuelDataReferential() }
    private val screenHistory by lazy { ScreenHistory() }
    private val soundFacade by lazy { SoundFacade(this) }

    override fun onCreate() {
        super.onCreate()
        // The key is set on the configuration before setup runs.
        BatchFlutterPlugin.getConfiguration(this).setAPIKey("YOUR_BATCH_API_KEY")
        BatchFlutterPlugin.setup(this)

        Timber.plant(Timber.DebugTree())
        // The hits that AnalyticsSender sends reach Firebase Analytics.
        AnalyticsEventBroadcast.getInstance().addTracker(FirebaseAnalyticsTracker(this))
        CacheCleaner.clearCacheIfNeeded(this)
        // The build variant's profile chooses the servers; the POI, partner and traffic URLs follow it.
        MtpProfile.profile = VariantsDefine.MTP_PROFILE
        configurePoiUrlProfile(this)
        // The keys of the route service (the navigation library's downloaders), of the address
        // search library (SearchActivity's completion and geocoding), which also needs the context,
        // and of the POI library (the map host's ad-in-map configuration), on the variant's profile.
        val authKey = getString(R.string.authKey)
        Downloader.defaultAuthKey = authKey
        MTPSearchManager.init(this).setAuthKey(authKey)
        MTPPoiManager.init().setProfile(VariantsDefine.PROFILE).setAuthKey(authKey)
        UserProfileManager.getInstance().init(this, ORIGIN_UNIVERSE, packageName, ContextCompat.getColor(this, R.color.blue_michelin))
        Didomi.getInstance().initialize(this, DidomiInitializeParameters(DIDOMI_API_KEY))
        UAirship.takeOff(this)
    }

    override fun getSystemService(name: String): Any? = when (name) {
        FuelDataReferential.TAG -> fuelDataReferential
        ScreenHistory.SCREEN_HISTORY -> screenHistory
        SoundFacade.TAG -> soundFacade
        else -> super.getSystemService(name)
    }

    companion object {
        private const val ORIGIN_UNIVERSE = "vmm"
        private const val DIDOMI_API_KEY = "YOUR_DIDOMI_API_KEY"
    }
}
