package com.telsavel.android.viamichelinmobile

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command runs this: the app starts as on a phone, it prints what the first
 * screen shows and saves it as target/app-start/first-screen.png; then, as a user would, it goes on
 * past the onboarding and the permission request and does the same for the home map
 * (target/app-start/home.png).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        println("Replacement servers: " + AppTestHost.servers.baseUrls())
        val activity = AppTestHost.launch().get()
        show(activity, "first-screen")

        activity.supportFragmentManager.findFragmentByTag("ONBOARDING_FRAG")?.view?.let { onboarding ->
            onboarding.findViewById<android.view.View>(R.id.cancel_btn).performClick()
            AppTestHost.idle()
        }
        if (org.robolectric.Shadows.shadowOf(activity).lastRequestedPermission != null) {
            AppTestHost.answerPermissionRequest(activity, grant = true)
        }
        show(activity, "home")
    }

    private fun show(activity: MainActivity, name: String) {
        val file = File("target/app-start/$name.png")
        AppTestHost.savePng(activity, file)
        println("== $name (route ${activity.appStore.state.navigationState.route.components}), saved as $file")
        println(AppTestHost.describeScreen(activity))
    }
}
