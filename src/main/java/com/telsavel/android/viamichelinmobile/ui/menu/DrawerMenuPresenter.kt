/*
 * Runs the navigation drawer of a host activity: it builds the drawer toggle, turns menu picks
 * into store actions or activity launches, and keeps the drawer header and logout item in step
 * with the user profile connection state. Setup happens once in the constructor, and the lifecycle
 * callbacks handle the rest. Resume registers on the UI bus and subscribes to connection changes,
 * pause undoes both, and destroy detaches the presenter from the lifecycle. Two LiveData
 * observers, bound to the activity, refresh the header and show a profile tutorial over the
 * toolbar navigation button when the state asks for it.
 */
package com.telsavel.android.viamichelinmobile.ui.menu

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.navigation.NavigationView
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.android.userprofile.UserProfileManager
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.activities.AboutActivity
import com.telsavel.android.viamichelinmobile.action.ProfileTutorialDismissed
import com.telsavel.android.viamichelinmobile.action.menu.MenuItemClick
import com.telsavel.android.viamichelinmobile.action.menu.MenuOpen
import com.telsavel.android.viamichelinmobile.activities.MapActivity
import com.telsavel.android.viamichelinmobile.activities.MapStyleChooserActivity
import com.telsavel.android.viamichelinmobile.activities.PrivacySettingsActivity
import com.telsavel.android.viamichelinmobile.activities.SettingsActivity
import com.telsavel.android.viamichelinmobile.common.ApplicationUtils
import com.telsavel.android.viamichelinmobile.common.createTutorialFor
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.global.filter
import com.telsavel.android.viamichelinmobile.menu.events.ValidateSuppressOfHistoryEvent
import com.telsavel.android.viamichelinmobile.menu.ui.dialogs.SuppressHistoryDialogFragment
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import timber.log.Timber

