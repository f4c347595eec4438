/*
 * Binds each PoiCategoryItem to a row that shows its picture, its name and a check mark, and makes
 * the row bold and checked when its type equals the selected one. A row click passes the item's
 * type to a listener that the view sets. The adapter never changes the selection itself.
 */
package com.telsavel.android.viamichelinmobile.ui.morepoicategories

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

class MorePoiCategoryAdapter(private val categories: MorePoiCategoryItems) : RecyclerView.Adapter<MorePoiCategoryAdapter.MorePoiHolder>() {

    /**
     * Read at bind time, so a holder keeps whichever listener was set when it was last bound. A
     * null listener makes clicks do nothing.
     */
    var itemCLickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MorePoiHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_poi_categories, parent, false)
        return MorePoiHolder(view)
    }

    override fun getItemCount(): Int = categories.poiCategories.size

    override fun onBindViewHolder(holder: MorePoiHolder, position: Int) {
        val item = categories.poiCategories[position]
        // The row is selected when its type equals categories.selectedPoiType, so a null selection
        // marks no row.
        holder.bind(item, item.poiTypeNG == categories.selectedPoiType, itemCLickListener)
    }

    class MorePoiHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {

        private val imageViewPicto = convertView.findViewById(R.id.poi_category_picto) as ImageView
        private val tvName = convertView.findViewById(R.id.poi_category_text) as TextView
        private val imageViewCheck = convertView.findViewById(R.id.poi_category_selected) as ImageView

        fun bind(poiCategoryItem: PoiCategoryItem, selected: Boolean, itemCLickListener: OnItemClickListener?) {
            val ctx = tvName.context
            poiCategoryItem.loadPicto.invoke(imageViewPicto)
            tvName.text = poiCategoryItem.name.invoke(ctx)
            imageViewCheck.setImageResource(poiCategoryItem.checkPictoRef)
            // Both branches set the typeface and the visibility because a recycled holder still
            // carries the state of the row it showed before.
            if (selected) {
                tvName.typeface = Typeface.DEFAULT_BOLD
                imageViewCheck.visibility = View.VISIBLE
            } else {
                tvName.typeface = Typeface.DEFAULT
                // INVISIBLE rather than GONE keeps the check mark's space, so the row's text does
                // not shift.
                imageViewCheck.visibility = View.INVISIBLE
            }
            convertView.setOnClickListener {
                itemCLickListener?.onItemClick(poiCategoryItem.poiTypeNG)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: PoiTypeNG)
    }
}
