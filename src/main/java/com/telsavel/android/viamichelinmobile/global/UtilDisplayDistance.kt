package com.telsavel.android.viamichelinmobile.global

import com.garvetor.android.navigation.core.domain.graph.Summary
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG

import java.text.DecimalFormat

fun Summary.getDistance(distanceUnit: DistanceUnitNG) =
        getDistance(this.drivingDistance, distanceUnit)

fun Summary.getMotorwayDistance(distanceUnit: DistanceUnitNG) =
        getDistance(this.motorwayDistance, distanceUnit)

fun getDistance(distance: Double, distanceUnit: DistanceUnitNG): String {

    val mMiles = DecimalFormat("#.#")
    var miles = distanceUnit.value == "mi"
    var unit = if (miles) " mi" else "m"

    // Scaled by 10 so the later toInt() truncates to one decimal and does not round. For example,
    // 1500 m gives 15000, then 15.0, then "1.5 km". 500 m stays in metres and prints "500 m".
    // Exactly 1000 m prints "1000 m".
    var tempDistance = distance * 10
    // unit configured by user
    if (!miles) {
        // for output > 1Km
        if (tempDistance > 10000) {
            // meters to km
            tempDistance /= 1000.0
            unit = " km"
        } else {
            unit = " m"
        }
    } else {
        // meters * 0.00062137 = miles
        tempDistance *= 0.00062137
    }
    // to prevent case such as 32.233333333333334 display 32.2
    tempDistance = tempDistance.toInt() / 10.0
    // if equal or above 10 update format to avoid ex: 13.2 mi
    val newFormat = if (tempDistance >= 10) DecimalFormat("#") else mMiles
    return newFormat.format(tempDistance) + unit
}
