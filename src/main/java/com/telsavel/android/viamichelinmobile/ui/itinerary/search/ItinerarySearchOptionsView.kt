/*
 * Builds the itinerary search options panel: the constructor inflates its layout, and init() fills
 * the option spinners and wires the radio group, spinners and buttons. Selected values are read
 * back from the widgets on each call rather than kept in fields, so the fuel cost unit labels and
 * default prices are always computed from what is currently shown. User actions leave the view as
 * actions dispatched to the store held by the activity's AppViewModel, while fuel data config
 * updates arrive from that store's action stream. The companion object holds static tables that
 * link each vehicle type to its option ids and its radio button id.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.common.CenterVerticalSpan
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.search.OnChangeVehicleType
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateFuelDataConfigEvent
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.DeleteUserVehicle
import com.telsavel.android.viamichelinmobile.common.collections.MapReversor
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.itinerary.form.HelpDialog
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.CapacityNG
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItineraryOptionItemAdapterNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItineraryOptionItemShortAdapterNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItineraryOptionMultipleItemFactoryNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.options.ItineraryOptionMultipleItemNG

import java.util.Arrays

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * Implements View.OnClickListener only for the add vehicle button, which init() registers with
 * this view as its listener.
 */
class ItinerarySearchOptionsView : LinearLayout, View.OnClickListener {

    /**
     * Created in init() only when an activity is found at construction time. deInit() is the only
     * place where it is released.
     */
    private var onUpdateFuelDataConfigSubscription: Subscription? = null
    lateinit var itineraryTypeAdapter: ItineraryOptionItemAdapterNG<ItineraryTypeNG>
    lateinit var typeOfCarAdapter: ItineraryOptionItemAdapterNG<CarCategoryNG>
    lateinit var fuelAdapter: ItineraryOptionItemAdapterNG<FuelTypeNG>
    lateinit var distanceAdapter: ItineraryOptionItemShortAdapterNG<DistanceUnitNG>
    lateinit var currencyAdapter: ItineraryOptionItemShortAdapterNG<CurrencyNG>
    lateinit var capacityAdapter: ItineraryOptionItemAdapterNG<CapacityNG>
    /**
     * Becomes true on the first touch of the car fuel spinner and is never reset. Until then, fuel
     * selection callbacks do not overwrite the car fuel cost field, so a selection reported when
     * the spinner is first laid out keeps the field as it is.
     */
    private var userTouched: Boolean = false

    /**
     * Assumes the car fuel spinner has a selected item whose optionEnum is a FuelTypeNG. Any other
     * value makes the cast fail.
     */
    private fun getSelectedFuelTypeValue(): FuelTypeNG =
            (findViewById<Spinner>(R.id.fuelTypeCarSpinner).selectedItem
                    as ItineraryOptionMultipleItemNG<*>).optionEnum as FuelTypeNG

    /**
     * Uses the radio group's checked id, so the CAR fallback in getVehicleTypeOfRadio also covers
     * the case where no radio button is checked.
     */
    private fun getSelectedVehicleType(): VehicleTypeNG =
            getVehicleTypeOfRadio(findViewById<RadioGroup>(R.id.locomotion_types).checkedRadioButtonId)

    /**
     * Like the other spinner getters, this casts the selected item, so the currency spinner must
     * have a selection.
     */
    internal fun getSelectedCurrency() =
            (findViewById<Spinner>(R.id.currencySpinner).selectedItem
                    as ItineraryOptionMultipleItemNG<*>).optionEnum as CurrencyNG

    internal fun getSelectedCapacity(): CapacityNG =
            (findViewById<Spinner>(R.id.capacityUnitSpinner).selectedItem
                    as ItineraryOptionMultipleItemNG<*>).optionEnum as CapacityNG

    /**
     * Looked up again on each call through the application context by FuelDataReferential.TAG,
     * then cast.
     */
    internal fun getFuelDataReferential(): FuelDataReferential =
            context.applicationContext.getSystemService(FuelDataReferential.TAG) as FuelDataReferential

