package com.telsavel.android.viamichelinmobile.ui.itinerary.search.options

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.telsavel.android.viamichelinmobile.R

/**
 * Custom Array adapter to handle ArrayAdapter specific to [ItineraryOptionMultipleItemNG].
 *
 * @param <OptionEnum> Multiple possible values to be set.
 */
open class ItineraryOptionItemAdapterNG<OptionEnum>(
    context: Context,
    resource: Int,
    itineraryOptionMultipleItem: List<ItineraryOptionMultipleItemNG<OptionEnum>>
) : ArrayAdapter<ItineraryOptionMultipleItemNG<OptionEnum>?>(
    context,
    resource,
    itineraryOptionMultipleItem
) {
    /**
     * Kept apart from ArrayAdapter's own item list. Only getPositionOfOption reads it, while views
     * read through getItem.
     */
    private var itineraryOptionMultipleItem: List<ItineraryOptionMultipleItemNG<OptionEnum>>

    /**
     * Instantiates a new Itinerary option item adapter.
     *
     * @param context the context
     * @param objects the itinerary option multiple item
     */
    constructor(
        context: Context,
        objects: List<ItineraryOptionMultipleItemNG<OptionEnum>>
    ) : this(context, R.layout.spinner_item, objects)

    /**
     * Runs for both constructors, because the secondary one delegates to the primary.
     */
    init {
        this.itineraryOptionMultipleItem = itineraryOptionMultipleItem
        setDropDownViewResource(R.layout.checked_textview)
    }

    /**
     * The cast below requires the resource layout's root to be a TextView. The closed spinner
     * shows the short description, which subclasses may override.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View = super.getView(position, convertView, parent)

        // In case this adapter is used on a spinner, initialize it with the description of this item.
        initTextViewWithShortDescription(position, v as TextView)

        return v
    }

    private fun initTextViewWithDescription(position: Int, v: TextView) {
        // The list holds non-null items, so the !! only guards the nullable ArrayAdapter type
        // argument.
        val item: ItineraryOptionMultipleItemNG<OptionEnum> = getItem(position)!!
        v.text = item.getDescription(context)
    }

    /**
     * Initialize the given TextView with the description of the item at position i in setting list and do the additionnal transformations required for a spinner.
     *
     * @param position The position of the item in setting list.
     * @param v        The TextView associated to the [ItineraryOptionMultipleItemNG]
     */
    protected open fun initTextViewWithShortDescription(position: Int, v: TextView) {
        initTextViewWithDescription(position, v)
    }

    /**
     * The dropdown always shows the full description, even in subclasses that shorten the closed
     * view.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View = super.getDropDownView(position, convertView, parent)
        initTextViewWithDescription(position, v as TextView)
        return v
    }

    /**
     * Sets itinerary option multiple item.
     *
     * @param itineraryOptionMultipleItem the itinerary option multiple item
     */
    fun setItineraryOptionMultipleItem(itineraryOptionMultipleItem: List<ItineraryOptionMultipleItemNG<OptionEnum>>) {
        // Replaces only the list searched by getPositionOfOption. The items ArrayAdapter displays
        // stay unchanged.
        this.itineraryOptionMultipleItem = itineraryOptionMultipleItem
    }

    /**
     * Returns Position of Option.
     *
     * @param value In current Object's settings
     * @return Position of Option in current Object's settings
     */
    fun getPositionOfOption(value: OptionEnum): Int {
        // Compares by identity, which suits enum constants. If nothing matches, it returns 0, so
        // the first option is selected.
        for (i in itineraryOptionMultipleItem.indices) {
            if (itineraryOptionMultipleItem[i].optionEnum === value) {
                return i
            }
        }
        return 0
    }
}
