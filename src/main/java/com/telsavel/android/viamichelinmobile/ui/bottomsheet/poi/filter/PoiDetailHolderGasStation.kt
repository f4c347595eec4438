/*
 * Fills one gas station row of the POI bottom sheet: bind shows the subtitle, the last update date
 * and either a "no prices" label or a horizontal strip of fuel price buttons. The price path runs
 * bind → putFuelPreferenceInFirstPosition (preferred fuel first) → loadGasScroll (one button per
 * printable price, built by createImageView) → createButtonChain, which lays the buttons out left
 * to right with addToChain. Every button gets a generated view id, because ConstraintSet refers to
 * views only by id. gasList and gasListPlaceholder are rebuilt on each bind, so a recycled holder
 * never keeps buttons from an earlier item.
 */
package com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.filter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat

import com.telsavel.android.poi.model.PoiDetail
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.middleware.poi.getBackEndId
import com.telsavel.android.viamichelinmobile.model.PoiListItemBase
import com.telsavel.android.viamichelinmobile.model.PoiListItemGasStation
import com.telsavel.android.viamichelinmobile.model.getPrintablePrice
import com.telsavel.android.viamichelinmobile.model.getUpdateDate
import com.telsavel.android.viamichelinmobile.state.FilterType
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.poi.list.PoiListRecyclerViewAdapter

import me.grantland.widget.AutofitTextView

