/*
 * Adapter for a fixed three-row settings list. Each row gets an icon and a title by position and
 * forwards taps to a single OnItemClickListener. The host must call setOnItemClickListener before
 * any row is tapped, because the listener is a lateinit property that every click handler reads.
 * Row positions are the contract with the listener, so the order in onBindViewHolder has to match
 * how the listener interprets them.
 */
package com.mapbox.navigation.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SettingsListAdapter(private val context: Context) : RecyclerView.Adapter<SettingsListAdapter.ViewHolder>() {
    /**
     * Reading this before setOnItemClickListener throws UninitializedPropertyAccessException. Only
     * one listener is kept, and a later call replaces it.
     */
    lateinit var listener: OnItemClickListener
    override fun getItemCount() : Int {
        // This fixed count matches the three branches of onBindViewHolder. A higher count without
        // new branches would leave the extra rows showing whatever a recycled holder last
        // displayed, including its old click handler.
        return 3
    }

      class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
          /**
           * Both lookups happen once, when the holder is created, so binding only sets content.
           */
          val imageView: ImageView = itemView.findViewById(R.id.ivSetting)
          val titleTextView: TextView = itemView.findViewById(R.id.tvSettingTitle)
    }
    fun setOnItemClickListener(listener: SettingsListAdapter.OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick (position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_settings_list, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when(position) {
            0 -> {
                holder.imageView.setImageResource(R.drawable.ic_menu_alerts)
                holder.titleTextView.text = context.getText(R.string.alert)

                // The handler captures position at bind time, which stays correct because the list
                // never changes or reorders.
                holder.itemView.setOnClickListener {
                    listener.onItemClick(position)
                }
            }
            1 -> {
                holder.imageView.setImageResource(R.drawable.ic_menu_speed)
                holder.titleTextView.text = context.getText(R.string.speed_alert)

                holder.itemView.setOnClickListener {
                    listener.onItemClick(position)
                }
            }
            2 -> {
                holder.imageView.setImageResource(R.drawable.speed_reduction_settings)
                holder.titleTextView.text = context.getText(R.string.speed_reduction_option)

                holder.itemView.setOnClickListener {
                    listener.onItemClick(position)
                }
            }
        }
    }
}
