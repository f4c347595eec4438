/*
 * Holds the itinerary result shown in a bottom sheet and flattens it into a Parcel, and CREATOR
 * rebuilds it by reading the same values back in the same order. Enums travel as their names, and
 * booleans travel as the ints 1 or 0. Nullable lists of non-string items travel as a presence
 * flag, then a size, then the items. ItineraryDetail and PartnerItiSummaryConfig items write
 * themselves into the same parcel and are read back by their own CREATORs, so each item must read
 * exactly what it wrote.
 */
package com.telsavel.android.viamichelinmobile.state

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.PartnerItiSummaryConfig

data class BottomSheetItiResultState(val itinerariesDetail: List<ItineraryDetail>,
                                     val saveFavouriteState: SaveFavouriteState,
                                     val selectedIndex: Int,
                                     val guidanceLauncherButtonState : GuidanceLauncherButtonState,
                                     val roadsheets: List<String>?,
                                     val htmlContent: String?,
                                     val roadsheetSummaries: List<String>?,
                                     val roadsheetError: Boolean,
                                     val costUrl: List<String?>?,
                                     val serverIndexes: List<Int>?,
                                     val isVisibleCostBtn: Boolean,
                                     val summaryConfig: List<PartnerItiSummaryConfig>?) : Parcelable {
  /**
   * A Parcel carries no field tags, so reordering or inserting a write here misaligns every later
   * read in createFromParcel.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The list is non-null, so only its size comes first; the reader loops that many times.
    parcel.writeInt(itinerariesDetail.size)
    itinerariesDetail.forEach { itineraryDetail ->
      itineraryDetail.writeToParcel(parcel, flags)
    }
    // The enum is stored by name, so renaming a constant makes valueOf throw on a parcel holding
    // the old name.
    parcel.writeString(saveFavouriteState.name)
    parcel.writeInt(selectedIndex)
    parcel.writeString(guidanceLauncherButtonState.name)
    // writeStringList records a null list itself, and createStringArrayList returns null for it,
    // so no extra flag is needed.
    parcel.writeStringList(roadsheets)
    parcel.writeString(htmlContent)
    parcel.writeStringList(roadsheetSummaries)
    parcel.writeInt(if (roadsheetError) 1 else 0)
    // Null entries inside costUrl are written as null strings and survive the round trip.
    parcel.writeStringList(costUrl)
    // Nullable lists are written as a presence flag, followed by the size and the items
    if(serverIndexes == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      // For example, [3, 7] is written as 1, 2, 3, 7, while null is written as just 0.
      parcel.writeInt(serverIndexes.size)
      serverIndexes.forEach { serverIndex ->
        parcel.writeInt(serverIndex)
      }
    }
    parcel.writeInt(if (isVisibleCostBtn) 1 else 0)
    // Uses the same flag, size and items layout as serverIndexes.
    if(summaryConfig == null) {
      parcel.writeInt(0)
    } else {
      parcel.writeInt(1)
      parcel.writeInt(summaryConfig.size)
      summaryConfig.forEach { config ->
        config.writeToParcel(parcel, flags)
      }
    }
  }

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<BottomSheetItiResultState> {
      // Kotlin evaluates constructor arguments left to right, so these inline reads run in the
      // same order as the writes.
      override fun createFromParcel(parcel: Parcel) = BottomSheetItiResultState(mutableListOf<ItineraryDetail>().apply {
        parcel.readInt().also { size ->
          (0 until size).forEach { _ ->
            add(ItineraryDetail.CREATOR.createFromParcel(parcel))
          }
        }
      },
        SaveFavouriteState.valueOf(parcel.readString()!!),
        parcel.readInt(),
        GuidanceLauncherButtonState.valueOf(parcel.readString()!!),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt() != 0,
        parcel.createStringArrayList(),
        if (parcel.readInt() != 0) mutableListOf<Int>().also { list ->
          parcel.readInt().also { size ->
            (0 until size).forEach { list.add(parcel.readInt()) }
          }
        } else null,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) mutableListOf<PartnerItiSummaryConfig>().also { list ->
          parcel.readInt().also { size ->
            (0 until size).forEach { list.add(PartnerItiSummaryConfig.CREATOR.createFromParcel(parcel)) }
          }
        } else null
      )
      override fun newArray(size: Int) = arrayOfNulls<BottomSheetItiResultState>(size)
    }
  }
}
