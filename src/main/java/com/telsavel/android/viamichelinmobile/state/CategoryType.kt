/*
 * Enumerates the category kinds used by the state layer; constants carry no data.
 */
package com.telsavel.android.viamichelinmobile.state

enum class CategoryType {
  TourismStars,
  RestaurantStars,
  HotelStars,
  Accommodation,
  Facilities,
  PriceRange,
  FuelTypeNG,
  MichelinGuide
}
