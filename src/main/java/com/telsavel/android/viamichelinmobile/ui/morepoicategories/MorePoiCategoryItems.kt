/*
 * Mutable model shared by the view and the adapter: the category rows plus the selected type,
 * which clicks toggle.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

class MorePoiCategoryItems( var poiCategories: MutableList<PoiCategoryItem> = mutableListOf() ,
                            var selectedPoiType:PoiTypeNG?)
