package com.telsavel.android.viamichelinmobile.ui.addvehicle

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.telsavel.android.viamichelinmobile.R

/**
 * Shows VehicleItem names in a spinner and uses two view types, section headers and normal rows.
 * In the drop-down these are built from different layouts. The adapter keeps the same mutable list
 * that it gives to ArrayAdapter, so updateObjects changes what both of them read. getItemViewType
 * also sets the Int stored in each drop-down view's tag, which decides whether a recycled view can
 * be reused.
 */
class VehicleSpinnerAdapterNG(context: Context, resource: Int, private val objects: MutableList<VehicleItem>) : ArrayAdapter<VehicleItem>(context, resource, objects) {

   constructor(context: Context, objects: MutableList<VehicleItem>) : this(context, android.R.layout.simple_spinner_item, objects)

    override fun getItem(position: Int): VehicleItem? {
        // Reads the shared list directly, so an out-of-range position throws.
        return objects[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val tv = super.getView(position, convertView, parent) as TextView
        initTextViewWithShortDescription(position, tv)
        return tv
    }

    override fun getItemViewType(position: Int): Int {
        val routeOption = getItem(position)
        return if (routeOption != null && routeOption.isSection) 1 else 0
    }

    private fun initTextViewWithShortDescription(position: Int, tv: TextView) {
        val routeOption = getItem(position)
        val text: String = routeOption?.name ?: ""
        tv.text = text
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val routeOption = getItem(position)
        // A recycled view is reused only if its tag matches this row's type. The tag must be the
        // Int set below, or the cast throws.
        val view: View = if (convertView == null || (convertView.tag as Int) != getItemViewType(position)) {
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: Int = if (routeOption != null && routeOption.isSection) {
                R.layout.spinner_section
            } else {
                R.layout.checked_textview
            }
            inflater.inflate(layout, parent, false)
        } else {
            convertView
        }
        view.tag = getItemViewType(position)

        // Both layouts must have a TextView as their root view.
        val tv = view as TextView
        val text: String = routeOption?.name ?: ""
        tv.text = text
        if (routeOption != null && routeOption.isSection) {
            // Non selectable header
            tv.setOnClickListener(null)
            tv.setOnTouchListener(null)
        }

        return view
    }

    /**
     * Does not notify the adapter. Callers must call notifyDataSetChanged for the spinner to
     * refresh.
     */
    fun updateObjects(objects: List<VehicleItem>) {
        this.objects.clear()
        this.objects.addAll(objects)
    }

    fun getPositionOfOption(value: VehicleItem): Int {
        val size = objects.size
        for (i in 0 until size) {
            // Uses data-class equality, so both name and isSection must match. If no item matches,
            // the result is 0, which is the same as the first row.
            if (objects[i] == value) {
                return i
            }
        }
        return 0
    }
}
