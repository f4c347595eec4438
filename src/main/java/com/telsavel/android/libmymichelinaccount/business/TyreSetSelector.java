/*
 * Keeps a tyre catalogue and a list of tyre sets fetched from the API, and derives the distinct
 * widths, aspect ratios, diameters, loads and speeds from that catalogue so a user can narrow down
 * to one tyre. Each request method follows the same pattern: optionally show a progress dialog,
 * run the request asynchronously, hide the dialog in whichever callback fires, update the cached
 * lists or the session account's tyre sets, then pass the result to the caller's listener. The
 * catalogue queries depend on requestTyreList or requestTyreDataList having filled the tyre cache
 * first. setNeedProgressDialog(true) must be called before a request for a dialog to appear. The
 * selected tyre set and its tyre are tracked alongside, and static helpers attach the owning
 * vehicle's display name from the session account.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTyreDataListRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTyreListRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTyreSetAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTyreSetDeleteRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTyreSetListRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestTyreSetUpdateRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * TyreSetSelector represents a tyreset selector based on api
 */
public class TyreSetSelector {
	
	/**
	 * Tyre catalogue read by the width, ratio, diameter and load queries; it stays null until a
	 * tyre list or tyre data request succeeds with a non-null response.
	 */
	private List<APITyre> tyres;
	/**
	 * Never null after construction, because the constructor substitutes an empty set;
	 * setSelectedTyreSet can still replace it with any value.
	 */
	private APITyreSet selectedTyreSet;
	
	/**
	 * Filled only by a successful requestUserTyreSetList; a null response leaves the previous list
	 * in place.
	 */
	private List<APITyreSet> tyreSets;
	
	/**
	 * Each request field holds the last request started of its kind, and every new call replaces
	 * it.
	 */
	private APIRestTyreSetListRequest<APITyreSet> userTyreSetListRequest;
	private APIRestTyreListRequest<APITyre> tyreListRequest;
	private APIRestTyreSetDeleteRequest<APITyreSet> deleteRequest;
	private APIRestTyreSetAddRequest<APITyreSet> addRequest;
	private APIRestTyreSetUpdateRequest<APITyreSet> updateRequest;
	private APIRestTyreDataListRequest<APITyre> tyredataListRequest;
	
	/**
	 * False by default, so showProgress shows nothing until a caller enables it.
	 */
	private boolean needProgressDialog = false;
	
	protected ProgressDialog progressDialog;
	
	public TyreSetSelector(APITyreSet selectedTyreSet) {
		// Init selector
		if (selectedTyreSet != null) {
			this.selectedTyreSet = selectedTyreSet;
		} else {
			this.selectedTyreSet = new APITyreSet();
		}		
	}

	public List<APITyre> getTyres() {
		return tyres;
	}

	public void setTyres(List<APITyre> tyres) {
		this.tyres = tyres;
	}

	public List<APITyreSet> getTyreSets() {
		return tyreSets;
	}

	public void setTyreSets(List<APITyreSet> tyreSets) {
		this.tyreSets = tyreSets;
	}

	public APITyreSet getSelectedTyreSet() {
		return selectedTyreSet;
	}
	
	/**
	 * Wraps the tyre set in an MMATyreSet and attaches the name found by getAssociatedVehicleName,
	 * which may be null.
	 */
	public static MMATyreSet getTyreSetWithAssociatedVehicleName (APITyreSet tyreset) {
		MMATyreSet tyreSetWithAssociatedVehicle = new MMATyreSet(tyreset);
		tyreSetWithAssociatedVehicle.setAssociatedVehicle(getAssociatedVehicleName(tyreset));
		return tyreSetWithAssociatedVehicle;
	}
	
