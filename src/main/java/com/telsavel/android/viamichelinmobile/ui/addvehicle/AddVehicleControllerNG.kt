/*
 * Runs a vehicle picker form in which brand, model, year, energy and extended model are chosen in
 * order from spinners. Picking an item clears the spinners below it and asks UserInfosHelperNG,
 * passing this controller, for the next step's values. The populate methods build the Observers
 * that fill a spinner's adapter when a list stream completes, or show a retry icon when it fails.
 * The confirm button checks the required fields, then saves at once if the user is logged in, or
 * opens the login widget and waits for it to report a status. The saved vehicle or the failure is
 * dispatched to the app store of the hosting activity, and every Rx subscription is collected in
 * one composite that unSubscribe disposes.
 */
package com.telsavel.android.viamichelinmobile.ui.addvehicle

import java.util.Locale
import android.content.ContextWrapper
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.garvetor.android.userinfos.vehicle.models.EnergyType
import com.garvetor.android.userinfos.vehicle.models.UserVehicle
import com.garvetor.android.userprofile.UserProfileManager
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.SetUserVehicleFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.SetUserVehicleSuccess
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The root view passed in is the form layout, and every widget below is looked up by id on it each
 * time it is needed.
 */
class AddVehicleControllerNG(val view: View) : AddVehicleInitializationControllerNG(view) {

    /**
     * Gets the save observer's disposable and each populate observer's disposable through
     * onSubscribe. Once unSubscribe has disposed it, RxJava disposes anything added later straight
     * away.
     */
    val subscriptions = CompositeDisposable()
    private val TAG = "AddVehicleControllerNG"
    val userInfosHelper = UserInfosHelperNG()

