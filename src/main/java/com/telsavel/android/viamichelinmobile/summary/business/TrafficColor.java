/*
 * Three traffic levels that TrafficColorMaker chooses from a duration difference.
 */
package com.telsavel.android.viamichelinmobile.summary.business;

public enum TrafficColor {
	GREEN, RED, ORANGE;
}
