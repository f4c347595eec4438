/*
 * Holds a partner's itinerary summary settings and moves them through an Android Parcel.
 * writeToParcel and the Parcel constructor must stay in step: the strings go in declaration order,
 * the nullable Boolean goes as a flag plus a value, and the highlight map goes as a count followed
 * by key and Highlight pairs.
 */
package com.telsavel.android.viamichelinmobile.model

import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.middleware.request.partner.Highlight
import kotlinx.parcelize.parcelableCreator

data class PartnerItiSummaryConfig (

        val name: String?,
        val isAdServed: Boolean?,
        val promiseTitle: String?,
        val promiseDesc: String?,
        val actionTitle: String?,
        val imagesUrl: String?,
        val actionUrl: String?,
        val trackingPixelUrl: String?,
        val highlight: Map<String, Highlight>) : Parcelable{

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if(it == 0) null else parcel.readInt() != 0 },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        mutableMapOf<String,Highlight>().apply {
            // The count comes first so the loop knows how many pairs follow; an empty map
            // round-trips as one 0, and a null key throws.
            repeat(parcel.readInt()){
                put(parcel.readString()!!, parcelableCreator<Highlight>().createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        // Nullable Boolean: 0 for null, otherwise a 1 presence flag followed by the value
        parcel.writeInt(isAdServed.let {
            if(it == null) 0
            else{
                // This 1 is written before the block returns, so the outer writeInt puts the value
                // after this flag.
                parcel.writeInt(1)
                if(it) 1 else 0
            }
        })
        parcel.writeString(promiseTitle)
        parcel.writeString(promiseDesc)
        parcel.writeString(actionTitle)
        parcel.writeString(imagesUrl)
        parcel.writeString(actionUrl)
        parcel.writeString(trackingPixelUrl)
        highlight.run {
            parcel.writeInt(size)
            entries.forEach {
                parcel.writeString(it.key)
                // Each Highlight writes itself right after its key, which matches the
                // parcelableCreator read in the constructor.
                it.value.writeToParcel(parcel, flags)
            }

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PartnerItiSummaryConfig> {
        override fun createFromParcel(parcel: Parcel): PartnerItiSummaryConfig {
            return PartnerItiSummaryConfig(parcel)
        }

        override fun newArray(size: Int): Array<PartnerItiSummaryConfig?> {
            return arrayOfNulls(size)
        }
    }


}
