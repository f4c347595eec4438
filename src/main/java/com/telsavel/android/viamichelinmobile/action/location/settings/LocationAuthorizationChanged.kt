/*
 * LocationAction carrying a LocationAuthorizationStatus, with the activity declared as
 * LifeCycleActivity where the neighbouring actions declare ComponentActivity.
 */
package com.telsavel.android.viamichelinmobile.action.location.settings

import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.ui.common.activity.LifeCycleActivity

class LocationAuthorizationChanged(val activity: LifeCycleActivity, val locationAuthorizationStatus: LocationAuthorizationStatus) : LocationAction()