	/**
	 * Converts each tyre set in order, and each one causes a separate scan of the session
	 * account's vehicles.
	 */
	public static List<MMATyreSet> getTyreSetsWithAssociatedVehiclesName (List<APITyreSet> preseters) {
		List<MMATyreSet> tyreSetsWithAssociatedVehiclesName = new ArrayList<MMATyreSet>();
		for (APITyreSet tyreSet : preseters) {
			tyreSetsWithAssociatedVehiclesName.add(getTyreSetWithAssociatedVehicleName (tyreSet));
		}
		return tyreSetsWithAssociatedVehiclesName;
	}

	public void setSelectedTyreSet(APITyreSet selectedTyreSet) {
		this.selectedTyreSet = selectedTyreSet;
	}
	/**
	 * Retrieve current possible tyre widths from the current applicative tyre set
	 * @return a list of widths, or null if no tyres are loaded
	 */
	public ArrayList<String> getWidths() {
		// Widths are turned into text and kept once each, in the order first seen. For example,
		// tyres of widths 205, 225 and 205 give ["205", "225"].
		ArrayList<String> widths = new ArrayList<String>();
		if (tyres != null) {

			for (APITyre tyre : tyres) {
				String width = tyre.getWidth()+"";
				if (!width.equals("") && !widths.contains(width)) {
					widths.add(width);
				}
			}
		} else {
			widths = null;
		}
		
		return widths;
	}
	/**
	 * Retrieve current possible tyre diameters from the current applicative tyre set given a width and an aspect ratio.
	 * @return a list of diameters
	 */
	public ArrayList<String> getDiameters(int width, int aspect_ratio) {
		// Only tyres that match both width and aspect ratio count. For example, with 205/55/16,
		// 205/55/17 and 205/60/16 loaded, getDiameters(205, 55) gives ["16", "17"].
		ArrayList<String> diameters = new ArrayList<String>();
		if (tyres != null) {
			for (APITyre tyre : tyres) {
				if (tyre.getWidth() == width && tyre.getAspectRatio() == aspect_ratio) {
					String diameter = tyre.getDiameter()+"";
					
					if (!diameter.equals("") && !diameters.contains(diameter)) {
						diameters.add(diameter);
					}
				}
			}
		}
		// Callers get null both when no catalogue is loaded and when nothing matches, never an
		// empty list.
		if (diameters.isEmpty()) diameters = null;
		
		return diameters;
	}
	/**
	 * Retrieve current possible tyre aspect ratios from the current applicative tyre set given a tyre width.
	 * @return a list of aspect ratios
	 */
	public ArrayList<String> getAspectRatios(int width) {
		// Reads the cached catalogue directly, so tyres must have been loaded first.
		ArrayList<String> ratios = new ArrayList<String>();
		for (APITyre tyre : tyres) {
			if (tyre.getWidth() == width) {
				String ratio = tyre.getAspectRatio()+"";
				if (!ratio.equals("") && !ratios.contains(ratio)) {
					ratios.add(ratio);
				}
			}
		}
		// As with diameters, no match yields null rather than an empty list.
		if (ratios.isEmpty()) ratios = null;
		
		return ratios;
	}
	/**
	 * Deliver all tyre loads from the given tyre list
	 */
	public ArrayList<String> getLoads(List<APITyre> matching_tyres) {
		// Works on whatever list the caller passes, not on the cache, and returns an empty list
		// when nothing is found.
		ArrayList<String> loads = new ArrayList<String>();
		for (APITyre tyre : matching_tyres) {
			Log.i("TAG","Load ="+tyre.getLoadIndex());
			String load = tyre.getLoadIndex()+"";
			if (!load.equals("") && !loads.contains(load)) {
				loads.add(load);
			}
		}
		
		return loads;
	}
	/**
	 * Retrieve current possible tyre loads from the current applicative tyre set given a tyre diameter.
	 * @return a list of loads
	 */
	public ArrayList<String> getLoadsWithDiameter(int diameter) {
		// Filters the cache by diameter alone, ignoring width and ratio, and returns an empty list
		// rather than null when nothing matches.
		ArrayList<String> loads = new ArrayList<String>();
		for (APITyre tyre : tyres) {
			
				Log.i("TAG","tyre.getDiameter() ="+tyre.getDiameter()+"for diameter :"+diameter);
			if (tyre.getDiameter() == diameter) {
				Log.i("TAG","Load ="+tyre.getLoadIndex());
				String load = tyre.getLoadIndex()+"";
				if (!load.equals("") && !loads.contains(load)) {
					loads.add(load);
				}
			}
		}
		
		return loads;
	}
	
