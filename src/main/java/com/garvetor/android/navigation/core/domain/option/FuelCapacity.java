/*
 * Units for expressing fuel tank capacity.
 */
package com.garvetor.android.navigation.core.domain.option;

public enum FuelCapacity {
  Liter, GallonUS, GallonUK
}