    /**
     * Brands are fetched at construction, so the first spinner starts loading before any user
     * action. The confirm listener is registered once here.
     */
    init {
        retrieveBrands()
        view.findViewById<RelativeLayout>(R.id.btn_confirm)?.setOnClickListener {
            if (checkRequireFields()) {
                // Logged-in path: the error icons are cleared, the progress bar is shown and the
                // button is disabled, so a second tap can't start another save while this one is
                // pending.
                if (UserProfileManager.getInstance().isConnected()) {
                    resetErrorImage(
                        view.findViewById(R.id.error_brand),
                        view.findViewById(R.id.error_model),
                        view.findViewById(R.id.error_model_extended),
                        view.findViewById(R.id.error_year),
                        view.findViewById(R.id.error_energy)
                    )
                    val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_add)
                    setProgressBarVisibility(progressBar, true)
                    enableButton(false)
                    // Only the brand is lowercased, with the default locale. The result is moved
                    // to the main thread because the observer changes views.
                    userInfosHelper.retrieveConsumptionAndSetUserVehicle(
                        context,
                        getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()),
                        getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)),
                        getSpinnerSelectedValue(view.findViewById(R.id.spinner_model_extended)),
                        getSpinnerSelectedValue(view.findViewById(R.id.spinner_year)),
                        getSpinnerSelectedValue(view.findViewById(R.id.spinner_energy))
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe(dispatchUserVehicleResult())
                } else {
                    // Not-logged-in path: the progress bar is shown and the button disabled before
                    // the login widget opens, and both stay that way until a status arrives.
                    val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_add)
                    setProgressBarVisibility(progressBar, true)
                    enableButton(false)
                    // Waits for the user to log in, then saves the vehicle, or for the widget to
                    // close without a login
                    UserProfileManager.getInstance().getUserProfileConnectionObs()
                        .filter { it -> it == UserProfileManager.UserProfileConnectionStatus.onConnected || it == UserProfileManager.UserProfileConnectionStatus.onWidgetHidden }.doOnNext {
                            resetErrorImage(
                                view.findViewById(R.id.error_brand),
                                view.findViewById(R.id.error_model),
                                view.findViewById(R.id.error_model_extended),
                                view.findViewById(R.id.error_year),
                                view.findViewById(R.id.error_energy)
                            )
                        }.firstOrError().flatMap {
                            if (it == UserProfileManager.UserProfileConnectionStatus.onWidgetHidden) {
                                // No login: the wait ends and the button comes back, so the user can retry
                                setProgressBarVisibility(progressBar, false)
                                enableButton(true)
                                // Single.never neither succeeds nor fails, so the result observer
                                // gets no callback and its disposable stays in subscriptions until
                                // unSubscribe.
                                Single.never()
                            } else userInfosHelper.retrieveConsumptionAndSetUserVehicle(
                                context,
                                getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()),
                                getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)),
                                getSpinnerSelectedValue(view.findViewById(R.id.spinner_model_extended)),
                                getSpinnerSelectedValue(view.findViewById(R.id.spinner_year)),
                                getSpinnerSelectedValue(view.findViewById(R.id.spinner_energy))
                            )
                        }.observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(dispatchUserVehicleResult())
                    // The subscription above is set up before the widget is shown, so the wait is
                    // already in place when the widget reports a status.
                    UserProfileManager.getInstance().showWidget("/auth")
                }
            } else {

                // Reached when checkRequireFields returns false. No request starts and the button
                // state is left unchanged.
                showErrorMessage(R.string.add_vehicle_mandatory_fields)
            }
        }
    }

    /**
     * Builds a fresh observer for each save. On success, HistoricAction.Undo is dispatched before
     * SetUserVehicleSuccess, so the store sees the undo first. The progress bar and the button are
     * restored only on error, and when no store is found the success case does nothing.
     */
    private fun dispatchUserVehicleResult(): SingleObserver<UserVehicle> {
        return object : SingleObserver<UserVehicle> {
            override fun onSuccess(t: UserVehicle) {
                getStore()?.let { store ->
                    store.dispatch(HistoricAction.Undo())
                    store.dispatch(SetUserVehicleSuccess(t))
                }
            }

            /**
             * Restores the progress bar and the button so the user can try again, then dispatches
             * SetUserVehicleFailed if a store is found.
             */
            override fun onError(e: Throwable) {
                logErrorAndReportToCrashlytics(TAG, "failed to add vehicle", e)
                val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_add)
                setProgressBarVisibility(progressBar, false)
                enableButton(true)
                showErrorMessage(R.string.error_message)
                getStore()?.dispatch(SetUserVehicleFailed())
            }

            /**
             * Puts the save subscription in the shared composite, so unSubscribe can cancel a
             * pending save.
             */
            override fun onSubscribe(d: Disposable) {
                subscriptions.add(d)
            }
        }
    }

    /**
     * Each retry icon repeats only its own step's fetch, using the values currently shown in the
     * spinners above it.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {

            R.id.retry_brand -> retrieveBrands()
            R.id.retry_model -> retrieveModels(getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()))
            R.id.retry_year -> retrieveYears(getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()), getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)))
            R.id.retry_energy -> retrieveEnergy(getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()), getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)), getSpinnerSelectedValue(view.findViewById(R.id.spinner_year)))
            R.id.retry_model_extended -> retrieveModelExtended(getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()), getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)), getSpinnerSelectedValue(view.findViewById(R.id.spinner_year)), getSpinnerSelectedValue(view.findViewById(R.id.spinner_energy)))
        }
    }

    /**
     * The item is cast to VehicleItem and its name is passed on. spinner_model_extended has no
     * case, so selecting in it only enables confirm, and so does selecting "not specified".
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (parent.id) {

            R.id.spinner_year -> onYearItemSelected((parent.getAdapter().getItem(position) as VehicleItem).name)
            R.id.spinner_energy -> onEnergyItemSelected((parent.getAdapter().getItem(position) as VehicleItem).name)
            R.id.spinner_brand -> onBrandItemSelected((parent.getAdapter().getItem(position) as VehicleItem).name)
            R.id.spinner_model -> onModelItemSelected((parent.getAdapter().getItem(position) as VehicleItem).name)
        }

        // The view parameter shadows the controller's view property, so the root layout is
        // reached through the controller.
        this@AddVehicleControllerNG.view.findViewById<RelativeLayout>(R.id.btn_confirm)?.setEnabled(true)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        super.onNothingSelected(parent)
    }

    /**
     * A new brand clears the four spinners below it, so no model, year or energy from the previous
     * brand is left.
     */
    private fun onBrandItemSelected(selectedItem: String) {
        setErrorIconVisibility(view.findViewById(R.id.error_brand), false)
        resetSpinners(view.findViewById(R.id.spinner_model), view.findViewById(R.id.spinner_model_extended), view.findViewById(R.id.spinner_year), view.findViewById(R.id.spinner_energy))
        retrieveModels(selectedItem.lowercase(Locale.getDefault()))
    }

    /**
     * The year spinner is cleared here too, before the years for this brand and model are
     * requested.
     */
    private fun onModelItemSelected(selectedItem: String) {
        setErrorIconVisibility(view.findViewById(R.id.error_model), false)
        resetSpinners(view.findViewById(R.id.spinner_model_extended), view.findViewById(R.id.spinner_year), view.findViewById(R.id.spinner_energy))
        retrieveYears(getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()), selectedItem)
    }

    /**
     * Model is not reset because it sits above year. Energy is fetched only for a real year, and
     * retrieveEnergy checks the same thing again.
     */
    private fun onYearItemSelected(selectedItem: String) {
        setErrorIconVisibility(view.findViewById(R.id.error_year), false)
        resetSpinners(view.findViewById(R.id.spinner_model_extended), view.findViewById(R.id.spinner_energy))
        if (selectedItem != context.getString(R.string.not_specified)) {
            retrieveEnergy(getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()), getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)), selectedItem)
        }
    }

    /**
     * Only the extended model sits below energy, so it is the only spinner cleared.
     */
    private fun onEnergyItemSelected(selectedItem: String) {
        setErrorIconVisibility(view.findViewById(R.id.error_energy), false)
        resetSpinners(view.findViewById(R.id.spinner_model_extended))
        if (selectedItem != context.getString(R.string.not_specified)) {
            retrieveModelExtended(getSpinnerSelectedValue(view.findViewById(R.id.spinner_brand)).lowercase(Locale.getDefault()), getSpinnerSelectedValue(view.findViewById(R.id.spinner_model)), getSpinnerSelectedValue(view.findViewById(R.id.spinner_year)), selectedItem)
        }
    }


    /**
     * "not specified" is always at index 0. For example, ["2019", "2020"] gives [not specified,
     * 2019, 2020], and an empty list gives a one-item list.
     */
    internal fun getListWithNotSpecifyElement(values: List<String>): List<VehicleItem> {
        val mutableList = mutableListOf<VehicleItem>()
        mutableList.add(VehicleItem(context.getString(R.string.not_specified)))
        mutableList.addAll(values.map { VehicleItem(it) })
        return mutableList
    }

    // Builds the brand list: "not specified", a popular brands section, then all brands
    internal fun getListWithNotSpecifyElementAndPopularBrands(values: List<String>): List<VehicleItem> {
        val mutableList = mutableListOf<VehicleItem>()
        // These 13 fixed names make up the popular section. A brand that is also in values appears
        // twice, once here and once under all brands.
        val topMobilityBrandList = listOf("Audi", "BMW", "Citroen", "Dacia","Fiat","Ford","Mercedes", "Nissan", "Opel", "Peugeot", "Renault", "Toyota", "Volkswagen")
        mutableList.add(VehicleItem(context.getString(R.string.not_specified)))
        // Section titles are built with the second argument true, unlike the brand entries.
        mutableList.add(VehicleItem(context.getString(R.string.vehicle_spinner_popular_section), true))
        topMobilityBrandList.forEach {
            mutableList.add(VehicleItem(it))
        }
        mutableList.add(VehicleItem(context.getString(R.string.vehicle_spinner_all_brand_section), true))
        // capitalize upper-cases the first letter, so "renault" shows as "Renault", and selections
        // are lowercased again when sent to the helper. For 50 brands the list has 66 items: 13
        // popular names, 2 section titles and "not specified".
        mutableList.addAll(values.map { VehicleItem(it.capitalize()) })
        return mutableList
    }

    /**
     * Brand is the first step, so unlike the later steps there is no "not specified" check before
     * fetching.
     */
    private fun retrieveBrands() {
        setErrorIconVisibility(view.findViewById(R.id.error_brand), false)
        setRetryViewVisibility(view.findViewById(R.id.retry_brand), false)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_brand)
        setProgressBarVisibility(progressBar, true)
        userInfosHelper.retrieveBrands(this)
    }

    private fun retrieveModels(brand: String) {
        // When the brand is "not specified" nothing happens: no progress bar and no request.
        if (brand != context.getString(R.string.not_specified)) {
            setErrorIconVisibility(view.findViewById(R.id.error_model), false)
            setRetryViewVisibility(view.findViewById(R.id.retry_model), false)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_model)
            setProgressBarVisibility(progressBar, true)
            userInfosHelper.retrieveModels(this, brand)
        }
    }

    private fun retrieveModelExtended(brand: String, model: String, year: String, energy: String) {
        if (brand != context.getString(R.string.not_specified) && model != context.getString(R.string.not_specified) && year != context.getString(R.string.not_specified) && energy != context.getString(R.string.not_specified)) {
            // toInt throws NumberFormatException if the year text is not a whole number, before
            // any view is changed.
            val yearInt = year.toInt()
            // An energy label that toEnergyType maps to null is sent as Gasoline.
            val energyType = energy.toEnergyType(context) ?: EnergyType.Gasoline
            setErrorIconVisibility(view.findViewById(R.id.error_model_extended), false)
            setRetryViewVisibility(view.findViewById(R.id.retry_model_extended), false)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_model_extended)
            setProgressBarVisibility(progressBar, true)
            userInfosHelper.retrieveModelExtended(this, brand, model, yearInt, energyType)
        }
    }

    private fun retrieveYears(brand: String, model: String) {
        // Both the brand and the model must be real values before the years are requested.
        if (brand != context.getString(R.string.not_specified) && model != context.getString(R.string.not_specified)) {
            setErrorIconVisibility(view.findViewById(R.id.error_year), false)
            setRetryViewVisibility(view.findViewById(R.id.retry_year), false)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_year)
            setProgressBarVisibility(progressBar, true)
            userInfosHelper.retrieveYears(this, brand, model)
        }
    }

    private fun retrieveEnergy(brand: String, model: String, year: String) {
        if (brand != context.getString(R.string.not_specified) && model != context.getString(R.string.not_specified) && year != context.getString(R.string.not_specified)) {
            setErrorIconVisibility(view.findViewById(R.id.error_energy), false)
            setRetryViewVisibility(view.findViewById(R.id.retry_energy), false)
            val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar_energy)
            setProgressBarVisibility(progressBar, true)
            // The year is converted here, as in retrieveModelExtended, so a non-numeric year
            // throws before the helper is called.
            userInfosHelper.retrieveEnergy(this, brand, model, year.toInt())
        }
    }

    /**
     * Disposes the save subscription and every list subscription at once.
     */
    fun unSubscribe() {
        subscriptions?.dispose()
    }

    /**
     * Only the brand spinner passes hasHeader true, which gives it the popular and all-brands
     * sections.
     */
    fun populateBrands(): Observer<List<String>> {
        return populate(
            brandAdapter, view.findViewById(R.id.spinner_brand), view.findViewById(R.id.progress_bar_brand), view.findViewById(R.id.retry_brand), FailVehicleStep.BRANDS, true
        )
    }

    fun populateModels(): Observer<List<String>> {
        return populate(
            modelAdapter, view.findViewById(R.id.spinner_model), view.findViewById(R.id.progress_bar_model), view.findViewById(R.id.retry_model), FailVehicleStep.MODELS
        )
    }

    fun populateModelExtended(): Observer<List<String>> {
        return populate(modelExtendedAdapter, view.findViewById(R.id.spinner_model_extended), view.findViewById(R.id.progress_bar_model_extended), view.findViewById(R.id.retry_model_extended), FailVehicleStep.MODEL_EXTENDED)
    }

    fun populateYears(): Observer<List<String>> {
        return populate(yearAdapter, view.findViewById(R.id.spinner_year), view.findViewById(R.id.progress_bar_year), view.findViewById(R.id.retry_year), FailVehicleStep.YEARS)
    }

    fun populateEnergy(): Observer<List<String>> {
        return populate(energyAdapter, view.findViewById(R.id.spinner_energy), view.findViewById(R.id.progress_bar_energy), view.findViewById(R.id.retry_energy), FailVehicleStep.ENERGY)
    }

    /**
     * The returned observer keeps only the last list from onNext and builds the spinner list in
     * onComplete. For example, onNext(["a", "b"]), then onNext(["c"]), then completion gives [not
     * specified, c]. With no onNext, only "not specified" (plus the section titles for brands) is
     * shown.
     */
    private fun populate(adapter: VehicleSpinnerAdapterNG, spinner: Spinner, progressBar: ProgressBar, imgRetry: ImageView, failStep: FailVehicleStep, hasHeader: Boolean = false): Observer<List<String>> {
        return object : Observer<List<String>> {

            var values: MutableList<String> = mutableListOf()
            override fun onSubscribe(d: Disposable) {
                subscriptions.add(d)
            }

            override fun onNext(t: List<String>) {
                // The list is replaced, not appended to, so an earlier emission is dropped.
                values = mutableListOf()
                values.addAll(t)
            }

            override fun onError(e: Throwable) {
                setProgressBarVisibility(progressBar, false)
                setRetryViewVisibility(imgRetry, true)
                setSpinnerError(spinner)
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show()
                // Records which step failed. Only onComplete of a later populate resets it to
                // NONE.
                failVehicleStep = failStep
            }

            override fun onComplete() {
                val list = if (hasHeader) getListWithNotSpecifyElementAndPopularBrands(values) else getListWithNotSpecifyElement(values)
                adapter.updateObjects(list)
                adapter.notifyDataSetChanged()
                // The spinner is enabled only once the list is in place. An error leaves its
                // enabled state unchanged.
                spinner.isEnabled = true
                setProgressBarVisibility(progressBar, false)
                setRetryViewVisibility(imgRetry, false)
                failVehicleStep = FailVehicleStep.NONE
            }
        }
    }

    // Unwraps the context chain up to the hosting activity
    private fun getActivity(): FragmentActivity? {
        // Walks baseContext from the button's context and stops at the first FragmentActivity. It
        // returns null when the chain reaches a context that is not a ContextWrapper.
        var context = view.findViewById<RelativeLayout>(R.id.btn_confirm).context
        while (context is ContextWrapper) {
            if (context is FragmentActivity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }


    /**
     * The view model is scoped to the activity, so the store is the one held by that activity's
     * AppViewModel. With no activity the result is null and all dispatches are skipped.
     */
    private fun getStore(): AppStore? {
        return getActivity()?.let { activity ->
            ViewModelProviders.of(activity)[AppViewModel::class.java].store
        }
    }

    /**
     * A disabled button is also dimmed to alpha 0.4, and enabling sets it back to 1.
     */
    private fun enableButton(enable: Boolean) {
        if (enable) {
            view.findViewById<RelativeLayout>(R.id.btn_confirm).isEnabled = true
            view.findViewById<RelativeLayout>(R.id.btn_confirm).alpha = 1f
        } else {
            view.findViewById<RelativeLayout>(R.id.btn_confirm).isEnabled = false
            view.findViewById<RelativeLayout>(R.id.btn_confirm).alpha = 0.4f
        }
    }
}
