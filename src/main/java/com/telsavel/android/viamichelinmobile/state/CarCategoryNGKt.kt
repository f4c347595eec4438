/*
 * Maps each navigation library CarCategory onto the CarCategoryNG constant of the same name.
 */
package com.telsavel.android.viamichelinmobile.state

import com.garvetor.android.navigation.core.domain.option.CarCategory
import com.telsavel.android.viamichelinmobile.global.getExhaustive

/**
 * Because the when is passed as a value, it must cover every CarCategory constant.
 */
fun CarCategory.toNG() = getExhaustive(when (this) {
  CarCategory.HATCHBACK -> CarCategoryNG.HATCHBACK
  CarCategory.COMPACT -> CarCategoryNG.COMPACT
  CarCategory.FAMILY -> CarCategoryNG.FAMILY
  CarCategory.SEDAN -> CarCategoryNG.SEDAN
  CarCategory.LUXURY -> CarCategoryNG.LUXURY
})
