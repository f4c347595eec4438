/*
 * Extends the router's navigation state with a visited-route history, a finished flag and a modal
 * flag, and makes it Parcelable. writeToParcel and createFromParcel must walk the same field
 * order. Booleans are stored as ints, and the history is stored as a count followed by each route.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable

import com.garvetor.android.reduxrouter.NavigationState
import com.garvetor.android.reduxrouter.Route

data class NavigationStateApp(
    override val route: Route,
    override val changeRouteAnimated: Boolean,
    val routesVisited: List<Route>,
    val isFinished: Boolean,
    val isModal: Boolean
) : NavigationState(route, changeRouteAnimated), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(route, flags)
        // Written as 1 or 0. The reader treats any non-zero int as true.
        parcel.writeInt(if (changeRouteAnimated) 1 else 0)
        // The count goes before the entries so the reader knows how many routes to read. An empty
        // list writes only 0.
        parcel.writeInt(routesVisited.size)
        routesVisited.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(if (isFinished) 1 else 0)
        parcel.writeInt(if (isModal) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<NavigationStateApp> {

        override fun createFromParcel(parcel: Parcel): NavigationStateApp {
            // The !! throws if a null route was parcelled.
            val route: Route = parcel.readParcelable(NavigationStateApp::class.java.classLoader)!!
            val changeRouteAnimated = parcel.readInt() != 0
            val routesVisitedSize = parcel.readInt()
            // Presized to the count read just before, so three visited routes are read back in
            // their original order into a list of three.
            val routesVisited = ArrayList<Route>(routesVisitedSize)
            repeat(routesVisitedSize) {
                routesVisited.add(parcel.readParcelable(NavigationStateApp::class.java.classLoader)!!)
            }
            val isFinished = parcel.readInt() != 0
            val isModal = parcel.readInt() != 0
            return NavigationStateApp(route, changeRouteAnimated, routesVisited, isFinished, isModal)
        }

        override fun newArray(size: Int): Array<NavigationStateApp?> {
            return arrayOfNulls(size)
        }
    }
}