	/**
	 * Deliver all tyre speed indexes from the given tyre list
	 */
	public ArrayList<String> getSpeeds(List<APITyre> matching_tyres) {
		// Collects distinct speed indexes, as text and in first-seen order, from the caller's
		// list.
		ArrayList<String> speeds = new ArrayList<String>();
		for (APITyre tyre : matching_tyres) {
			String speed = tyre.getSpeedIndex()+"";
			if (!speed.equals("") && !speeds.contains(speed)) {
				speeds.add(speed);
			}
		}
		
		return speeds;
	}
	
	/**
	 * Interface definition for callback to be invoked when the tyre request finished.
	 */
	public interface TyreListRequestListener {
		
		/**
		 * For a given request, the handlers call only one of these three methods; for a batch add,
		 * onTyresRequestFinish-style completion arrives only after the last item.
		 */
		public abstract void onTyresRequestFinish(List<APITyre> responseObject);
		public abstract void onTyresRequestError(Exception exception);
		public abstract void onTyresRequestCancel();
	}
	
	/**
	 * Interface definition for callback to be invoked when the tyre set request finished.
	 */
	public interface TyreSetsRequestListener {
		
		public abstract void onTyreSetsRequestFinish(List<APITyreSet> responseObject);
		public abstract void onTyreSetsRequestError(Exception exception);
		public abstract void onTyreSetsRequestCancel();
	}
	/**
	 * Request user tyre set list
	 */
	public void requestUserTyreSetList(Context context, String signature,final TyreSetsRequestListener listener) {

		// Each callback hides the dialog before notifying the listener, so the listener can open
		// its own UI without the dialog still showing.
		showProgress(true,context);
		
		userTyreSetListRequest = new APIRestTyreSetListRequest<APITyreSet>(signature, APITyreSet.class);
		userTyreSetListRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyreSet>>() {

			@Override
			public void onFinish(APIRequest<List<APITyreSet>> request, List<APITyreSet> responseObject) {
				showProgress(false,null);
				if (responseObject != null) {
					tyreSets = responseObject;
				}
				// The listener receives the raw response even when it is null, although the cache
				// is left unchanged in that case.
				listener.onTyreSetsRequestFinish(responseObject);
			}

			@Override
			public void onCancel(APIRequest<List<APITyreSet>> request) {
				showProgress(false,null);
				listener.onTyreSetsRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APITyreSet>> request,
					Exception exception) {
				showProgress(false,null);
				listener.onTyreSetsRequestError(exception);
			}
			
		});
	}
	
	/**
	 * Keep only the tyre sets associated with the given vehicle
	 * @param allTyreSets
	 * @param vehicleId
	 */
	
	public static List<APITyreSet> getVehicleTyreSets(List<APITyreSet> allTyreSets,String vehicleId) {
		// Sets whose vehicle id string equals vehicleId are kept in their original order. The
		// vehicleId+"" turns a null argument into the text "null".
		List<APITyreSet> vehicleTyreSets = new ArrayList<APITyreSet>();
		for (APITyreSet tyreSet : allTyreSets) {
    		
    		if (tyreSet.getVehicleId().equals(vehicleId+"")) {
    			vehicleTyreSets.add(tyreSet);
    		}
    	}
		
		return vehicleTyreSets;
	}
	
	/**
	 * Request the tyre list
	 */
	public void requestTyreList(Context context, final TyreListRequestListener listener) {

		showProgress(true,context);
		
		// The three boolean flags are passed to the request constructor as they stand; the
		// response replaces the catalogue used by the width, ratio and diameter queries.
		tyreListRequest = new APIRestTyreListRequest<APITyre>(true, true, true,APITyre.class);
		tyreListRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyre>>() {

			@Override
			public void onFinish(APIRequest<List<APITyre>> request, List<APITyre> responseObject) {
				showProgress(false,null);
				if (responseObject != null) {
					tyres = responseObject;
				}
				listener.onTyresRequestFinish(responseObject);
			}

			@Override
			public void onCancel(APIRequest<List<APITyre>> request) {
				showProgress(false,null);
				listener.onTyresRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APITyre>> request,
					Exception exception) {
				showProgress(false,null);
				listener.onTyresRequestError(exception);
			}
			
		});
	}
	/**
	 * Delete a tyre set from associated account
	 */
	public void deleteTyreSetFromAccount(Context context, String signature, final APITyreSet tyreSet, final TyreSetsRequestListener listener) {
		
		showProgress(true,context);
		
		// The tyre set must already carry an id, because its text form identifies the set to
		// delete.
		deleteRequest = new APIRestTyreSetDeleteRequest<APITyreSet>(signature, tyreSet.getId().toString(), APITyreSet.class);
		deleteRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyreSet>>() {

			@Override
			public void onFinish(APIRequest<List<APITyreSet>> request, List<APITyreSet> responseObject) {
				showProgress(false,null);
				// The local session copy is changed only after the server confirms, so a failed or
				// cancelled delete leaves the local list untouched.
				deleteTyreSetFromLocalAccount(tyreSet);
				listener.onTyreSetsRequestFinish(responseObject);
			}

			@Override
			public void onCancel(APIRequest<List<APITyreSet>> request) {
				showProgress(false,null);
				listener.onTyreSetsRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APITyreSet>> request,
					Exception exception) {
				showProgress(false,null);
				listener.onTyreSetsRequestError(exception);
			}
			
		});
	}
	
	/**
	 * Sends one add at a time and starts the next only after the previous one finishes, so the
	 * sets are added in list order. With three sets, the calls run at index 0, then 1, then 2; at
	 * index 2 (size - 1) the dialog is hidden and the listener is called. The listener therefore
	 * receives only the last response. A cancel or error stops the chain, but sets that were
	 * already added stay in the local account. Index 0 is read directly, so the list must not be
	 * empty.
	 */
	private void addTyreSetsToAccount(final Context context, final String signature,final List<APITyreSet> tyreSets, final int elementIndexToRequest, final TyreSetsRequestListener listener) {

		addRequest = new APIRestTyreSetAddRequest<APITyreSet>(tyreSets.get(elementIndexToRequest), signature, APITyreSet.class);
		addRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyreSet>>() {

			@Override
			public void onFinish(APIRequest<List<APITyreSet>> request, List<APITyreSet> responseObject) {
				// The entry returned by the server, not the caller's object, is stored locally.
				addTyreSetToLocalAccount(responseObject.get(0));
				if (elementIndexToRequest == tyreSets.size() - 1) {
					showProgress(false,null);
					listener.onTyreSetsRequestFinish(responseObject);
				} else {
					addTyreSetsToAccount (context, signature, tyreSets, elementIndexToRequest + 1, listener);
				}
			}

			@Override
			public void onCancel(APIRequest<List<APITyreSet>> request) {
				showProgress(false,null);
				listener.onTyreSetsRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APITyreSet>> request,
					Exception exception) {
				showProgress(false,null);
				listener.onTyreSetsRequestError(exception);
			}
			
		});
	}

	/**
	 * Add a list of tyre sets to associated account
	 */
	public void addTyreSetsToAccount(final Context context, final String signature, final List<APITyreSet> tyreSets, final TyreSetsRequestListener listener) {
		// The dialog is opened once here and stays up across the whole chain of single adds.
		showProgress(true,context);
		addTyreSetsToAccount(context, signature, tyreSets, 0, listener);
		
	}
	
	/**
	 * Add a tyre set to associated account
	 */
	public void addTyreSetToAccount(final Context context, final String signature, final APITyreSet tyreSet, final TyreSetsRequestListener listener) {

		showProgress(true,context);
		
		addRequest = new APIRestTyreSetAddRequest<APITyreSet>(tyreSet, signature, APITyreSet.class);
		addRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyreSet>>() {

			@Override
			public void onFinish(APIRequest<List<APITyreSet>> request, List<APITyreSet> responseObject) {
				showProgress(false,null);
				// The first response element is stored in the session account before the listener
				// runs, so the listener sees the updated local list.
				addTyreSetToLocalAccount(responseObject.get(0));
				listener.onTyreSetsRequestFinish(responseObject);
			}

			@Override
			public void onCancel(APIRequest<List<APITyreSet>> request) {
				showProgress(false,null);
				listener.onTyreSetsRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APITyreSet>> request,
					Exception exception) {
				showProgress(false,null);
				listener.onTyreSetsRequestError(exception);
			}
			
		});
	}
	/**
	 * Replaces, in place, the session entry whose id matches. If several match, the last one wins,
	 * and if none match nothing changes. If an IllegalStateException occurs while reading the
	 * account, it is printed and the list is left as is.
	 */
	private void updateLocalAccount(APITyreSet tyreSetToUpdate) {
	
		try {
			List<APITyreSet> tyreSets = SessionHelper.getInstance().getAccount().getTyreSets();
			int index = -1;
			for (int i = 0; i < tyreSets.size(); i++) {
				boolean equals = tyreSets.get(i).getId().equals(tyreSetToUpdate.getId());
				if (equals) {
					index = i;
				}
			}
			if (index >= 0) tyreSets.set(index, tyreSetToUpdate);
		} catch (IllegalStateException exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Appends without checking for duplicates, so adding the same set twice stores it twice.
	 */
	private void addTyreSetToLocalAccount(APITyreSet tyreSetToAdd) {
		
		try {
			List<APITyreSet> tyreSets = SessionHelper.getInstance().getAccount().getTyreSets();
			tyreSets.add(tyreSetToAdd);
		} catch (IllegalStateException exception) {
			exception.printStackTrace();
		}
	}
	
	private void deleteTyreSetFromLocalAccount(APITyreSet tyreSetToDelete) {
		
		try {
			List<APITyreSet> tyreSets = SessionHelper.getInstance().getAccount().getTyreSets();
			// The size is read once. Setting i to max after a removal ends the loop, so only the
			// first matching set is removed and no index past the shortened list is read. Null
			// entries are skipped.
			int max = tyreSets.size();
			for (int i = 0; i < max; i++) {
				if (tyreSets.get(i) != null) {
					if (tyreSets.get(i).getId().equals(tyreSetToDelete.getId())) {
						tyreSets.remove(i);
						i = max;
					}
				}
			}
		} catch (IllegalStateException exception) {
			exception.printStackTrace();
		}
	}
	
	public void updateTyreSet(Context context, String signature, final APITyreSet tyreSet, final TyreSetsRequestListener listener) {
		
		showProgress(true,context);
		
		updateRequest = new APIRestTyreSetUpdateRequest<APITyreSet>(tyreSet, signature, APITyreSet.class);
		updateRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyreSet>>() {

			@Override
			public void onFinish(APIRequest<List<APITyreSet>> request, List<APITyreSet> responseObject) {
				showProgress(false,null);
				// A null response skips the local update, but the listener is still notified with
				// null.
				if (responseObject != null) {
					updateLocalAccount(responseObject.get(0));
				}
				listener.onTyreSetsRequestFinish(responseObject);
			}

			@Override
			public void onCancel(APIRequest<List<APITyreSet>> request) {
				showProgress(false, null);
				listener.onTyreSetsRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APITyreSet>> request,
					Exception exception) {
				showProgress(false,null);
				listener.onTyreSetsRequestError(exception);
			}
			
		});
	}
	
	/**
	 * Affects only later calls to showProgress. A dialog that is already open is still dismissed
	 * by the next hide.
	 */
	public void setNeedProgressDialog(boolean needProgressDialog) {
		this.needProgressDialog = needProgressDialog;
	}
	
	protected void showProgress(boolean show, Context context) {
		// Any existing dialog is dismissed first, so only one dialog is tracked at a time. The
		// context is needed only on this path; hide calls pass null.
		if (show && needProgressDialog) {
			
			showProgress(false, null);
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.progress_view_default_message));
			progressDialog.setCancelable(true);
			// The empty cancel listener means that back-cancelling hides the dialog only, and the
			// running request continues and will still call the listener.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {

				}
			});
			progressDialog.show();
		} else {
			// Runs for every hide and also when show is true but dialogs are disabled. Exceptions
			// from dismiss are swallowed, and the field is cleared in either case.
			if (progressDialog != null && progressDialog.isShowing()) {
				try {
					progressDialog.dismiss();	
				} catch (Exception e) {
					// Do nothing
				} finally {
					progressDialog = null;
				}
			}
		}
	}
	
	
	public APITyre getSelectedTyre() {
		return selectedTyreSet.getTyre();
	}
	
	/**
	 * Finds the account vehicle whose id equals the set's vehicle id and names it by model, else
	 * range, else brand. For example, an empty model and range "X" give "X". The result is null
	 * when no vehicle matches, the vehicle list is null, or an IllegalStateException occurs.
	 */
	public static String getAssociatedVehicleName(APITyreSet tyreset) {
		String name = null;
		try {
			MMAAccount account = SessionHelper.getInstance().getAccount();
			List<APIVehicle> userVehicles = account.getVehicles();
			if (userVehicles !=null) {
				for (APIVehicle vehicle : userVehicles) {
					if (vehicle.getId().equals(tyreset.getVehicleId())) {
						String model = vehicle.getModel();
						String range = vehicle.getRange();
						if (model!=null && !model.equals("")) {
							name  = model;
						} else if (range!=null && !range.equals("")){
							name = range;
						} else {
							name = vehicle.getBrand();
						}
						break;
					}
				}
			}	
		} catch (IllegalStateException exception) {
			exception.printStackTrace();
		}
		
		
            return name;
    }
	
	/**
	 * Changes the tyre inside the selected set object itself, so anyone holding that set sees the
	 * change.
	 */
	public void setSelectedTyre(APITyre selectedTyre) {
		this.selectedTyreSet.setTyre(selectedTyre);
	}
	
	/**
	 * 
	 * Request the tyre data list
	 */
	public void requestTyreDataList(Context context, final TyreListRequestListener listener) {
		
		showProgress(true, context);
		
		// Fills the same tyre cache as requestTyreList, so whichever request finishes last
		// determines what the catalogue queries see.
		tyredataListRequest = new APIRestTyreDataListRequest<APITyre>(APITyre.class);
		tyredataListRequest.executeAsynchronously(new APIRequest.APIRequestHandler<List<APITyre>>() {

			@Override
			public void onFinish(APIRequest<List<APITyre>> request, List<APITyre> responseObject) {
				showProgress(false,null);
				if (responseObject != null) {
					tyres = responseObject;
				}
				listener.onTyresRequestFinish(responseObject);
			}

			@Override
			public void onCancel(APIRequest<List<APITyre>> request) {
				showProgress(false,null);
				listener.onTyresRequestCancel();
			}

			@Override
			public void onError(APIRequest<List<APITyre>> request,
					Exception exception) {
				showProgress(false,null);
				listener.onTyresRequestError(exception);
			}
			
		});
	}
}
