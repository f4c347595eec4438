package com.telsavel.android.viamichelinmobile.search.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.garvetor.android.navigation.ui.common.utils.BusUiProvider
import com.telsavel.android.libmymichelinaccount.app.form.ConnectionActivity
import com.telsavel.android.libmymichelinaccount.app.form.SignUpActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.common.displays.confs.MCMConnectionConf
import com.telsavel.android.viamichelinmobile.search.business.events.MCMEndConnectionEvent
import com.telsavel.android.viamichelinmobile.search.ui.fragments.MCMConnectionFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The older account-connection screen: its buttons open the account's sign-up and log-in forms for a
 * result, its skip button (shown as the screen's conf says) ends the connection step on the UI bus.
 */
@RunWith(RobolectricTestRunner::class)
class MCMConnectionFragmentTest {

    private var ends = 0

    @Suppress("unused")
    fun onEvent(event: MCMEndConnectionEvent) {
        ends++
    }

    @Test
    fun signUpLogInAndSkip() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MCMConnectionFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        val view = fragment.requireView()

        view.findViewById<View>(R.id.btn_create_account).performClick()
        val signUp = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignUpActivity::class.java.name, signUp.intent.component!!.className)
        assertEquals(MCMConnectionFragment.MCM_SIGN_UP_REQUEST_CODE, signUp.requestCode)

        view.findViewById<View>(R.id.btn_connect).performClick()
        val logIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ConnectionActivity::class.java.name, logIn.intent.component!!.className)
        assertEquals(MCMConnectionFragment.MCM_CONNECTION_REQUEST_CODE, logIn.requestCode)

        val conf = MCMConnectionConf()
        conf.setSkipVisible(false)
        fragment.loadDisplayConf(conf)
        assertEquals(View.GONE, view.findViewById<View>(R.id.btn_skip).visibility)
        conf.setSkipVisible(true)
        fragment.loadDisplayConf(conf)
        BusUiProvider.getInstance().register(this)
        try {
            view.findViewById<View>(R.id.btn_skip).performClick()
        } finally {
            BusUiProvider.getInstance().unregister(this)
        }
        assertEquals(1, ends)
    }
}
