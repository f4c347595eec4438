/*
 * Plain enum of the guidance launcher button's states: GPS, SPINNER or NONE.
 */
package com.telsavel.android.viamichelinmobile.state

enum class GuidanceLauncherButtonState {
  GPS,
  SPINNER,
  NONE
}