class PoiDetailHolderGasStation(private val convertView: View, val context: Context) :
    PoiListRecyclerViewAdapter.PoiListHolderBase(convertView) {
    private val gasStationType: TextView = convertView.findViewById(R.id.bottom_sheet_subtype)
    private val gasListPlaceholder: ConstraintLayout =
        convertView.findViewById(R.id.bottom_sheet_gas_station_gas)
    private val noPricesLabel: TextView = convertView.findViewById(R.id.noPriceLabel)
    private val lastUpdateDate: TextView = convertView.findViewById(R.id.date)
    /**
     * Buttons built by the latest loadGasScroll, in display order; cleared and refilled on every
     * call.
     */
    val gasList = mutableListOf<ConstraintLayout>()


    override fun bind(
        poiListItemBase: PoiListItemBase,
        itemCLickListener: PoiListRecyclerViewAdapter.OnItemClickListener?,
        position: Int
    ) {
        super.bind(poiListItemBase, itemCLickListener, position)
        // Precondition: the adapter only binds gas station items here; any other PoiListItemBase
        // type throws ClassCastException.
        val poiListItemGasStation = poiListItemBase as PoiListItemGasStation
        val context = convertView as ConstraintLayout

        val updateDate = getUpdateDate(poiListItemGasStation.prices, poiListItemGasStation.fuelPreference)
        if (poiListItemGasStation.subTitle != null) {
            gasStationType.visibility = View.VISIBLE
            gasStationType.text = poiListItemGasStation.subTitle
        } else {
            gasStationType.visibility = View.GONE
        }
        if (updateDate != null) {
            lastUpdateDate.visibility = View.VISIBLE
            lastUpdateDate.text = updateDate
        } else {
            lastUpdateDate.visibility = View.GONE
        }

        // Null and empty price lists both take the else branch and show the "no prices" label
        // instead of the button strip.
        if (poiListItemGasStation.prices?.isNotEmpty() == true) {
            noPricesLabel.visibility = View.GONE
            gasListPlaceholder.visibility = View.VISIBLE
            val priceList = putFuelPreferenceInFirstPosition(
                poiListItemGasStation.prices,
                poiListItemGasStation.fuelPreference
            )
            loadGasScroll(priceList, poiListItemGasStation.currency)
        } else {
            noPricesLabel.visibility = View.VISIBLE
            gasListPlaceholder.visibility = View.GONE
        }
    }

    override fun showPlaceHolder() {
        super.showPlaceHolder()
        gasStationType.visibility = View.GONE
    }

    override fun cleanup() {
        gasStationType.visibility = View.GONE
    }

    private fun loadGasScroll(poiList: List<PoiDetail.FuelPriceGasStation>, currency: String) {
        gasList.clear()
        for (item in poiList) {
            // A null printable price drops the fuel from the strip entirely, so gasList can be
            // shorter than poiList.
            val price = getPrintablePrice(item.price, true, currency, false)
            if (price != null) {
                // Back end ids "1" to "8" each pick a label, a cartouche drawable and a name
                // colour; any other id yields a button with an empty name and background resource
                // 0, which clears the image background.
                val newGas = when (item.idBackEnd) {
                    "1" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_1_label, price, R.drawable.ic_cartouche_gazole_b7, Color.BLACK)
                    "2" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_2_label, price, R.drawable.ic_cartouche_sp_95_e5, Color.WHITE)
                    "3" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_3_label, price, R.drawable.ic_cartouche_ethanol_e85, Color.WHITE)
                    "4" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_4_label, price, R.drawable.ic_cartouche_gpl_lpg, Color.WHITE)
                    "5" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_5_label, price, R.drawable.ic_cartouche_sp_95_e10, Color.WHITE)
                    "6" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_6_label, price, R.drawable.ic_cartouche_sp_95_e5 , Color.WHITE)
                    "7" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_7_label, price, R.drawable.ic_cartouche_gazole_b7 , Color.BLACK)
                    "8" -> createImageView(R.string.poi_gas_station_bottomsheet_fuel_type_8_label, price, R.drawable.ic_cartouche_cng, Color.WHITE)
                    else -> createImageView(0, "", 0, Color.BLACK)
                }
                gasList.add(newGas)
            }
        }
        createButtonChain(gasList)
    }

    private fun createButtonChain(buttonList: List<ConstraintLayout>) {
        // Old buttons are removed before cloning, so the cloned ConstraintSet holds no constraints
        // for views of a previous bind.
        gasListPlaceholder.removeAllViews()
        val set = ConstraintSet()
        set.clone(gasListPlaceholder)

        buttonList.forEachIndexed { index, item ->
            gasListPlaceholder.removeView(item)
            // Index 0 puts later buttons first in the child list, but the on-screen order comes
            // only from the constraints set in addToChain.
            gasListPlaceholder.addView(item, 0)
            addToChain(item, buttonList, set, index)
        }
        set.applyTo(gasListPlaceholder)
    }

    /**
     * set constraint on the gas buttons
     */
    private fun addToChain(item: ConstraintLayout, buttonList: List<ConstraintLayout>, set: ConstraintSet, nbItem: Int) {
        // Clears whatever the cloned set holds for this id, so only the constraints below apply.
        set.clear(item.id)
        // The first button is anchored to the parent start and loses its left padding, so the
        // strip begins flush with the placeholder edge.
        if (nbItem == 0) {
            set.connect(item.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            item.setPadding(0, 0, item.paddingRight, 0)
        } else {
            // Each later button is linked both ways with the previous one (its start to their end
            // and their end to its start), forming a chain; e.g. three buttons give A↔B↔C with A
            // pinned to the parent start.
            set.connect(item.id, ConstraintSet.START, buttonList[nbItem - 1].id, ConstraintSet.END)
            set.connect(buttonList[nbItem - 1].id, ConstraintSet.END, item.id, ConstraintSet.START)
        }
        set.constrainHeight(item.id, ConstraintSet.WRAP_CONTENT)
        set.constrainWidth(item.id, ConstraintSet.WRAP_CONTENT)
        set.connect(item.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        // All buttons share the parent top and sit 10dp above the parent bottom, so they line up
        // on one row.
        set.connect(
            item.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM,
            DeviceUtils.dp2px(context.resources, 10)
        )
    }

    /**
     * create each button dynamically
     */
    private fun createImageView(
        gasNameID: Int,
        gasPrice: String,
        @DrawableRes cartoucheImage: Int,
        gasNameColor: Int
    ): ConstraintLayout {
        // Id 0 is the unknown-fuel case from loadGasScroll and gives an empty name instead of a
        // resource lookup.
        val gasName = if (gasNameID != 0) context.getString(gasNameID) else ""
        val container = ConstraintLayout(context)
        val image = ImageView(context)
        val text = AutofitTextView(context)
        val price = TextView(context)
        container.id = ViewCompat.generateViewId()
        text.id = ViewCompat.generateViewId()
        price.id = ViewCompat.generateViewId()
        image.id = ViewCompat.generateViewId()
        image.setBackgroundResource(cartoucheImage)

        val layoutButtonContent =
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        // MATCH_CONSTRAINT width lets the name take exactly the span between its start and end
        // constraints, i.e. the cartouche width minus 5dp on each side, where AutofitTextView
        // shrinks it to one line.
        val layoutText = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        container.layoutParams = layoutButtonContent
        text.maxLines = 1
        text.layoutParams = layoutText
        text.text = gasName
        text.setTextColor(gasNameColor)
        text.gravity = Gravity.CENTER_HORIZONTAL
        price.text = gasPrice
        price.setTextColor(Color.BLACK)
        price.typeface = Typeface.DEFAULT_BOLD
        price.gravity = Gravity.CENTER_HORIZONTAL

        container.addView(image)
        container.addView(text)
        container.addView(price)

        val set = ConstraintSet()
        set.clone(container)
        // The name and price are both bounded horizontally by the image, so the cartouche drawable
        // sets the button width.
        set.connect(text.id, ConstraintSet.START, image.id, ConstraintSet.START, DeviceUtils.dp2px(context.resources, 5))
        set.connect(price.id, ConstraintSet.START, image.id, ConstraintSet.START)
        set.connect(text.id, ConstraintSet.END, image.id, ConstraintSet.END, DeviceUtils.dp2px(context.resources, 5))
        set.connect(price.id, ConstraintSet.END, image.id, ConstraintSet.END)
        // The name sits 25dp below the container top and the price at the container bottom; the
        // last two connects chain them vertically so the name stays just above the price.
        set.connect(text.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP, DeviceUtils.dp2px(context.resources, 25))
        set.connect(price.id, ConstraintSet.BOTTOM, container.id, ConstraintSet.BOTTOM)
        set.connect(text.id, ConstraintSet.BOTTOM, price.id, ConstraintSet.TOP)
        set.connect(price.id, ConstraintSet.TOP, text.id, ConstraintSet.BOTTOM)
        // 5dp left and right padding spaces neighbouring buttons; addToChain removes the left one
        // for the first button.
        container.setPadding(DeviceUtils.dp2px(context.resources, 5), 0, DeviceUtils.dp2px(context.resources, 5), 0)

        set.applyTo(container)
        return container
    }

    private fun putFuelPreferenceInFirstPosition(
        prices: List<PoiDetail.FuelPriceGasStation>,
        fuelPreference: FilterType.GasStationFilter?
    ): MutableList<PoiDetail.FuelPriceGasStation> {
        // Copies the list, so the caller's prices are never reordered.
        val priceList = prices.toMutableList()
        // Only the first match is moved. Example: ids ["1","2","5"] with a preference whose back
        // end id is 5 give ["5","1","2"]; with no match, the copy keeps the original order.
        val priceToPutFirstInList = prices.firstOrNull { item ->
            item.idBackEnd == fuelPreference?.getBackEndId().toString()
        }
        if (priceToPutFirstInList != null) {
            priceList.remove(priceToPutFirstInList)
            priceList.add(0, priceToPutFirstInList)
        }
        return priceList
    }
}
