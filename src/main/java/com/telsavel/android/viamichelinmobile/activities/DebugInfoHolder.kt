/*
 * Binds one DebugInfo to a row's title and value text views, and copies that value to the
 * clipboard when the row is tapped. bindDebugInfo stores the item, and the click listener
 * registered once in init reads it. A recycled row therefore copies whichever item was bound to it
 * last.
 */
package com.telsavel.android.viamichelinmobile.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.telsavel.android.viamichelinmobile.R

class DebugInfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

    private var info: DebugInfo? = null
    private val view: View = itemView

    init {
        itemView.setOnClickListener(this)
    }

    fun bindDebugInfo(info: DebugInfo) {
        this.info = info
        view.findViewById<TextView>(R.id.titleTextView).text = info.title
        // A null value shows placeholder text until loadData rebuilds the list with the value
        // filled in.
        view.findViewById<TextView>(R.id.valueTextView).text = info.value?.toString() ?: "loading..."
    }

    override fun onClick(v: View) {
        val clipboard =v.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A missing item or null value copies an empty string, not the placeholder shown on
        // screen.
        val clip = ClipData.newPlainText("debug info", info?.value?.toString() ?: "")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(view.context, "value ${info?.title ?: ""} put in clipboard", Toast.LENGTH_SHORT).show()
    }
}
