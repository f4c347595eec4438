/*
 * Fetches vehicle data from the account API and builds one vehicle choice step by step, from brand
 * down to year. Each request method may show a progress dialog, runs an asynchronous request,
 * closes the dialog and passes finish, cancel or error on to a listener. Brand and spec results
 * are cached in fields, and the spec list is what the range, model, engine and year getters filter
 * against the user vehicle. The expected order is: set a brand, call requestVehicleSpec, then pick
 * range, model, engine and year, reading each next list only after the previous choice is set.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.garvetor.android.R;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleBrandRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleDeleteRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleListRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleSpecRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestVehicleUpdateRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * T only bounds the constructor argument; every field, getter and request uses plain APIVehicle.
 */
public class VehicleSelector<T extends APIVehicle> {

	
	private List<String> brands;
	/**
	 * Last spec response; stays null until requestVehicleSpec finishes or setVehicles is called,
	 * and while it is null the filtering getters throw or return empty.
	 */
	private List<APIVehicle> vehicles;
	protected ProgressDialog progressDialog;
	/**
	 * False by default, so the request methods never show a dialog unless this is enabled.
	 */
	private Boolean needProgressDialog = false;
	/**
	 * Field names that the spec request asks the server for, for each vehicle of the chosen brand.
	 */
	private static final String[] fields = {"model","range","years","engine"};
	/**
	 * The selection being built; the cascading setters and the filtering getters all read it.
	 */
	private APIVehicle userVehicle;

	
	public interface BrandsRequestRequestListener {
		/**
		 * Called when the request is finished.
		 * 
		 * @param brands The list of brands.
		 */
		public void onBrandsRequestFinish(List<String> brands);
		
		/**
		 * Called when an error occurred during the request execution.
		 * 
		 * @param exception The exception.
		 */
		public void onBrandsRequestError(Exception exception);
		
		/**
		 * Called when the request has been canceled.
		 */
		public void onBrandsRequestCancel();
	}	
	
	public interface VehiclesSpecRequestListener {

		
		/**
		 * Receives the same list that has just been cached in vehicles.
		 */
		public void onSpecRequestFinish(List<APIVehicle> vehicles);
		
		/**
		 * Called when an error occurred during the request execution.
		 * 
		 * @param exception The exception.
		 */
		public void onSpecRequestError(Exception exception);
		
		/**
		 * Called when the request has been canceled.
		 */
		public void onSpecRequestCancel();
	}
	
	public interface VehiclesRequestListener {

		
		/**
		 * Receives the server response as is; it is not cached in vehicles.
		 */
		public void onVehiclesRequestFinish(List<APIVehicle> vehicles);
		
		/**
		 * Called when an error occurred during the request execution.
		 * 
		 * @param exception The exception.
		 */
		public void onVehiclesRequestError(Exception exception);
		
		/**
		 * Called when the request has been canceled.
		 */
		public void onVehiclesRequestCancel();
	}
	
	public VehicleSelector() {
		// Starts with an empty vehicle so the setters can be used at once.
		userVehicle = new APIVehicle();
	}
	
	
	
	public VehicleSelector(T initVehicle) {
		// The given object is stored by reference, so later setter calls change the caller's
		// vehicle.
		userVehicle = initVehicle;
	}
	
