/*
 * Gives settings screens a shared toolbar. A subclass inflates its own layout in createView. The
 * base class then finds the toolbar views in that layout, installs the toolbar as the activity's
 * action bar and wires the back and close clicks to abstract handlers. Only after that does it
 * hand the view to initViews. The layout must contain views with the ids toolbar, tvToolbarTitle,
 * ivBack and ivClose.
 */
package com.mapbox.navigation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

abstract class BaseSettingFragment : Fragment() {

    lateinit var tvToolbarTitle: TextView
    lateinit var ivBackButton: ImageView
    lateinit var ivCloseButton: ImageView
    lateinit var toolbar: Toolbar

    abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    abstract fun handleBackButtonEvent()

    abstract fun handleCloseEvent()

    abstract fun initViews(view: View)

    abstract fun getScreenTitle(): String?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If createView returns null, none of the lateinit fields are assigned and null is
        // returned, so reading those fields later throws.
        val companionScreenView = createView(inflater, container, savedInstanceState)
        companionScreenView?.apply {
            toolbar = findViewById(R.id.toolbar)
            tvToolbarTitle = findViewById(R.id.tvToolbarTitle)
            ivBackButton = findViewById(R.id.ivBack)
            ivCloseButton = findViewById(R.id.ivClose)
            tvToolbarTitle.text = getScreenTitle()
            (requireActivity() as AppCompatActivity).run {
                setSupportActionBar(toolbar)
                // Hides the action bar's own icon, up arrow and title, so only the custom toolbar
                // views show.
                supportActionBar?.setDisplayShowHomeEnabled(false)
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                supportActionBar?.setDisplayShowTitleEnabled(false)
            }
            ivCloseButton.setOnClickListener { handleCloseEvent() }
            ivBackButton.setOnClickListener { handleBackButtonEvent() }
            initViews(this)
        }
        return companionScreenView
    }

}