class DrawerMenuPresenter(
        val activity: Activity,
        private val lifecycle: Lifecycle,
        private val drawerLayout: DrawerLayout,
        val appViewModel: AppViewModel,
        val toolbar: Toolbar) : NavigationView.OnNavigationItemSelectedListener, LifecycleObserver {

    /**
     * Most launch and toolbar methods read the activity through this reference, and the ?. calls
     * skip their work when it yields null; showLogoutAndUpdateHeader uses the constructor's
     * activity directly.
     */
    private val weakActivity: WeakReference<Activity> = WeakReference(activity)

    /**
     * Null until initDrawer looks it up in the drawer layout.
     */
    var navigationView: NavigationView? = null
    /**
     * Assigned in initDrawer, which the constructor runs, so enableDrawer, disableDrawer and the
     * icon methods can use it right after construction.
     */
    private lateinit var toggle: ActionBarDrawerToggle
    /**
     * First header view of the navigation view; when there is none, the header updates in
     * showLogoutAndUpdateHeader do nothing.
     */
    private var header: View? = null
    /**
     * Remembers the last tutorial shown, so a new request is ignored while that one is still
     * visible.
     */
    var profileTapTargetView: TapTargetView? = null
    /**
     * Cleared on each pause, so every resume adds exactly one live connection subscription; clear
     * keeps the container usable, where dispose would not.
     */
    private val userProfileConnectionSubscription = CompositeDisposable()

    /**
     * The drawer is set up before the observer is added, so navigationView, header and toggle
     * already exist when ON_RESUME arrives.
     */
    init {
        initDrawer(toolbar)
        lifecycle.addObserverSafely(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // While registered, the bus can deliver ValidateSuppressOfHistoryEvent to onEvent.
        BusUiProvider.getInstance().register(this)
        // Applies the current state at once, so the header is right even before the observable
        // emits.
        showLogoutAndUpdateHeader(UserProfileManager.getInstance().isConnected())
        userProfileConnectionSubscription.add(UserProfileManager.getInstance().getUserProfileConnectionObs().subscribe({ userConnectionState ->
            when (userConnectionState) {
                // Any other status leaves the drawer as it is.
                UserProfileManager.UserProfileConnectionStatus.onConnected -> showLogoutAndUpdateHeader(true)
                UserProfileManager.UserProfileConnectionStatus.onDisconnect -> showLogoutAndUpdateHeader(false)
                else -> {
                }
            }
        }, { Timber.d("error on next user profile connection status change") }, { Timber.d("error on next user profile connection status change") }))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        BusUiProvider.getInstance().unregister(this)
        // Pairs with the registration and subscription made in onResume.
        userProfileConnectionSubscription.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        lifecycle.removeObserver(this)
    }

    @SuppressLint("CheckResult")
    private fun initDrawer(toolbar: Toolbar) {
        // The toggle is also a drawer listener, so the indicator follows the drawer as it slides;
        // syncState matches it to the current open or closed state.
        toggle = ActionBarDrawerToggle(
                weakActivity.get(), drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close).also { toggle ->
            drawerLayout.addDrawerListener(toggle)
            drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

                }

                override fun onDrawerOpened(drawerView: View) {
                    // Dispatched each time the drawer finishes opening; the other callbacks do
                    // nothing.
                    appViewModel.store.dispatch(MenuOpen())
                }

                override fun onDrawerClosed(drawerView: View) {

                }

                override fun onDrawerStateChanged(newState: Int) {

                }
            })

            toggle.syncState()
        }

        navigationView = drawerLayout.findViewById(R.id.nav_view)
        header = navigationView?.getHeaderView(0)
        // Throws if nav_view is missing from the drawer layout.
        navigationView!!.setNavigationItemSelectedListener(this)

        // Tapping the header opens the profile widget for "/auth" and closes the drawer.
        header?.setOnClickListener {
            UserProfileManager.getInstance().showWidget("/auth")
            drawerLayout.closeDrawers()
        }
        toggle.isDrawerIndicatorEnabled = true
        // Reapplies the connection state each time the options-menu flag changes;
        // distinctUntilChanged drops repeated values. The cast throws if the activity is not a
        // LifecycleOwner.
        appViewModel.state.map { it.toolbarButtonState.isOptionsMenuCreated }.distinctUntilChanged().observe(weakActivity.get() as LifecycleOwner, Observer {
            showLogoutAndUpdateHeader(UserProfileManager.getInstance().isConnected())
        })

        // Only changes to true get through; for emissions false, true, true, false, true, the
        // observer runs on the second and fifth.
        appViewModel.state.map { it.shouldShowProfileTutorial }.distinctUntilChanged().filter { it == true }.observe(weakActivity.get() as LifecycleOwner, Observer {
            // Nothing is shown when no toolbar child holds the navigation icon.
            toolbar.getToolbarNavigationButton()?.let {
                if (weakActivity.get() != null) {
                    // Avoids stacking a second overlay on one that is still showing.
                    if(profileTapTargetView?.isVisible == true){
                        return@Observer
                    }
                    val title = weakActivity.get()!!.resources.getString(R.string.profile_tutorial_title)
                    val desc = weakActivity.get()!!.resources.getString(R.string.profile_tutorial_desc)
                    val action = ProfileTutorialDismissed()

                    // Assumes the activity is a MainActivity; anything
                    // else throws ClassCastException.
                    this.profileTapTargetView = createTutorialFor(it, title, desc, action, weakActivity.get() as MainActivity, appViewModel.store)
                }
            }
        })
    }

    /**
     * Returns true for every item, unlisted ids included, so the selection always counts as
     * handled, and the drawer closes after any pick.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_type_map -> launchMapTypeActivity()
            R.id.item_home_work -> launchHomeWorkActivity()
            R.id.item_settings -> launchSettingsActivity()
            R.id.nav_history -> launchSuppressHistoryDialog()
            R.id.nav_privacy_settings -> launchPrivacySettingsActivity()
            R.id.nav_contact_us -> launchContactUs()
            R.id.about -> launchAbout()
            R.id.logout -> logout()
            R.id.item_open_iti_form -> launchItiForm()
        }

        drawerLayout.closeDrawers()
        return true
    }

    /**
     * The same flag drives four things: the logout item's visibility, and the label, background
     * and text colour of the profile button.
     */
    private fun showLogoutAndUpdateHeader(connected: Boolean) {
        navigationView?.menu?.findItem(R.id.logout)?.isVisible = connected
        val accountString = if (connected) R.string.drawer_profile else R.string.login_action
        header?.findViewById<TextView>(R.id.txt_profile_conection)?.text = activity.getText(accountString)

        header?.findViewById<TextView>(R.id.txt_profile_conection)?.background =
                ContextCompat.getDrawable(activity,
                        if (connected) R.drawable.drawer_profile_button_selector
                        else R.drawable.drawer_profile_disconnected_button_selector)

        header?.findViewById<TextView>(R.id.txt_profile_conection)?.setTextColor(
                ContextCompat.getColorStateList(activity,
                        if (connected) R.color.drawer_profile_disconnected_button_color_selector
                        else R.color.drawer_profile_button_color_selector))

        // Padding is applied after the background because setting a background drawable can
        // replace the view's padding with the drawable's own; here it is 20dp left and right and
        // 5dp top and bottom.
        header?.findViewById<TextView>(R.id.txt_profile_conection)?.setPadding(DeviceUtils.dp2px(activity.resources, 20)
                , DeviceUtils.dp2px(activity.resources, 5)
                , DeviceUtils.dp2px(activity.resources, 20)
                , DeviceUtils.dp2px(activity.resources, 5))
    }

    private fun launchItiForm() {
        // Records the click, then dispatches a route change to the itinerary search component.
        appViewModel.store.dispatch(MenuItemClick.MenuItiClicked())
        appViewModel.store.dispatch(SetRouteAction(Route(RouteComponent.ItinerarySearch), true))
    }

    private fun launchMapTypeActivity() {
        appViewModel.store.dispatch(MenuItemClick.MenuMapTypeClicked())
        // The current map type goes in as a serializable "mapType" extra;
        // MainActivity.changeMapType receives the intent instead of it being started here.
        val intent = Intent(weakActivity.get(), MapStyleChooserActivity::class.java)
        val extras = Bundle()
        extras.putSerializable("mapType", appViewModel.store.state.mapType)
        intent.putExtras(extras)
        (weakActivity.get() as MainActivity).changeMapType(intent)
    }

    private fun launchHomeWorkActivity() {
        appViewModel.store.dispatch(MenuItemClick.MenuHomeWorkClicked())
        val intent = Intent(weakActivity.get(), MapActivity::class.java)
        // The data URI and the "fromMenu" extra go with the intent; request code 17 lets the
        // activity's onActivityResult tell this result apart.
        intent.data = Uri.parse("vmm://HOMEWORK")
        intent.putExtra("fromMenu", true)
        // If the activity reference has been cleared, nothing is started.
        weakActivity.get()?.startActivityForResult(intent, 17)
    }

    private fun launchSettingsActivity() {
        appViewModel.store.dispatch(MenuItemClick.MenuParameterClicked())
        // Request code 30 marks the settings result.
        weakActivity.get()?.startActivityForResult(Intent(weakActivity.get(), SettingsActivity::class.java), 30)
    }

    private fun launchSuppressHistoryDialog() {
        appViewModel.store.dispatch(MenuItemClick.MenuDeleteHistoryClicked())
        // The cast gives null if the activity reference has been cleared.
        SuppressHistoryDialogFragment.display(weakActivity.get() as FragmentActivity?)
    }

    /**
     * Only launchContactUs calls this.
     */
    private fun launchContactForm() {
        ApplicationUtils.launchContact(weakActivity.get())
    }

    private fun launchPrivacySettingsActivity() {
        appViewModel.store.dispatch(MenuItemClick.MenuPrivacyClicked())
        // Request code 32 marks the privacy settings result.
        weakActivity.get()?.startActivityForResult(Intent(weakActivity.get(), PrivacySettingsActivity::class.java), 32)
    }

    private fun launchContactUs() {
        appViewModel.store.dispatch(MenuItemClick.MenuContactClicked())
        launchContactForm()
    }

    private fun launchAbout() {
        appViewModel.store.dispatch(MenuItemClick.MenuAboutClicked())
        // Request code 33 marks the about screen result.
        weakActivity.get()?.startActivityForResult(Intent(weakActivity.get(), AboutActivity::class.java), 33)
    }

    private fun logout() {
        UserProfileManager.getInstance().logout()
    }

    fun enableDrawer() {
        // Unlocked lets the drawer be swiped open again and brings back the hamburger indicator.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        toggle.isDrawerIndicatorEnabled = true
    }

    fun disableDrawer() {
        // Locked closed blocks swiping the drawer open and hides the indicator.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        toggle.isDrawerIndicatorEnabled = false
    }

    /**
     * Casts to MainActivity, so it throws with any other activity.
     */
    fun showActionBar(show: Boolean) {
        if (show) {
            (weakActivity.get() as MainActivity).supportActionBar?.show()
        } else {
            (weakActivity.get() as MainActivity).supportActionBar?.hide()
        }
    }

    @SuppressLint("CheckResult")
    fun showHamburgerIcon() {
        (weakActivity.get() as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(false)
        // Clearing the listener lets the toggle handle navigation clicks again after showBackIcon.
        toggle.isDrawerIndicatorEnabled = true
        toggle.toolbarNavigationClickListener = null
    }

    @SuppressLint("CheckResult")
    fun showBackIcon() {
        // With the indicator off, the toggle passes toolbar navigation clicks to
        // toolbarNavigationClickListener, which is set below to act as back.
        toggle.isDrawerIndicatorEnabled = false
        (weakActivity.get() as MainActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toggle.toolbarNavigationClickListener = View.OnClickListener { weakActivity.get()?.onBackPressed() }
    }

    /**
     * Only arrives between onResume and onPause, while the bus registration is active; the event's
     * content is not used.
     */
    fun onEvent(event: ValidateSuppressOfHistoryEvent) {
        appViewModel.store.dispatch(MenuItemClick.MenuDeleteHistoryYesClicked())
    }

    // Finds the toolbar child button that displays the navigation icon.
    fun Toolbar.getToolbarNavigationButton(): ImageButton? {
        // Compares drawables by identity with navigationIcon and returns the first matching
        // ImageButton, or null when none matches.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is ImageButton && child.drawable == this.navigationIcon) {
                return child
            }
        }
        return null
    }
}