    /**
     * Return the Activity holding this View.
     * @return the activity holding this view or null
     */
    private fun getActivity(): FragmentActivity? {
        // Walks the ContextWrapper chain through baseContext until it finds a FragmentActivity. It
        // returns null when the chain ends before one is found, for example with a plain
        // application context.
        var mContext = context
        while (mContext is ContextWrapper) {
            if (mContext is FragmentActivity)
                return mContext
            mContext = mContext.baseContext
        }
        return null
    }

    constructor(context: Context)
            : this(context, null, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0) {
    }

    /**
     * The one- and two-argument constructors both delegate here with defStyle 0, so every instance
     * inflates its layout and runs init() exactly once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle) {
        val inflate = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflation must come first, because init() looks up the child views it creates through
        // findViewById.
        inflate.inflate(R.layout.view_itinerary_option, this)
        init()
    }

    /**
     * Wires all widgets of the inflated layout. It also subscribes to fuel data config events when
     * an activity can be found, and that subscription lasts until deInit().
     */
    private fun init() {
        val addVehicleButtonText = findViewById<Button>(R.id.addVehicleButton).text
        // Styling the leading icon character
        val sb = SpannableString(addVehicleButtonText)
        // The button text must have at least one character, or this span range is out of bounds.
        // For a 6-character text, character 0 is scaled 1.3 times and characters 1 to 5 get
        // CenterVerticalSpan.
        sb.setSpan(RelativeSizeSpan(1.3F), 0, 1, 0)
        sb.setSpan(CenterVerticalSpan(), 1, sb.length, 0)
        findViewById<Button>(R.id.addVehicleButton).text = sb

        // initSpinner binds each list to its spinner and returns the adapter, which is kept in the
        // public lateinit fields.
        itineraryTypeAdapter = initSpinner(ItineraryOptionMultipleItemFactoryNG.itineraryTypeOptions,
                findViewById(R.id.drivingDirectionsSpinner))

        /* Adapter and spinner for Type Of Car */
        typeOfCarAdapter = initSpinner(ItineraryOptionMultipleItemFactoryNG.carCategoryOptions,
                findViewById(R.id.typeOfCarSpinner))

        /* Adapter and spinner for Type Of Fuel for car */
        fuelAdapter = initSpinner(ItineraryOptionMultipleItemFactoryNG.fuelTypeOptions, findViewById(R.id.fuelTypeCarSpinner))

        /* Adapter and spinner for Type Of Fuel for motorcycle */
        initSpinner(ItineraryOptionMultipleItemFactoryNG.fuelTypeMotoOptions, findViewById(R.id.fuelTypeMotoSpinner))
        // The motorcycle fuel adapter is not kept and the spinner is disabled. Elsewhere,
        // motorcycle prices and units always use GASOLINE.
        findViewById<Spinner>(R.id.fuelTypeMotoSpinner).isEnabled = false

        /* Adapter and spinner for Distance Unit*/
        distanceAdapter = ItineraryOptionItemShortAdapterNG(context.applicationContext, ItineraryOptionMultipleItemFactoryNG.distanceUnitOptions)
        // Distance and currency use the short adapter type, so they are set up here directly
        // rather than through initSpinner, which only builds ItineraryOptionItemAdapterNG.
        findViewById<Spinner>(R.id.distanceInSpinner).adapter = distanceAdapter

        /*  Adapter and spinner for Currency */
        currencyAdapter = ItineraryOptionItemShortAdapterNG(context.applicationContext, ItineraryOptionMultipleItemFactoryNG.currencyOptions)
        findViewById<Spinner>(R.id.currencySpinner).adapter = currencyAdapter

        /*  Adapter and spinner for capacity Unit */
        capacityAdapter = initSpinner(ItineraryOptionMultipleItemFactoryNG.capacityOptions, findViewById(R.id.capacityUnitSpinner))

        // Each radio change dispatches OnChangeVehicleType with the vehicle type mapped from the
        // checked id.
        findViewById<RadioGroup>(R.id.locomotion_types).setOnCheckedChangeListener { _, checkedId ->
            dispatch(OnChangeVehicleType(getVehicleTypeOfRadio(checkedId), false))
        }

        // Returning false leaves the touch unconsumed, so the spinner still opens normally.
        findViewById<Spinner>(R.id.fuelTypeCarSpinner).setOnTouchListener { _, _ ->
            userTouched = true
            false
        }

        // Forwards every car fuel selection to onFuelTypeChanged, which updates the price field
        // and the visibility of the capacity spinner.
        findViewById<Spinner>(R.id.fuelTypeCarSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItem = parent.getItemAtPosition(position) as ItineraryOptionMultipleItemNG<*>
                val fuelType = (selectedItem.optionEnum) as FuelTypeNG
                this@ItinerarySearchOptionsView.onFuelTypeChanged(fuelType)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // Rebuilds the fuel cost unit label of the current vehicle whenever the capacity unit
        // changes.
        findViewById<Spinner>(R.id.capacityUnitSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItem = parent.getItemAtPosition(position) as ItineraryOptionMultipleItemNG<*>
                val capacity = (selectedItem.optionEnum) as CapacityNG

                when {
                    // Only car and motorcycle update a unit label. Cycle and pedestrian leave the
                    // labels as they are. The new capacity comes from the event, while currency
                    // is read from its spinner. The car fuel type is read from its spinner, and
                    // the motorcycle always uses GASOLINE.
                    getSelectedVehicleType() == VehicleTypeNG.CAR -> findViewById<TextView>(R.id.title_unit_text_car).text =
                            getFuelDataReferential().getFuelCostUnit(
                                    context.applicationContext, getSelectedCurrency(), capacity, getSelectedFuelTypeValue())
                    getSelectedVehicleType() == VehicleTypeNG.MOTORCYCLE -> findViewById<TextView>(R.id.title_unit_text_moto).text =
                            getFuelDataReferential().getFuelCostUnit(
                                    context.applicationContext, getSelectedCurrency(), capacity, FuelTypeNG.GASOLINE)
                    // Only for VehicleType Car and motocycle we have to manage the units
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        findViewById<Spinner>(R.id.currencySpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                val selectedItem = parent.getItemAtPosition(position) as ItineraryOptionMultipleItemNG<*>
                val currency = (selectedItem.optionEnum) as CurrencyNG
                // Mirrors the capacity listener: the new currency comes from the event, and
                // capacity is read from its spinner. Cycle and pedestrian leave the labels
                // unchanged.
                when {
                    getSelectedVehicleType() == VehicleTypeNG.CAR -> findViewById<TextView>(R.id.title_unit_text_car).text =
                            getFuelDataReferential().getFuelCostUnit(
                                    context.applicationContext, currency, getSelectedCapacity(), getSelectedFuelTypeValue())
                    getSelectedVehicleType() == VehicleTypeNG.MOTORCYCLE -> findViewById<TextView>(R.id.title_unit_text_moto).text =
                            getFuelDataReferential().getFuelCostUnit(
                                    context.applicationContext, currency, getSelectedCapacity(), FuelTypeNG.GASOLINE)
                    // Only for VehicleType Car and motorcycle we have to manage the units
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        findViewById<Button>(R.id.addVehicleButton).setOnClickListener(this)

        // Refresh the fuel cost fields whenever the fuel data config is updated
        val activity = getActivity()
        // With no activity, no subscription is made, so fuel config updates are never applied to
        // this instance.
        if (activity != null) {
            val viewModel = ViewModelProvider(activity).get(AppViewModel::class.java)
            val store: AppStore = viewModel.store
            // Only UpdateFuelDataConfigEvent actions pass the filter. onBackpressureLatest keeps
            // just the newest event when delivery lags, and observeOn moves handling to the main
            // thread because onUpdateFuelDataConfig writes to views. Errors are logged and
            // reported with a fallback message when the exception has none.
            onUpdateFuelDataConfigSubscription = store.actionObserverMiddleware.actionObservable
                    .filter { it is UpdateFuelDataConfigEvent }
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ this.onUpdateFuelDataConfig() }, { e ->
                        logErrorAndReportToCrashlytics(
                                ItinerarySearchOptionsView::class.java.name,
                                e.message ?: "Error updating Fuel Data Conf",
                                e)
                    })
        }

        // Each help icon opens HelpDialog with its own "type" argument.
        findViewById<ImageView>(R.id.helpButton).setOnClickListener { displayHelpDialog() }
        findViewById<ImageView>(R.id.helpButtonVehicle).setOnClickListener { displayHelpDialogVehicle() }
        findViewById<ImageView>(R.id.helpButtonTraffic).setOnClickListener { displayTrafficHelpDialog() }
        findViewById<ImageView>(R.id.helpButtonCCZ).setOnClickListener { displayCCZHelpDialog() }
        findViewById<ImageView>(R.id.deleteMyVehicleBtn).setOnClickListener { deleteMyVehicle() }
    }

    /**
     * Safe to call when no subscription was created, thanks to the null-safe call.
     */
    fun deInit() {
        onUpdateFuelDataConfigSubscription?.unsubscribe()
    }

    /**
     * Creates the adapter with the application context, attaches it to the spinner and returns it
     * so the caller can keep it.
     */
    private fun<TypeEnum> initSpinner(optionsList: List<ItineraryOptionMultipleItemNG<TypeEnum>>, spinnerView: Spinner): ItineraryOptionItemAdapterNG<TypeEnum> {
        val adapter = ItineraryOptionItemAdapterNG(context.applicationContext, optionsList)
        spinnerView.adapter = adapter
        return adapter
    }
    /**
     * Looks up checkedId in MapReversor.reverseMap(vehicleTypeIntegerMap). When that lookup gives
     * null, CAR is returned.
     */
    fun getVehicleTypeOfRadio(checkedId: Int): VehicleTypeNG {
        return MapReversor.reverseMap(vehicleTypeIntegerMap)[checkedId] ?: VehicleTypeNG.CAR
    }

    /**
     * Inverse of getVehicleTypeOfRadio. A type that is not in the map falls back to the car radio
     * id.
     */
    fun getRadioOfVehicleType(vehicleType: VehicleTypeNG): Int {
        return vehicleTypeIntegerMap[vehicleType] ?: R.id.radio_car
    }

    /**
     * Acts only when the car radio is selected, so motorcycle, cycle and pedestrian are ignored.
     */
    private fun onFuelTypeChanged(fuelType: FuelTypeNG) {
        when {
            getVehicleTypeOfRadio(findViewById<RadioGroup>(R.id.locomotion_types).checkedRadioButtonId) == VehicleTypeNG.CAR -> {
                // The default price is read from the spinners rather than from fuelType. Before
                // the first touch, the field is left as it is.
                if (userTouched) {
                    findViewById<EditText>(R.id.fuelCostCarEditText).setText(this.getFuelDataReferential().getDefaultFuelPrice(
                            getSelectedFuelTypeValue(), getSelectedCurrency(), getSelectedCapacity()))
                }
                // Runs on every car fuel selection, even before the first touch, so the spinner's
                // visibility always follows the current fuel type.
                findViewById<Spinner>(R.id.capacityUnitSpinner).visibility =
                        if (shouldHideCapacitySpinner(fuelType)) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * ELECTRIC, H2 and CNG hide the capacity spinner; every other fuel type shows it.
     */
    private fun shouldHideCapacitySpinner(fuelType: FuelTypeNG) =
            fuelType == FuelTypeNG.ELECTRIC || fuelType == FuelTypeNG.H2
                    || fuelType == FuelTypeNG.CNG

    /**
     * Shows nothing when no FragmentActivity is found. The other help methods below follow the
     * same pattern with a different "type" value.
     */
    fun displayHelpDialog() {
        val bundle = Bundle()
        bundle.putInt("type", 0)
        val helpDialog = HelpDialog()
        helpDialog.arguments = bundle
        getActivity()?.let { helpDialog.show(it.supportFragmentManager, HelpDialog.TAG) }
    }

    fun displayHelpDialogVehicle() {
        val bundle = Bundle()
        bundle.putInt("type", 3)
        val helpDialog = HelpDialog()
        helpDialog.arguments = bundle
        getActivity()?.let { helpDialog.show(it.supportFragmentManager, HelpDialog.TAG) }
    }

    fun displayTrafficHelpDialog() {
        val bundle = Bundle()
        bundle.putInt("type", 1)
        val helpDialog = HelpDialog()
        helpDialog.arguments = bundle
        getActivity()?.let { helpDialog.show(it.supportFragmentManager, HelpDialog.TAG) }
    }

    fun displayCCZHelpDialog() {
        val bundle = Bundle()
        bundle.putInt("type", 2)
        val helpDialog = HelpDialog()
        helpDialog.arguments = bundle
        getActivity()?.let { helpDialog.show(it.supportFragmentManager, HelpDialog.TAG) }
    }

    /**
     * Sends the statistic first. The keyboard is hidden only when the activity is a MainActivity,
     * and then the AddVehicle route is dispatched.
     */
    override fun onClick(v: View) {
        VMMStatisticsHelper.sendMyVehicleClicStat()

        // Hide the keyboard before opening the add vehicle screen
        (getActivity() as? MainActivity)?.hideSoftKeyboard()
        dispatch(SetRouteAction(Route(RouteComponent.AddVehicle), false))
    }

    /**
     * Reports a vehicle as present only while the vehicle view is VISIBLE, so a view that is
     * INVISIBLE or GONE counts as no vehicle.
     */
    fun hasVehicle(): Boolean = findViewById<ConstraintLayout>(R.id.myVehicleView).visibility == View.VISIBLE

    /**
     * Nothing is deleted unless the positive button is pressed. Cancelling or pressing "no" only
     * closes the dialog.
     */
    fun deleteMyVehicle() {
        val builder = AlertDialog.Builder(this@ItinerarySearchOptionsView.context, R.style.MichelinAlertDialogStyle)
        builder.setCancelable(true)
        builder.setMessage(R.string.ask_deletion_confirmation)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            dispatch(DeleteUserVehicle())
        }
        builder.setNegativeButton(android.R.string.no) { dialog, _ ->
            dialog.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Gets the store from the activity's AppViewModel on each call. Without an activity, the
     * action is silently dropped.
     */
    private fun dispatch(action: Action?) {
        val activity = getActivity()
        if (activity != null) {
            val viewModel = ViewModelProvider(activity).get(AppViewModel::class.java)
            val store: AppStore = viewModel.store
            store.dispatch(action)
        }
    }

    /**
     * Called on the main thread by the subscription in init(). It fills in a default fuel price
     * only when the current vehicle's cost field is empty, so a value the user has typed is kept.
     */
    fun onUpdateFuelDataConfig() {
        val selectedVehicle = getSelectedVehicleType()
        val fuelDataReferential = getFuelDataReferential()

        when {
            selectedVehicle == VehicleTypeNG.CAR -> {
                val fuelCostCarEditText =  findViewById<EditText>(R.id.fuelCostCarEditText)
                // The default uses the fuel type, currency and capacity currently selected in the
                // spinners.
                if (TextUtils.isEmpty(fuelCostCarEditText.text))
                    findViewById<EditText>(R.id.fuelCostCarEditText)
                            .setText(fuelDataReferential
                                    .getDefaultFuelPrice(
                                            getSelectedFuelTypeValue(), getSelectedCurrency(), getSelectedCapacity()))
            }
            // Motorcycles always take the GASOLINE default. Cycle and pedestrian match no branch
            // and are left unchanged.
            selectedVehicle == VehicleTypeNG.MOTORCYCLE -> {
                val fuelCostMotoEditText =  findViewById<EditText>(R.id.fuelCostMotoEditText)
                if (TextUtils.isEmpty(fuelCostMotoEditText.text))
                    findViewById<EditText>(R.id.fuelCostMotoEditText)
                            .setText(fuelDataReferential
                                    .getDefaultFuelPrice(
                                            FuelTypeNG.GASOLINE, getSelectedCurrency(),
                                            getSelectedCapacity()))
            }
        }
    }

    /**
     * Static tables shared by all instances, filled once when the class is first used.
     */
    companion object {
        /**
         * Maps each of the four vehicle types to its ordered list of option ids.
         */
        private val optionsOfVehicleType: HashMap<VehicleTypeNG, List<Int>> = HashMap()
        /**
         * Union of all four lists. Being a set, it holds each id once even though many ids are
         * shared between vehicle types.
         */
        private val allOptionsResId: HashSet<Int> = HashSet()

        /**
         * This init block and the later one run in the order they appear in the source.
         * vehicleTypeIntegerMap is declared between them, so it is created before the second block
         * fills it.
         */
        init {
            // Option views shown for each vehicle type
            val carOptions = arrayOf(R.id.drivingDirectionsTitle,
                    2131296690,
                    2131296374,
                    2131296376,
                    R.id.ll_avoidCongestionChargeZonesCheckbox,
                    2131296375,
                    2131296347,
                    2131296514,
                    R.id.useTrafficInCost,
                    2131297583,
                    2131297582,
                    R.id.fuelTypeTitle,
                    2131296778,
                    2131296776,
                    R.id.distanceInTitle,
                    2131296649,
                    R.id.unitTitle,
                    2131296585,
                    2131296512,
                    2131296513,
                    2131296331,
                    2131297060,
                    2131297606,
                    R.id.costOptionLayout
            )
            val motoCycleOptions = arrayOf(R.id.drivingDirectionsTitle,
                    2131296690,
                    2131296374,
                    2131296376,
                    R.id.ll_avoidCongestionChargeZonesCheckbox,
                    2131296375,
                    2131296347,
                    R.id.distanceInTitle,
                    2131296649,
                    R.id.unitTitle,
                    2131296585,
                    2131296512,
                    2131296777,
                    2131296513,
                    R.id.fuelTypeTitle,
                    2131296779,
                    2131297606,
                    R.id.costOptionLayout
            )
            val cycleOptions = arrayOf(R.id.distanceInTitle,
                    2131296649)
            val pedestrianOptions = arrayOf(R.id.distanceInTitle,
                    2131296649)
            // The arrays are spread into fixed-size lists, so the lists cannot grow or shrink
            // after this point.
            optionsOfVehicleType[VehicleTypeNG.CAR] = Arrays.asList(*carOptions)
            optionsOfVehicleType[VehicleTypeNG.MOTORCYCLE] = Arrays.asList(*motoCycleOptions)
            optionsOfVehicleType[VehicleTypeNG.CYCLE] = Arrays.asList(*cycleOptions)
            optionsOfVehicleType[VehicleTypeNG.PEDESTRIAN] = Arrays.asList(*pedestrianOptions)
            // The !! operators cannot fail here, because all four keys were put into the map just
            // above.
            allOptionsResId.addAll(optionsOfVehicleType[VehicleTypeNG.CAR]!!)
            allOptionsResId.addAll(optionsOfVehicleType[VehicleTypeNG.MOTORCYCLE]!!)
            allOptionsResId.addAll(optionsOfVehicleType[VehicleTypeNG.CYCLE]!!)
            allOptionsResId.addAll(optionsOfVehicleType[VehicleTypeNG.PEDESTRIAN]!!)
        }

        /**
         * Return all the res id of any view that can be displayed
         */
        internal fun getAllOptionsResId(): HashSet<Int> {
            return allOptionsResId
        }

        /**
         * One radio button id per vehicle type. getVehicleTypeOfRadio and getRadioOfVehicleType
         * depend on these pairs being one-to-one.
         */
        protected var vehicleTypeIntegerMap: MutableMap<VehicleTypeNG, Int> = HashMap()

        init {
            vehicleTypeIntegerMap[VehicleTypeNG.CAR] = R.id.radio_car
            vehicleTypeIntegerMap[VehicleTypeNG.MOTORCYCLE] = R.id.radio_motorcycle
            vehicleTypeIntegerMap[VehicleTypeNG.CYCLE] = R.id.radio_bicycle
            vehicleTypeIntegerMap[VehicleTypeNG.PEDESTRIAN] = R.id.radio_foot
        }
    }
}
