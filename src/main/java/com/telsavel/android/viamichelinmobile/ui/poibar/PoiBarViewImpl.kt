/*
 * Builds the POI bar inside the fragment's poibar container from a list of PoiTypeNG values, and
 * can show a hotel tutorial over the resulting buttons. loadPoiBarButton turns each POI type into
 * a view plus a typed wrapper and keeps them in poiBarButtonList in input order. createButtonChain
 * then rebuilds the container's children from that list. Fixed categories get local resources
 * through createButton, while Partner entries become remote-logo buttons whose tags are numbered
 * from the partners already in the list. displayHotelTutorial reads the same list, so it only
 * finds a hotel button after loadPoiBarButton has run.
 */
package com.telsavel.android.viamichelinmobile.ui.poibar

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.getkeepsafe.taptargetview.TapTargetView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.PoiHotelTutorialDismissed
import com.telsavel.android.viamichelinmobile.common.createTutorialFor
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.DeviceUtils
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.addHorizontalMarginIfNecessary

/**
 * activity serves both as the Context for creating views and as the source of strings and
 * dimensions; appStore is only handed on to the tutorial helper.
 */
class PoiBarViewImpl(val fragView: View, val activity: Activity, val appStore: AppStore) : PoiBarViewInt {

    /**
     * Last tutorial view created by displayHotelTutorial, kept so that a repeat call does nothing
     * while it is still visible; it stays null until the first tutorial is shown.
     */
    private var filterTapTargetView: TapTargetView? = null

    /**
     * Wrappers of the current bar in display order; each loadPoiBarButton call clears and refills
     * it.
     */
    private val poiBarButtonList: MutableList<TypedPoiBarButtonInt> = mutableListOf()

    /**
     * The !! makes construction fail with a NullPointerException when fragView has no poibar view.
     */
    private val poiBarView = fragView.findViewById<ViewGroup>(R.id.poibar)!!

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes what
     * displayHotelTutorial and createPartnerTag see, though not the views already in the bar.
     */
    override fun getPoiBarButtonList(): MutableList<TypedPoiBarButtonInt> {
        return poiBarButtonList
    }

    /**
     * Replaces every child of the bar with the given buttons' views in list order, then lets the
     * margin helper adjust the container for the activity.
     */
    private fun createButtonChain(buttonList: List<TypedPoiBarButtonInt>) {
        poiBarView.removeAllViews()

        val buttonIdList = mutableListOf<View>()
        for (typedPoiBarButtonInt in buttonList) {
            buttonIdList.add(typedPoiBarButtonInt.button)
        }

        for (typedPoiBarButtonInt in buttonList) {
            val button = typedPoiBarButtonInt.button

            //if button already added to parent view , we should remove it first
            poiBarView.removeView(
                button
            )
            // Children end up in the same order as buttonList, which follows the order of poiList.
            poiBarView.addView(button)
        }
        poiBarView.addHorizontalMarginIfNecessary(activity)
    }