	public void requestBrands(final Context pContext, final BrandsRequestRequestListener pListener) {
		showProgress(true, pContext);
		APIRestVehicleBrandRequest brandRequest = new APIRestVehicleBrandRequest();
		brandRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<String>>() {

			@Override
			public void onFinish(APIRequest<List<String>> pRequest, List<String> pResponse) {
				// Cached before the listener runs, so getBrands called inside the callback already
				// returns the new list.
				brands = pResponse;
				pListener.onBrandsRequestFinish(brands);
				showProgress(false, null);
			}

			@Override
			public void onCancel(APIRequest<List<String>> pRequest) {
				pListener.onBrandsRequestCancel();
				showProgress(false, null);
			}

			@Override
			public void onError(APIRequest<List<String>> pRequest, Exception pException) {
				pListener.onBrandsRequestError(pException);
				showProgress(false, null);
			}
		});
	}
	
	/**
	 * Uses the brand of the user vehicle, so setBrand must be called first.
	 */
	public void requestVehicleSpec(Context pContext,final VehiclesSpecRequestListener pListener) {
		showProgress(true, pContext);
		APIVehicle vehicle = getUserVehicle();
		if (vehicle != null && !TextUtils.isEmpty(vehicle.getBrand())) {
			String brand = vehicle.getBrand();
			APIRestVehicleSpecRequest<APIVehicle> specRequest = new APIRestVehicleSpecRequest<APIVehicle>(brand, Arrays.asList(fields), null, APIVehicle.class);
			specRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIVehicle>>() {

				@Override
				public void onFinish(APIRequest<List<APIVehicle>> pRequest, List<APIVehicle> pResponse) {
					// Cached before the callback so the filtering getters already work inside
					// onSpecRequestFinish.
					vehicles = pResponse;
					pListener.onSpecRequestFinish(vehicles);
					showProgress(false, null);
				}

				@Override
				public void onCancel(APIRequest<List<APIVehicle>> pRequest) {
					pListener.onSpecRequestCancel();
					showProgress(false, null);
				}

				@Override
				public void onError(APIRequest<List<APIVehicle>> pRequest, Exception pException) {
					pListener.onSpecRequestError(pException);
					showProgress(false, null);
				}
			});
		} else {
			// With no brand the dialog is closed and no listener method is called at all.
			showProgress(false, null);
		}
	}
	

	/**
	 * Unlike the brand and spec requests, this one and the three below close the dialog before
	 * notifying the listener.
	 */
	public void requestVehicles(Context pContext,String signature,final VehiclesRequestListener pListener) {
		showProgress(true, pContext);
		final APIRestVehicleListRequest<APIVehicle> vehicleListRequest = new APIRestVehicleListRequest<APIVehicle>(signature,APIVehicle.class);
		vehicleListRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIVehicle>>() {

			@Override
			public void onFinish(APIRequest<List<APIVehicle>> pRequest, List<APIVehicle> pResponse) {
				showProgress(false, null);
				pListener.onVehiclesRequestFinish(pResponse);
			}

			@Override
			public void onCancel(APIRequest<List<APIVehicle>> pRequest) {
				showProgress(false, null);
				pListener.onVehiclesRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APIVehicle>> pRequest, Exception pException) {
				showProgress(false, null);
				pListener.onVehiclesRequestError(pException);
			}
		});
	}
	
	public void updateVehicle(Context pContext,String signature,APIVehicle pVehicleToUpdate,final VehiclesRequestListener pListener) {
		showProgress(true, pContext);
		final APIRestVehicleUpdateRequest<APIVehicle> updateVehicleRequest = new APIRestVehicleUpdateRequest<APIVehicle>(signature, pVehicleToUpdate,APIVehicle.class);
		updateVehicleRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIVehicle>>() {

			@Override
			public void onFinish(APIRequest<List<APIVehicle>> pRequest, List<APIVehicle> pResponse) {
				showProgress(false, null);
				pListener.onVehiclesRequestFinish(pResponse);
			}

			@Override
			public void onCancel(APIRequest<List<APIVehicle>> pRequest) {
				showProgress(false, null);
				pListener.onVehiclesRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APIVehicle>> pRequest, Exception pException) {
				showProgress(false, null);
				pListener.onVehiclesRequestError(pException);
			}
		});
	}	
	
	
	public void addVehicleToAccount(Context pContext,String signature,APIVehicle pVehicleToAdd,final VehiclesRequestListener pListener) {
		showProgress(true, pContext);
		final APIRestVehicleAddRequest<APIVehicle> addVehicleRequest = new APIRestVehicleAddRequest<APIVehicle>(signature, pVehicleToAdd,APIVehicle.class);
		addVehicleRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIVehicle>>() {

			@Override
			public void onFinish(APIRequest<List<APIVehicle>> pRequest, List<APIVehicle> pResponse) {
				showProgress(false, null);
				pListener.onVehiclesRequestFinish(pResponse);
			}

			@Override
			public void onCancel(APIRequest<List<APIVehicle>> pRequest) {
				showProgress(false, null);
				pListener.onVehiclesRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APIVehicle>> pRequest, Exception pException) {
				showProgress(false, null);
				pListener.onVehiclesRequestError(pException);
			}
		});
	}	
	
	
	public void deleteVehicle(Context pContext,String signature,APIVehicle pVehicleToDelete,final VehiclesRequestListener pListener) {
		showProgress(true, pContext);
		// Only the id of the given vehicle goes into the delete request.
		final APIRestVehicleDeleteRequest<APIVehicle> deleteVehicleRequest = new APIRestVehicleDeleteRequest<APIVehicle>(signature, pVehicleToDelete.getId(),APIVehicle.class);
		deleteVehicleRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIVehicle>>() {

			@Override
			public void onFinish(APIRequest<List<APIVehicle>> pRequest, List<APIVehicle> pResponse) {
				showProgress(false, null);
				pListener.onVehiclesRequestFinish(pResponse);
			}

			@Override
			public void onCancel(APIRequest<List<APIVehicle>> pRequest) {
				showProgress(false, null);
				pListener.onVehiclesRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APIVehicle>> pRequest, Exception pException) {
				showProgress(false, null);
				pListener.onVehiclesRequestError(pException);
			}
		});
	}	
	
	
	
	/**
	 * Passing true shows a dialog only when needProgressDialog is set; any other call, including
	 * true while it is unset, closes a showing dialog. The context is read only when a dialog is
	 * created.
	 */
	protected void showProgress(boolean visibility, Context pContext) {
		if (visibility && needProgressDialog) {
			// Closes any earlier dialog first, so only one dialog is ever tracked by the field.
			showProgress(false, null);
			progressDialog = new ProgressDialog(pContext);
			progressDialog.setMessage(pContext.getString(R.string.progress_view_default_message));
			progressDialog.setCancelable(true);
			// Cancelling only closes the dialog; the request keeps running and its handler still
			// calls showProgress(false), which then finds nothing showing.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface pDialog) {
				}
			});
			progressDialog.show();
		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				// Failures while dismissing are ignored; the dialog reference is dropped either way.
				try {
					progressDialog.dismiss();					
				} catch (Exception e) {
					// Returning here still runs the finally block, so the field is cleared on both
					// paths.
					return;
				} finally {
					progressDialog = null;					
				}
			}
		}
	}
	
	public void setNeedProgressDialog(Boolean needProgressDialog) {
		this.needProgressDialog = needProgressDialog;
	}
	
	
	public List<String> getBrands() {
		return brands;
	}
	
	public void setBrands(List<String> pBrands) {
		brands = pBrands;
	}

	
	public List<APIVehicle> getVehicles() {
		return vehicles;
	}
	
	public void setVehicles(List<APIVehicle> pVehicles) {
		vehicles = pVehicles;
	}
	
	public APIVehicle getUserVehicle() {
		return userVehicle;
	}

	public void setUserVehicle(APIVehicle userVehicle) {
		this.userVehicle = userVehicle;
	}


	/**
	 * These two setters change only their own field and do not reset the chain.
	 */
	public void setDistancePerYear(String distancePerYear) {
		userVehicle.setDistancePerYear(distancePerYear);
	}


	public void setDistanceUnit(String distanceUnit) {
		userVehicle.setDistanceUnit(distanceUnit);
	}

	
	/**
	 * Every argument is read before the nested call runs, so the chain setYear, setEngine,
	 * setModel, setRange, setBrand first captures year, engine, model, range and brand, then
	 * resetData runs, then the captured values are set again from brand down to year, and the fuel
	 * type is set last. Any field that resetData clears outside this chain stays cleared.
	 */
	public void setFuelType(String fuelType) {
		setYear(userVehicle.getYear());
		userVehicle.setFuelType(fuelType);
	}

	public void setYear(String year) {
		setEngine(userVehicle.getEngine());
		userVehicle.setYear(year);
	}


	
	public void setEngine(String engine) {
		setModel(userVehicle.getModel());
		userVehicle.setEngine(engine);
		
	}
	
	
	/**
	 * Example: setModel("X") re-applies the current brand and range, then sets model X; engine and
	 * year are not captured here, so they are left as resetData leaves them.
	 */
	public void setModel(String model) {
		setRange(userVehicle.getRange());
		userVehicle.setModel(model);
	}


	public void setRange(String range) {
		setBrand(userVehicle.getBrand());
		userVehicle.setRange(range);
	}


	public void setBrand(String brand) {
		// Reached at the bottom of every cascade, so each choice step starts from reset data plus
		// the values above it.
		userVehicle.resetData();
		userVehicle.setBrand(brand);
	}
	
	/**
	 * Guard for the filtering getters; it needs both the user vehicle and a loaded spec list.
	 */
	public void checkUserVehicle() throws IllegalStateException{
		if (userVehicle == null || vehicles == null) {
			Log.e(this.getClass().getName(), "Error userVehicle or vehicles are null");
			throw new IllegalStateException("User vehicle or vehicles list have not been initialized.");
			
		}
	}

	/**
	 * Unlike the getters below, a missing cache is caught here and yields an empty list. Ranges
	 * are neither deduplicated nor checked for null or empty.
	 */
	public ArrayList<String> getRangesForBrand(String brand){
		ArrayList<String> ranges = new ArrayList<String>();
		try {
			checkUserVehicle();
			for (APIVehicle vehicle : vehicles){
				if (vehicle.getBrand().equals(brand)){
					ranges.add(vehicle.getRange());
				}
			}
			
		} catch (IllegalStateException e){ 
			e.printStackTrace();
		}
		return ranges;
	}
	
	/**
	 * Keeps distinct, non-empty ranges in first-seen order, so ranges A, "", A, B give [A, B];
	 * returns null instead of an empty list.
	 */
	public ArrayList<String> getRanges (){
		ArrayList<String> ranges = new ArrayList<String>();
		checkUserVehicle();
		for (APIVehicle vehicle : vehicles){
			String range = vehicle.getRange();
			if (!ranges.contains(range) && range != null && !range.equals("")){
				ranges.add(range);
			}
		}
		if (ranges.isEmpty()){
			ranges = null;
		}
		return ranges;
	}

	/**
	 * Lists distinct non-empty models of cached vehicles whose range equals the chosen range;
	 * returns null if there are none. Example: with range R chosen, entries (R, M1), (S, M2), (R,
	 * M1) give [M1].
	 */
	public ArrayList<String> getModels() {
		ArrayList<String> models = new ArrayList<String>();
		checkUserVehicle();
		for (APIVehicle vehicle : vehicles){
			if ( vehicle.getRange().equals(userVehicle.getRange()) && !models.contains(vehicle.getModel())){
				String model = vehicle.getModel();
				if (!TextUtils.isEmpty(model)) {
					models.add(model);					
				}
			}
		}
		if (models.isEmpty()){
			models = null;
		}
		return models;
	}

	

	/**
	 * Range and model must both match the user vehicle; engines are distinct, non-empty and in
	 * first-seen order, or null if there are none.
	 */
	public ArrayList<String> getEngines() {
		ArrayList<String> engines = new ArrayList<String>();
		checkUserVehicle();
		for (APIVehicle vehicle : vehicles){
			if ( vehicle.getRange().equals(userVehicle.getRange()) && vehicle.getModel().equals(userVehicle.getModel())
					&& !engines.contains(vehicle.getEngine())){
				String engine = vehicle.getEngine();
				if (engine != null && !engine.equals("")){
					engines.add(engine);
				}
			}
		}
		if (engines.isEmpty()){
			engines = null;
		}
		return engines;
	}

	/**
	 * Range, model and engine must all match, and vehicles with no engine are skipped before the
	 * comparison; the result is null if no year is found.
	 */
	public ArrayList<String> getYears() {
		ArrayList<String> years = new ArrayList<String>();
		checkUserVehicle();
		for (APIVehicle vehicle : vehicles){
			if ( vehicle.getRange().equals(userVehicle.getRange()) && vehicle.getModel().equals(userVehicle.getModel())
					&& vehicle.getEngine() != null && vehicle.getEngine().equals(userVehicle.getEngine())
					&& !years.contains(vehicle.getYear())){
				String year = vehicle.getYear();
				if (year != null && !year.equals("")){
					years.add(year);
				}

			}
		}
		if (years.isEmpty()){
			years = null;
		}
		return years;
	}
	
	/**
	 * Collects the range of each cached vehicle whose brand equals the empty string; if the cache
	 * is not loaded, the exception is printed and an empty list is returned.
	 */
	public List<String> getSpecUsingFilters(Map<String, String> filters,String specTypeToReturn) {
		List<String> specs = new ArrayList<String>();
		try {
			checkUserVehicle();
			for (APIVehicle vehicle : vehicles){
				if (vehicle.getBrand().equals("")){
					specs.add(vehicle.getRange());
				}
			}
			
		} catch (IllegalStateException e){ 
			e.printStackTrace();
		}		
		return specs;
	}
	
	/**
	 * Drops the references to the cached lists, the user vehicle and the dialog after the
	 * superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		brands = null;
		vehicles = null;
		userVehicle = null;
		progressDialog = null;
	}
	
	
}
