/*
 * Chooses the formatting strategy of type T that suits a given distance.
 */
package com.garvetor.android.navigation.ui.utils.distance;

public interface Approximater<T> {
	T getNumberFormatStrategy(double distanceInMeter);
}
