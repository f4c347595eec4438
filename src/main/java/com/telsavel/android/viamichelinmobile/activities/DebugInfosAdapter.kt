/*
 * Feeds a fixed list of DebugInfo entries to a RecyclerView: each row view is inflated from
 * item_debug_infos into a DebugInfoHolder, and binding hands that holder the list entry at the
 * same position, so the row count equals the list size.
 */
package com.telsavel.android.viamichelinmobile.activities

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.inflate

internal class DebugInfosAdapter(private val debugInfosList: List<DebugInfo>) :
    RecyclerView.Adapter<DebugInfoHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugInfoHolder {
        return DebugInfoHolder(parent.inflate(R.layout.item_debug_infos))
    }

    override fun getItemCount(): Int = debugInfosList.size

    override fun onBindViewHolder(holder: DebugInfoHolder, position: Int) {
        holder.bindDebugInfo(debugInfosList[position])
    }
}