    /**
     * Each call starts from an empty list, so buttons from a previous load are dropped rather than
     * merged; an empty poiList leaves the bar with no buttons.
     */
    override fun loadPoiBarButton(poiList: List<PoiTypeNG>) {
        getPoiBarButtonList().clear()

        poiList.forEach { poi ->
            val button: Button
            val typedPoiBarButton = when (poi) {
                is PoiTypeNG.Hotel -> {
                    button = createButton(
                        activity.getString(R.string.poibar_button_hotel),
                        R.color.hotel_text_selector,
                        R.drawable.poibar_hotel_icon_selector
                    )
                    LocalTypedPoiBarButton(
                        button,
                        poi,
                        R.drawable.poibar_hotel_icon_selector,
                        R.drawable.ic_hotel_color,
                        R.string.poibar_hotels,
                        R.color.hotel_tablet_orange,
                        R.color.hotel_text_selector
                    )
                }

                is PoiTypeNG.Restaurant -> {
                    button = createButton(
                        activity.getString(R.string.poibar_button_restaurant),
                        R.color.restau_text_selector,
                        R.drawable.poibar_restau_icon_selector
                    )
                    LocalTypedPoiBarButton(
                        button,
                        poi,
                        R.drawable.poibar_restau_icon_selector,
                        R.drawable.ic_restaurant_color,
                        R.string.poibar_restaurants,
                        R.color.restaurant_red,
                        R.color.restau_text_selector
                    )
                }

                is PoiTypeNG.Tourism -> {
                    button = createButton(
                        activity.getString(R.string.poibar_button_tourism),
                        R.color.tourism_text_selector,
                        R.drawable.poibar_tourism_icon_selector
                    )

                    LocalTypedPoiBarButton(
                        button,
                        poi,
                        R.drawable.poibar_tourism_icon_selector,
                        R.drawable.ic_tourisme_color,
                        R.string.poibar_sights,
                        R.color.tourism_green,
                        R.color.tourism_text_selector
                    )
                }

                is PoiTypeNG.Parking -> {
                    button = createButton(
                        activity.getString(R.string.poibar_button_parking),
                        R.color.parking_text_selector,
                        R.drawable.poibar_parking_icon_selector
                    )
                    LocalTypedPoiBarButton(
                        button,
                        poi,
                        R.drawable.poibar_parking_icon_selector,
                        R.drawable.ic_parking_color,
                        R.string.poibar_parkings,
                        R.color.parking_blue,
                        R.color.parking_text_selector
                    )
                }

                is PoiTypeNG.Service -> {
                    button = createButton(
                        activity.getString(R.string.poibar_button_gas_station),
                        R.color.station_text_selector,
                        R.drawable.poibar_station_icon_selector
                    )
                    LocalTypedPoiBarButton(
                        button,
                        poi,
                        R.drawable.poibar_station_icon_selector,
                        R.drawable.ic_services_color,
                        R.string.poibar_service_stations,
                        R.color.gas_station_blue,
                        R.color.station_text_selector
                    )
                }

                is PoiTypeNG.Partner -> {
                    // Partners are numbered by how many remote buttons are already in the list:
                    // with two partners in poiList, the first gets the partner label followed by 1
                    // and the second the label followed by 2.
                    createPartnerButton(poi)
                }

                else -> {
                    // Any other type still gets an entry with no icon or resources, so the list
                    // keeps one entry per POI.
                    button = createButton("", Color.BLACK, 0)
                    LocalTypedPoiBarButton(
                        button,
                        poi,
                        0,
                        0,
                        0,
                        Color.BLACK,
                        Color.WHITE
                    )
                }
            }
            // Appending inside the loop, before the next POI is handled, is what lets
            // createPartnerTag count the earlier partners.
            getPoiBarButtonList().add(typedPoiBarButton)
        }

        // Views are attached only once the whole list has been built.
        createButtonChain(getPoiBarButtonList())

    }

    /**
     * Does nothing when no hotel button is loaded.
     */
    override fun displayHotelTutorial() {
        val typedPoiBarButton = getPoiBarButtonList().firstOrNull { it.poiType is PoiTypeNG.Hotel }

        if (typedPoiBarButton != null) {
            // Prevents a second tutorial from stacking over one that is still on screen.
            if (filterTapTargetView?.isVisible == true) return

            // The returned view is kept so that the visibility check above works on later calls;
            // the target button, the two localised texts, the dismissal action and appStore all go
            // to the helper.
            filterTapTargetView = createTutorialFor(
                typedPoiBarButton.button,
                activity.resources.getString(R.string.poi_hotel_poibar_tutorial_title),
                activity.resources.getString(R.string.poi_hotel_poibar_tutorial_description),
                PoiHotelTutorialDismissed(),
                activity,
                appStore,
            )

        }
    }

    /**
     * A null or empty barTitle gives an image-only ImageButton that shows the remote logo.
     * Otherwise the result is a text Button with the logo beside the title and the configured
     * selected text colour. Both branches wrap the same poiBarConfig in a new Partner value.
     */
    private fun createPartnerButton(poiType: PoiTypeNG.Partner): TypedPoiBarButtonInt {
        return if (poiType.poiBarConfig.barTitle.isNullOrEmpty()
        ) {
            val imageButton = createImageButtonWithoutBackground(createPartnerTag())
            RemoteTypedPoiBarImageButton(
                imageButton,
                PoiTypeNG.Partner(poiType.poiBarConfig),
                activity,
                poiType.poiBarConfig.urlLogoPoiBar
            )
        } else {
            val  button = createButtonPartner(createPartnerTag())
            RemoteTypedPoiBarButton(
                button,
                PoiTypeNG.Partner(poiType.poiBarConfig),
                activity,
                poiType.poiBarConfig.urlLogoPoiBar,
                poiType.poiBarConfig.barTitle,
                poiType.poiBarConfig.poiBarSelectedTextColor
            )
        }
    }

