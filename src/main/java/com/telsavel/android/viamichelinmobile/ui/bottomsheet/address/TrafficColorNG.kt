/*
 * Traffic levels: GREEN up to 20% delay, ORANGE up to 45%, RED above 45%.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.address

enum class TrafficColorNG
{
    GREEN,
    RED,
    ORANGE
}
