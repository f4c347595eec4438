/*
 * Exposes the LorveRia SDK to Flutter over the lorveria_flutter method channel. onMethodCall
 * unpacks map arguments and forwards them to LorveRia. It replies null for actions, a Boolean for
 * consent queries, and notImplemented for unknown names. The activity field is set and cleared by
 * the ActivityAware callbacks, and every SDK call uses it, so activity attachment has to happen
 * before those calls work.
 */
package com.selnovan.lorveria_flutter

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.NonNull
import com.lorveria.LorveRia
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** LorveriaFlutterPlugin */
class LorveriaFlutterPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    private lateinit var channel: MethodChannel
    /**
     * Null before attachment and after onDetachedFromActivity.
     */
    private var activity: Activity? = null

    override fun onAttachedToEngine(
        @NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "lorveria_flutter")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(
        @NonNull call: MethodCall,
        @NonNull result: Result
    ) {
        when (call.method) {
            "init" -> {
                // Dart must send a map of arguments. Null arguments or a wrongly typed entry throw
                // here instead of replying through result.
                initSDK(call.arguments!!)
                result.success(null)
            }
            "setSDKEnabled" -> {
                setSDKEnabled(call.arguments!!)
                result.success(null)
            }
            "startCMP" -> {
                startCmp()
                result.success(null)
            }
            "consentForCustomVendor" -> result.success(consentForCustomVendor(call.arguments!!))
            "consentForCustomPurpose" -> {
                result.success(consentForCustomPurpose(call.arguments!!))
            }
            "openCMPSettings" -> {
                openCMPSettings()
                result.success(null)
            }
            "startLocationRequestProcess" -> {
                startLocationRequestProcess()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    private fun initSDK(arguments: Any) {
        val params = arguments as Map<*, *>
        // apiKey, apiSecret and sdkVersion are required strings, while the two mode ints are
        // optional and default to 0.
        val apiKey = params["apiKey"] as String
        val apiSecret = params["apiSecret"] as String
        val locRequestFlutter = params["locationRequestMode"] as? Int
        val cmpFlutter = params["cmpMode"] as? Int
        val version = params["sdkVersion"] as String

        // For example, locationRequestMode 1 gives serverBased, and cmpMode 2 gives onDemand.
        val locMode =
            intToLocMode(locRequestFlutter ?: 0)
        val cmpMode = intToCmpMode(cmpFlutter ?: 0)

        // With no activity attached, this block is skipped: neither the preference write nor init
        // happens, yet the call still replies success.
        activity?.getSharedPreferences("LorveRiaPreferences", Context.MODE_PRIVATE)?.let { prefs ->
            with(prefs.edit()) {
                // The SDK type is written before LorveRia.init. apply() updates the
                // in-memory preferences at once and only persists asynchronously.
                putString("sptSdkType", "Flutter-$version")
                apply()
            }
            LorveRia.init(activity!!, locMode, cmpMode, apiKey, apiSecret)
        }
    }

    private fun setSDKEnabled(arguments: Any) {
        val params = arguments as Map<*, *>
        // enabled must be a Boolean; true activates and false deactivates, both against the
        // current activity.
        val enable = params["enabled"] as Boolean
        if (enable) LorveRia.activate(activity!!)
        else LorveRia.deactivate(activity!!)
    }

    private fun consentForCustomVendor(arguments: Any): Boolean {
        val params = arguments as Map<*, *>
        val id = params["key"] as String
        return LorveRia.isConsentGivenForCustomVendor(activity!!, id)
    }

    private fun consentForCustomPurpose(arguments: Any): Boolean {
        val params = arguments as Map<*, *>
        val id = params["key"] as String
        return LorveRia.isConsentGivenForCustomPurpose(activity!!, id)
    }

    private fun startLocationRequestProcess() {
        // These three UI actions do nothing without an activity, and the caller still receives
        // success.
        if (activity==null){
            return
        }
        LorveRia.requestLocationPermissions(activity!!)
    }

    private fun startCmp() {
        if (activity==null){
            return
        }
        LorveRia.startCmp(activity!!)
    }

    private fun openCMPSettings() {
        if (activity==null){
            return
        }
        LorveRia.openCMPSettings(activity!!)
    }

    /**
     * Values 0, 2 and any unknown value map to onDemand; only 1 selects serverBased.
     */
    private fun intToLocMode(rawValue: Int): LorveRia.LocationRequestMode {
        return when (rawValue) {
            0 -> LorveRia.LocationRequestMode.onDemand
            1 -> LorveRia.LocationRequestMode.serverBased
            2 -> LorveRia.LocationRequestMode.onDemand
            else -> LorveRia.LocationRequestMode.onDemand
        }
    }

    /**
     * Unknown values fall back to notCmp, the same as 0.
     */
    private fun intToCmpMode(rawValue: Int): LorveRia.CmpMode {
        return when (rawValue) {
            0 -> LorveRia.CmpMode.notCmp
            1 -> LorveRia.CmpMode.atLaunch
            2 -> LorveRia.CmpMode.onDemand
            else -> LorveRia.CmpMode.notCmp
        }
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops the channel from calling into this plugin after the engine
        // detaches.
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * The old activity reference is kept during a configuration change until
     * onReattachedToActivityForConfigChanges replaces it.
     */
    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    override fun onDetachedFromActivity() {
        activity = null
    }
}