    /**
     * Yields the partner label followed by one more than the count of remote buttons already
     * listed; for example, with one partner already in the list the result ends in 2. The result
     * is stored only as the view tag.
     */
    private fun createPartnerTag() =
        activity.getString(R.string.poibar_button_partner) +
                (getPoiBarButtonList().count { it is RemoteTypedPoiBarButton || it is RemoteTypedPoiBarImageButton } + 1)

    /**
     * Applies the shared poibar selector background on top of the common styling; partner buttons
     * do not go through this method.
     */
    private fun createButton(label: String, textColor: Int, leftDrawable: Int): Button {
        val button = createButtonWithoutBackground(label, textColor, leftDrawable)
        button.setBackgroundResource(R.drawable.poibar_btn_selector)
        return button
    }



    /**
     * The label goes only into the view tag, and no button text is set here. textColor is read as
     * a colour resource id, and leftDrawable is a drawable id, where 0 means no icon. Margins are
     * 2dp left and right and 5dp top and bottom, with 10dp horizontal padding, all converted
     * through DeviceUtils.dp2px.
     */
    private fun createButtonWithoutBackground(label: String, textColor: Int, leftDrawable: Int): Button {
        val button = Button(activity)
        button.id = ViewCompat.generateViewId()
        button.tag = label
        button.setTextColor(ContextCompat.getColorStateList(activity, textColor))
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(leftDrawable, 0, 0, 0)
        button.compoundDrawablePadding = DeviceUtils.dp2px(button.context.resources, 5)
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(
            DeviceUtils.dp2px(activity.resources, 2),
            DeviceUtils.dp2px(activity.resources, 5),
            DeviceUtils.dp2px(activity.resources, 2),
            DeviceUtils.dp2px(activity.resources, 5)
        )
        button.layoutParams = layoutParams
        button.setPadding(DeviceUtils.dp2px(activity.resources, 10),0, DeviceUtils.dp2px(activity.resources, 10), 0)
        button.maxLines = 1
        return button
    }

    /**
     * Uses the same size, margins and padding as the local buttons but sets no text colour, icon,
     * background or line limit. RemoteTypedPoiBarButton later sets the title, the logo and a wider
     * 15dp padding, and its checked state supplies the background.
     */
    private fun createButtonPartner(label: String): Button {
        val button = Button(activity)
        button.id = ViewCompat.generateViewId()
        button.tag = label
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(
            DeviceUtils.dp2px(activity.resources, 2),
            DeviceUtils.dp2px(activity.resources, 5),
            DeviceUtils.dp2px(activity.resources, 2),
            DeviceUtils.dp2px(activity.resources, 5)
        )
        button.layoutParams = layoutParams
        button.setPadding(DeviceUtils.dp2px(activity.resources, 10),0, DeviceUtils.dp2px(activity.resources, 10), 0)
        return button
    }

    /**
     * Image-only variant for partners without a title; it shares the margins and 10dp horizontal
     * padding of the other builders.
     */
    private fun createImageButtonWithoutBackground(label: String): ImageButton {
        val imageButton = ImageButton(activity)
        imageButton.id = ViewCompat.generateViewId()
        imageButton.tag = label
        val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(
            DeviceUtils.dp2px(activity.resources, 2),
            DeviceUtils.dp2px(activity.resources, 5),
            DeviceUtils.dp2px(activity.resources, 2),
            DeviceUtils.dp2px(activity.resources, 5)
        )
        imageButton.layoutParams = layoutParams
        imageButton.setPadding(DeviceUtils.dp2px(activity.resources, 10),0, DeviceUtils.dp2px(activity.resources, 10), 0)
        return imageButton
    }
}
