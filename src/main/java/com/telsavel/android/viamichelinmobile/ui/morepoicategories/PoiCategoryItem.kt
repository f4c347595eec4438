/*
 * One row: its type, a name built from a Context, a loader that fills an ImageView, and a
 * check-image resource.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import android.content.Context
import android.widget.ImageView
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

class PoiCategoryItem(val poiTypeNG: PoiTypeNG, val name: (context: Context)->String,
                      val loadPicto: (ImageView)->Unit, val checkPictoRef:Int)
