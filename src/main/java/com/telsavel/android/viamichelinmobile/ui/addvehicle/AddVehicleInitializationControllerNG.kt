/*
 * Prepares the five cascading vehicle spinners (brand, model, extended model, year, energy) and
 * checks their selections. On construction, each spinner gets an adapter holding only the
 * localized not-specified placeholder and is disabled, and all retry icons are hidden. After a
 * one-second delay, this object becomes every spinner's item-selected listener. checkRequireFields
 * later marks any spinner still at the placeholder in red and shows its error icon. The
 * resetSpinners, resetErrorImage and showErrorMessage helpers let callers clear or report state.
 * The click and selection callbacks have empty bodies in this class.
 */
package com.telsavel.android.viamichelinmobile.ui.addvehicle

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.telsavel.android.viamichelinmobile.R
import java.util.ArrayList

/**
 * Every view lookup goes through the root view passed in, so that view must contain all the
 * spinner, retry and error ids used here.
 */
open class AddVehicleInitializationControllerNG(private val view: View) : View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Read from the root view on each access rather than stored.
     */
    val context: Context
        get() = view.context
    var brandAdapter: VehicleSpinnerAdapterNG
    var modelAdapter: VehicleSpinnerAdapterNG
    var modelExtendedAdapter: VehicleSpinnerAdapterNG
    var yearAdapter: VehicleSpinnerAdapterNG
    var energyAdapter: VehicleSpinnerAdapterNG
    /**
     * Records which step last failed; initializeRetryView shows only that step's retry icon, and
     * NONE hides them all.
     */
    var failVehicleStep = FailVehicleStep.NONE

    init {
        failVehicleStep = FailVehicleStep.NONE

        // The placeholder-only list fails the size-greater-than-one test in isNotEmpty, so each
        // adapter ends up with exactly one item.
        brandAdapter = initializeAdapter(createEmptyElements())
        modelAdapter = initializeAdapter(createEmptyElements())
        modelExtendedAdapter = initializeAdapter(createEmptyElements())
        yearAdapter = initializeAdapter(createEmptyElements())
        energyAdapter = initializeAdapter(createEmptyElements())
        // The selection step is skipped for this name, and passing false leaves each spinner
        // disabled until other code enables it.
        initializeSpinner(brandAdapter, view.findViewById(R.id.spinner_brand), VehicleItem(""), false)
        initializeSpinner(modelAdapter, view.findViewById(R.id.spinner_model), VehicleItem(""), false)
        initializeSpinner(modelExtendedAdapter, view.findViewById(R.id.spinner_model_extended), VehicleItem(""), false)
        initializeSpinner(yearAdapter, view.findViewById(R.id.spinner_year), VehicleItem(""), false)
        initializeSpinner(energyAdapter, view.findViewById(R.id.spinner_energy), VehicleItem(""), false)
        // Hides all five retry icons and registers this object as their click listener.
        initializeRetryView(FailVehicleStep.NONE)
        // Spinner listeners are attached one second after initialization
        Handler().postDelayed({ this.setSpinnersListener() }, 1000)
    }

    /**
     * The placeholder is always at position 0. Values are appended only when the list has more
     * than one element, so a 3-item list yields 4 entries and a 1-item list yields just the
     * placeholder.
     */
    private fun initializeAdapter(values: List<VehicleItem>?): VehicleSpinnerAdapterNG {
        val items = createEmptyElements()
        if (isNotEmpty(values)) {
            items.addAll(values!!)
        }
        return VehicleSpinnerAdapterNG(view.context, items)
    }

    /**
     * The safe calls skip any retry icon missing from the layout.
     */
    private fun initializeRetryView(failVehicleStep: FailVehicleStep) {
        this.failVehicleStep = failVehicleStep
        view.findViewById<ImageView>(R.id.retry_brand)?.visibility =
            if(failVehicleStep == FailVehicleStep.BRANDS) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.retry_model)?.visibility =
            if(failVehicleStep == FailVehicleStep.MODELS) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.retry_model_extended)?.visibility =
            if(failVehicleStep == FailVehicleStep.MODEL_EXTENDED) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.retry_year)?.visibility =
            if(failVehicleStep == FailVehicleStep.YEARS) View.VISIBLE else View.GONE
        view.findViewById<ImageView>(R.id.retry_energy)?.visibility =
            if(failVehicleStep == FailVehicleStep.ENERGY) View.VISIBLE else View.GONE

        view.findViewById<ImageView>(R.id.retry_brand)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.retry_model)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.retry_model_extended)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.retry_year)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.retry_energy)?.setOnClickListener(this)
    }

    /**
     * Selection is forced only for a non-empty name, using the adapter's position for that item.
     */
    private fun initializeSpinner(adapter: VehicleSpinnerAdapterNG, spinner: Spinner, selectedValue: VehicleItem, enable: Boolean) {
        spinner.adapter = adapter
        if (!TextUtils.isEmpty(selectedValue.name)) {
            spinner.setSelection(adapter.getPositionOfOption(selectedValue))
        }
        spinner.isEnabled = enable
    }

    private fun setSpinnersListener() {
        view.findViewById<Spinner>(R.id.spinner_brand)?.onItemSelectedListener = this
        view.findViewById<Spinner>(R.id.spinner_model)?.onItemSelectedListener = this
        view.findViewById<Spinner>(R.id.spinner_year)?.onItemSelectedListener = this
        view.findViewById<Spinner>(R.id.spinner_model_extended)?.onItemSelectedListener = this
        view.findViewById<Spinner>(R.id.spinner_energy)?.onItemSelectedListener = this
    }

    fun setProgressBarVisibility(progressBar: ProgressBar, isVisible: Boolean) {
        progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setRetryViewVisibility(retryView: View, isVisible: Boolean) {
        retryView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
    }

    /**
     * All five checks run before the results are combined, so every invalid spinner is marked, not
     * just the first one found.
     */
    fun checkRequireFields(): Boolean {
        val isBrandCorrect = checkAndHandleSpinnerState(view.findViewById(R.id.spinner_brand),
                getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)),
                view.findViewById(R.id.error_brand))

        val isModelCorrect = checkAndHandleSpinnerState(view.findViewById(R.id.spinner_model),
                getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)),
                view.findViewById(R.id.error_model))

        val isModelExtendedCorrect = checkAndHandleSpinnerState(view.findViewById(R.id.spinner_model_extended),
                getSpinnerSelectedValue(view.findViewById(R.id.spinner_model_extended)),
                view.findViewById(R.id.error_model_extended))

        val isYearCorrect = checkAndHandleSpinnerState(view.findViewById(R.id.spinner_year),
                getSpinnerSelectedValue(view.findViewById(R.id.spinner_year)),
                view.findViewById(R.id.error_year))

        val isEnergyCorrect = checkAndHandleSpinnerState(view.findViewById(R.id.spinner_energy),
                getSpinnerSelectedValue(view.findViewById(R.id.spinner_energy)),
                view.findViewById(R.id.error_energy))

        return isBrandCorrect && isModelCorrect && isModelExtendedCorrect && isYearCorrect
               && isEnergyCorrect
    }

    /**
     * Assumes the adapter's items are VehicleItem; the cast throws if no item is selected.
     */
    fun getSpinnerSelectedValue(spinner: Spinner): String {
        return (spinner.selectedItem as VehicleItem).name
    }

    /**
     * A spinner counts as invalid when its value is null or equals the localized not-specified
     * text. The valid branch does not undo earlier error marks; resetErrorImage hides icons.
     */
    private fun checkAndHandleSpinnerState(spinner: Spinner?, value: String?, imgError: ImageView?): Boolean {
        val context = context
        if (value == null || value == context.getString(R.string.not_specified)) {
            setSpinnerError(spinner)
            setErrorIconVisibility(imgError, true)
            return false
        } else {
            return true
        }
    }

    fun setErrorIconVisibility(imgError: ImageView?, visible: Boolean) {
        imgError?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Colors only a selected view that is a TextView; any other view type is left unchanged.
     */
    fun setSpinnerError(spinner: Spinner?) {
        val context = view.context
        val selectedView = spinner?.selectedView
        if (selectedView is TextView) {
            selectedView.setTextColor(context.resources.getColor(R.color.red_error))
        }
    }

    /**
     * Each spinner drops back to the single placeholder and is disabled, and re-enabling is left
     * to the caller.
     */
    fun resetSpinners(vararg spinners: Spinner) {
        for (spinner in spinners) {
            (spinner.adapter as VehicleSpinnerAdapterNG).updateObjects(createEmptyElements())
            (spinner.adapter as VehicleSpinnerAdapterNG).notifyDataSetChanged()
            spinner.isEnabled = false
        }
    }

    /**
     * Also hides the shared error message, whatever icons are passed.
     */
    fun resetErrorImage(vararg views: ImageView) {
        for (v in views) {
            setErrorIconVisibility(v, false)
        }

        view.findViewById<TextView>(R.id.txt_error_message)?.visibility = View.GONE
    }

    /**
     * Sets the text before making the message visible.
     */
    fun showErrorMessage(messageId: Int) {
        view.findViewById<TextView>(R.id.txt_error_message)?.text = view.context.getString(messageId)
        view.findViewById<TextView>(R.id.txt_error_message)?.visibility = View.VISIBLE
    }

    /**
     * Builds a new one-item list on each call.
     */
    private fun createEmptyElements(): MutableList<VehicleItem> {
        val list = ArrayList<VehicleItem>()
        list.add(VehicleItem(context.getString(R.string.not_specified)))
        return list
    }

    /**
     * A list holding only one item counts as empty, so placeholder-only data adds nothing.
     */
    private fun isNotEmpty(values: List<VehicleItem>?): Boolean {
        return values != null && values.size > 1
    }

    override fun onItemSelected(adapterView: AdapterView<*>, view: View, position: Int, l: Long) {}

    override fun onNothingSelected(adapterView: AdapterView<*>?) {}

    /**
     * NONE means no step has failed.
     */
    enum class FailVehicleStep {
        BRANDS,
        MODELS,
        MODEL_EXTENDED,
        YEARS,
        ENERGY,
        NONE
    }
}
