/*
 * Shows debug rows: app version, push and Firebase identifiers, network and partner settings, some
 * remote config values and fixed library versions. Each onStart launches three asynchronous
 * lookups that fill pushId, firebaseId and firebaseToken. Each lookup that completes rebuilds the
 * shared debugInfosList and refreshes the adapter, so a row shows the placeholder until its value
 * arrives. onStop cancels pending lookups. The edit menu item opens the settings screen, and that
 * screen's result is passed on to this activity's caller before this activity finishes.
 */
package com.telsavel.android.viamichelinmobile.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.middleware.highlight.PartnerCampaignProfile

import confs.VariantsDefine

import java.lang.ref.WeakReference

import rx.Observable
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

class DebugInfosActivity : AppCompatActivity() {

    private lateinit var adapter: DebugInfosAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    private var firebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Passed to the adapter in onCreate; loadData clears and refills this same instance rather
     * than replacing it, then notifies the adapter.
     */
    private var debugInfosList: MutableList<DebugInfo> = mutableListOf()

    /**
     * Holds the lookups started in retrieveAsyncData; clear() in onStop unsubscribes them but
     * leaves the composite usable for the next onStart.
     */
    private val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * These three fields are written by the lookup functions in DebugInfosActivityKt and stay null
     * until their lookup succeeds; loadData only reads them.
     */
    internal var pushId: String? = null
    internal var firebaseId: String? = null
    internal var firebaseToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_infos)

        setSupportActionBar(findViewById(R.id.toolbar))

        //create a new Linear Layout Manager
        linearLayoutManager = LinearLayoutManager(this)

        //Specify the layout manager to be used
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager

        //create an adapter
        adapter = DebugInfosAdapter(debugInfosList)

        //add ItemDecoration
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(DividerItemDecoration(findViewById<RecyclerView>(R.id.recyclerView).context, linearLayoutManager.orientation))

        //set the adapter
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.debug_menu_edit) {
            startActivityForResult(Intent(this, DebugSettingsActivity::class.java),
                STRESS_TEST_RESULT)
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen fetches the identifiers again and
        // rebuilds the list.
        retrieveAsyncData()
    }

    override fun onStop() {
        super.onStop()
        subscriptions.clear()
    }

    /**
     * Each lookup is subscribed separately, so one failing does not stop the others, and loadData
     * may run up to three times, once per lookup that completes.
     */
    private fun retrieveAsyncData() {
        subscriptions.add(getAirshipId(this)
            .compose(loadDataTransformer(this))
            .subscribe())

        subscriptions.add(getFirebaseID(this)
            .compose(loadDataTransformer(this))
            .subscribe())

        subscriptions.add(getFirebaseToken(this)
            .compose(loadDataTransformer(this))
            .subscribe())
    }

    private fun loadDataTransformer(activity: DebugInfosActivity): Observable.Transformer<Void, Void> {
        // The activity is held weakly so a lookup ending after the activity is gone neither keeps
        // it alive nor touches it.
        val reference = WeakReference(activity)
        return Observable.Transformer { observable ->
            observable
                .doOnCompleted {
                    // doOnCompleted sits before onErrorReturn, so a failed lookup never reaches
                    // this call and does not rebuild the list itself.
                    reference.get()?.loadData()
                }
                .doOnError { e ->
                    reference.get()?.let {
                        Toast.makeText(it, e.message, Toast.LENGTH_SHORT).show()
                    }
                    Timber.w(e)
                }
                .onErrorReturn { null }
        }
    }

    private fun loadData() {
        // Package info is read again on each call, and the list is rebuilt from scratch, so rows
        // added by earlier calls are replaced and any identifier still null shows the placeholder.
        val info = applicationContext.packageManager.getPackageInfo(packageName, 0)
        debugInfosList.clear()
        debugInfosList.addAll(
            mutableListOf(
                DebugInfo("version name", info.versionName),
                DebugInfo("version code", info.versionCode.toString()),

                DebugInfo("AIRSHIP PUSH ID", pushId),
                DebugInfo("PUSH MODE", "live"),
                DebugInfo("NETWORK PROFILE", VariantsDefine.PROFILE.name),
                DebugInfo("PARTNER URL", PartnerCampaignProfile.Companion.partnerBaseUrl),
                DebugInfo("FIREBASE ID", firebaseId),
                DebugInfo("FIREBASE TOKEN", firebaseToken),
                DebugInfo("FIREBASE ALGOLIA", firebaseRemoteConfig.getBoolean("algolia_search_enabled")),
                DebugInfo("FIREBASE ALGOLIA INDEX", firebaseRemoteConfig.getString("algolia_search_index")),
                DebugInfo("FIREBASE APPNEXUS", firebaseRemoteConfig.getBoolean("appnexus_enabled")),
                DebugInfo("FIREBASE SCRIPT JS", firebaseRemoteConfig.getString("script_hide_datasheet_elements")),

                DebugInfo("MAPLIBRE VERSION", "9.4.2"),
                DebugInfo("DIDOMI VERSION", "1.86.1"),
                DebugInfo("AIRSHIP VERSION", "16.8.0"),
                DebugInfo("FIREBASE BOM VERSION", "31.1.1"),
                DebugInfo("PLAYSERVICES VERSION", "18.1.0"),
                DebugInfo("PLAYSERVICES FOR ADS VERSION", "21.3.0"),
                DebugInfo("KOTLIN VERSION", "1.7.22")

            )
        )
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Whatever result code the settings screen returns, this screen reports RESULT_OK with the
        // same data to its own caller and closes.
        if (requestCode == STRESS_TEST_RESULT) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        const val STRESS_TEST_RESULT = 2112
    }
}
