/*
 * Wraps the map screen's location, traffic and zoom controls, turning their clicks into RxJava
 * event streams and offering setters that push outside state back onto the widgets. The
 * constructor looks up the widgets, builds the four click streams once and hides the zoom
 * containers in landscape. The accessor methods hand out those same stored streams, so a consumer
 * can subscribe at any point after construction.
 */
package com.telsavel.android.viamichelinmobile.ui.map.controls

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.CheckBox
import com.jakewharton.rxbinding4.view.clicks
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class MapControlViewImpl(
    val context: Context,
    fragView: View
) : MapControlViewInt {

    /**
     * These lookups run before the init block because property initializers and init blocks
     * execute in declaration order, and initActionOnView reads them.
     */
    private val myLocation: CheckBox = fragView.findViewById(R.id.my_location)
    private val traffic: CheckBox = fragView.findViewById(R.id.traffic)
    private val zoomOut: View = fragView.findViewById(R.id.rl_zoom_out)
    private val zoomIn: View = fragView.findViewById(R.id.rl_zoom_in)

    private val zoomOutBtn: View = fragView.findViewById(R.id.zoom_out)
    private val zoomInBtn: View = fragView.findViewById(R.id.zoom_in)

    private lateinit var onTrackingClicked: Observable<MapControlViewInt.OnTrackingClicked>

    private lateinit var onTrafficClicked: Observable<MapControlViewInt.OnTrafficClicked>

    private lateinit var onZoomInClicked: Observable<MapControlViewInt.OnZoomInClicked>

    private lateinit var onZoomOutClicked: Observable<MapControlViewInt.OnZoomOutClicked>

    init {
        initActionOnView()

        // Only the containers are hidden; their click streams were already built above, so the
        // accessors stay usable in landscape.
        if (fragView.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            zoomOut.visibility = View.GONE
            zoomIn.visibility = View.GONE
        }

    }

    override fun onTrackingClicked(): Observable<MapControlViewInt.OnTrackingClicked> = onTrackingClicked

    override fun onTrafficClicked(): Observable<MapControlViewInt.OnTrafficClicked> = onTrafficClicked

    override fun onZoomInClicked(): Observable<MapControlViewInt.OnZoomInClicked> = onZoomInClicked

    override fun onZoomOutClicked(): Observable<MapControlViewInt.OnZoomOutClicked> = onZoomOutClicked

    /**
     * Only FOLLOW_NORTH checks the location box; every other mode unchecks it.
     */
    override fun enableTracking(trackingMode: UserTrackingMode) {
        myLocation.isChecked = trackingMode == UserTrackingMode.FOLLOW_NORTH
    }

    override fun enableTraffic(enable: Boolean) {
        traffic.isChecked = enable
    }

    /**
     * Toggles the inner button view, while zoom clicks are observed on its surrounding container
     * view.
     */
    override fun enableZoomIn(enable: Boolean) {
        zoomInBtn.isEnabled = enable
    }

    override fun enableZoomOut(enable: Boolean) {
        zoomOutBtn.isEnabled = enable
    }

    /**
     * Each stream is shared, so several subscribers reuse one upstream subscription and therefore
     * one click listener on the view. The tracking and traffic events read isChecked inside map,
     * after the checkbox has already toggled itself for that click.
     */
    private fun initActionOnView() {
        onTrackingClicked = myLocation.clicks().map {
            MapControlViewInt.OnTrackingClicked(myLocation.isChecked)
        }.observeOn(AndroidSchedulers.mainThread()).share()

        onTrafficClicked = traffic.clicks().map {
            MapControlViewInt.OnTrafficClicked(traffic.isChecked)
        }.observeOn(AndroidSchedulers.mainThread()).share()

        onZoomInClicked = zoomIn.clicks().map {
            MapControlViewInt.OnZoomInClicked()
        }.observeOn(AndroidSchedulers.mainThread()).share()

        onZoomOutClicked = zoomOut.clicks().map {
            MapControlViewInt.OnZoomOutClicked()
        }.observeOn(AndroidSchedulers.mainThread()).share()
    }
}
