/*
 * Wraps asynchronous favorites requests of the user account: listing and adding folders, reading a
 * folder's content, deleting items, adding itineraries and querying items by type. Each request's
 * finish, cancel or error outcome is forwarded to a caller's listener. One shared instance keeps
 * one progress dialog reference, used by every call. The home/work check chains calls: fetch the
 * folders, look for folders named mcm_home and mcm_work, then read or create the home folder
 * before the work folder, keeping folder ids and addresses in SessionHelper. Adding an address
 * first deletes the stored one, then adds the new one through SessionHelper.
 */
package com.telsavel.android.libmymichelinaccount.business.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.text.TextUtils;
import android.util.Log;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMAFacade.AddHomeOrWorkAddressListener;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper.MMAFavoritesRequestListener;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.APIRequest.APIRequestHandler;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem.ItemType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoritePoiParser;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountFavoritesFoldersRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestAccountSpecificFavoritesRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteFolderAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteFolderContentRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoriteItineraryAddRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.request.APIRestFavoritesDeleteRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * Singleton helper for retrieving from API the set of favorites folders and the
 * content of each favorite folder!
 *
 */
public class FavoriteHelper {

	private static final String TAG = "FavoriteHelper";

	/**
	 * The only dialog this instance tracks: showProgress(true) replaces it and showProgress(false)
	 * dismisses and clears it, so all requests that show a dialog share this reference.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Folder-list requests answer through onFavoritesFoldersReceived and content or item requests
	 * through onFavoritesFoldersContentReceived; onCancel and onError carry the other two
	 * outcomes.
	 */
	public interface FavoriteRequestListener {

		public void onFavoritesFoldersReceived(List<APIFolder> folders);

		public void onFavoritesFoldersContentReceived(
				List<APIFavoriteItem> folderContent);

		void onError(Exception exception);

		public void onCancel();
	}

	/**
	 * Folder names compared with APIFolder.getName() when looking for the home and work folders,
	 * and used as the name when those folders have to be created.
	 */
	public static final String MCM_HOME_ID = "mcm_home";
	public static final String MCM_WORK_ID = "mcm_work";

	/**
	 * Type codes that pick which session fields, home or work, a step reads or writes; any other
	 * value updates neither.
	 */
	public static final int MCM_HOME_TYPE = 0;
	public static final int MCM_WORK_TYPE = 1;

	/**
	 * volatile is needed by the double-checked locking in getInstance so another thread sees a
	 * fully built instance.
	 */
	private static volatile FavoriteHelper instance = null;

	private FavoriteHelper() {
	}

	/**
	 * The first null check avoids taking the lock once the instance exists; the second, inside the
	 * lock, stops two threads that both saw null from each creating an instance.
	 */
	public static FavoriteHelper getInstance() {

		if (instance == null) {
			synchronized (FavoriteHelper.class) {
				if (instance == null) {
					instance = new FavoriteHelper();
				}
			}
		}

		return instance;
	}

	/**
	 * Example: prefix "f_", name "type", value "poi" gives "&f_type=poi"; a null value gives an
	 * empty string, so the parameter is left out.
	 */
	private String buildParamStr(String prefix, String paramName,
			String paramValue) {

		if (paramValue != null) {

			return ("&" + prefix + paramName + "=" + paramValue);

		} else {

			return ("");
		}
	}

	/**
	 * On finish, the folder list is sorted in place before the listener sees it; a null listener
	 * is allowed and simply receives nothing.
	 */
	public void fetchUserFavoritesFolders(final Context context,
			final boolean showProgressView, String accountSignature,
			final FavoriteRequestListener favoriteRequestListener) {

		final APIRestAccountFavoritesFoldersRequest<APIFolder> req = new APIRestAccountFavoritesFoldersRequest<APIFolder>(
				APIFolder.class, accountSignature);

		// The dialog is only shown when the flag is set, and each callback hides it under the same
		// flag, so a caller that passes false keeps its own dialog untouched.
		if (showProgressView) {

			showProgress(showProgressView, context);
		}

		req.executeAsynchronously(new APIRequestHandler<List<APIFolder>>() {

			@Override
			public void onFinish(APIRequest<List<APIFolder>> request,
					List<APIFolder> responseObject) {

				if (responseObject != null) {

					// A null response skips sorting and is passed on as null; example: folders
					// with order values 1, 3, 2 come out as 3, 2, 1.
					Collections.sort(responseObject, new Comparator() {

						@Override
						public int compare(Object o1, Object o2) {
							APIFolder p1 = (APIFolder) o1;

							APIFolder p2 = (APIFolder) o2;

							// Comparing p2 to p1 reverses natural integer order, giving descending
							// order.
							return Integer.valueOf(p2.getOrder()).compareTo(
									Integer.valueOf(p1.getOrder()));

						}
					});

				}

				if (showProgressView) {

					showProgress(false, context);
				}

				if (favoriteRequestListener != null) {

					favoriteRequestListener
							.onFavoritesFoldersReceived(responseObject);
				}

			}

			@Override
			public void onCancel(APIRequest<List<APIFolder>> request) {

				if (showProgressView) {

					showProgress(false, context);
				}

				if (favoriteRequestListener != null) {

					favoriteRequestListener.onCancel();
				}

			}

			@Override
			public void onError(APIRequest<List<APIFolder>> request,
					Exception exception) {

				if (showProgressView) {

					showProgress(false, context);
				}

				if (favoriteRequestListener != null) {

					favoriteRequestListener.onError(exception);
				}

			}
		});

	}

	/**
	 * Shows no dialog; the folder list returned by the add request is forwarded through
	 * onFavoritesFoldersReceived, and createFolderWithName searches it by name for the new folder.
	 */
	public void addFavoriteFolderToAccount(Context context,
			String folderName, String accountSignature,
			final FavoriteRequestListener listener) {

		APIRestFavoriteFolderAddRequest<APIFolder> request = new APIRestFavoriteFolderAddRequest<APIFolder>(
				APIFolder.class, accountSignature, folderName);

		request.executeAsynchronously(new APIRequestHandler<List<APIFolder>>() {

			@Override
			public void onCancel(APIRequest<List<APIFolder>> arg0) {

				if (listener != null) {
					listener.onCancel();
				}

			}

			@Override
			public void onError(APIRequest<List<APIFolder>> arg0,
					Exception exception) {

				if (listener != null) {
					listener.onError(exception);
				}
			}

			@Override
			public void onFinish(APIRequest<List<APIFolder>> arg0,
					List<APIFolder> response) {

				if (listener != null) {
					listener.onFavoritesFoldersReceived(response);
				}

			}
		});

	}

	/**
	 * The context is cast to Activity, so it must be one; a null or finishing context makes this
	 * do nothing. True shows a new dialog, false dismisses the current one if it is showing.
	 */
	@SuppressWarnings("deprecation")
	public void showProgress(boolean val, Context context) {

		if (context != null && ((Activity) context).isFinishing() == false) {

			if (val) {

				// the dialog of an earlier request from this same screen is closed, not left showing
				if (progressDialog != null && progressDialog.isShowing() && progressDialog.getOwnerActivity() == context) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context
						.getString(R.string.progress_view_default_message));

				// Back can close the dialog; the cancel listener is empty, so closing it does not
				// cancel the request, and its callbacks still run.
				progressDialog.setCancelable(true);

				progressDialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});

				progressDialog.show();

			} else {

				// If the dialog is not showing, the field keeps its reference until the next
				// showProgress(true) replaces it.
				if (progressDialog != null && progressDialog.isShowing()
						&& ((Activity) context).isFinishing() == false) {

					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}

	/**
	 * Set by checkHomeAndWorkFavoritesFiles and read later in the checkWorkFolder callbacks, so it
	 * is shared across the whole chain; a second check started before the first ends overwrites
	 * it.
	 */
	private boolean needToHideShowProgressView;

	/**
	 * progressViewVisible true means the caller owns the dialog and nothing is shown or hidden
	 * here; when false, the dialog is shown according to showProgressView and hidden on every
	 * outcome. getFolderContent passes true, so the check's dialog stays up.
	 */
	public void fetchUserFavoritesFoldersContent(final Context context,
			final boolean progressViewVisible, final boolean showProgressView,
			String accountSignature, final String folderId,
			final FavoriteRequestListener favoriteRequestListener) {

		final APIRestFavoriteFolderContentRequest req = new APIRestFavoriteFolderContentRequest(
				accountSignature, folderId);

		if (!progressViewVisible) {
			showProgress(showProgressView, context);
		}

		req.executeAsynchronously(new APIRequestHandler<List<APIFavoriteItem>>() {

			@Override
			public void onFinish(
					APIRequest<List<APIFavoriteItem>> request,
					List<APIFavoriteItem> responseObject) {

				if (!progressViewVisible) {
					showProgress(false, context);
				}

				if (favoriteRequestListener != null) {

					favoriteRequestListener
							.onFavoritesFoldersContentReceived(responseObject);
				}

			}

			@Override
			public void onCancel(APIRequest<List<APIFavoriteItem>> request) {

				if (!progressViewVisible) {
					showProgress(false, context);
				}

				if (favoriteRequestListener != null) {

					favoriteRequestListener.onCancel();
				}
			}

			@Override
			public void onError(APIRequest<List<APIFavoriteItem>> request,
					Exception exception) {

				if (!progressViewVisible) {
					showProgress(false, context);
				}

				if (favoriteRequestListener != null) {

					favoriteRequestListener.onError(exception);
				}

			}
		});
	}

	/**
	 * Starts the home/work chain: shows the dialog if asked, then fetches folders without a dialog
	 * of its own. The listener gets onSuccess after the work step, or onError from any step; a
	 * cancelled folder fetch reaches none of its callbacks.
	 */
	public void checkHomeAndWorkFavoritesFiles(final Context context,
			boolean needToHideShowProgressView, final HomeWorkFavoriteCheckRequestListener listener) {

		this.needToHideShowProgressView = needToHideShowProgressView;

		showProgress(this.needToHideShowProgressView, context);

		getInstance().fetchUserFavoritesFolders(context, false,
				SessionHelper.getInstance().getAccountSignature(),
				new FavoriteRequestListener() {

					@Override
					public void onFavoritesFoldersReceived(
									List<APIFolder> folders) {

						// An id stays null when no folder has that name, which makes the next
						// steps create the folder; if several folders share a name, the last one
						// in the descending-sorted list wins.
						String mcm_home_id = null;
						String mcm_work_id = null;
						// test if the folders already exist
						if (folders != null)
						for (APIFolder folder : folders) {

							if (MCM_HOME_ID.equals(folder.getName())) {
								// exist
								mcm_home_id = folder.getId();
							}
							else if (MCM_WORK_ID.equals(folder.getName())) {
								// exist
								mcm_work_id = folder.getId();
							}
						}

						// Runs even when folders is null; both ids are then null and both folders
						// get created.
						analyseFolderToCheckAddressUniqueness(context, mcm_home_id, mcm_work_id, listener);

					}

					@Override
					public void onFavoritesFoldersContentReceived(
									List<APIFavoriteItem> folderContent) {
					}

					@Override
					public void onError(Exception exception) {

						Log.e(TAG, "Could not retrieve user folders", exception);
						
						//unblock the UI
						listener.onError(exception);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Home step: an existing id leads to reading its content, a null or empty id to creating
	 * mcm_home. Success continues to checkWorkFolder, so the work step only starts after the home
	 * step succeeds. The failure paths here hide the dialog without checking
	 * needToHideShowProgressView.
	 */
	private void analyseFolderToCheckAddressUniqueness(final Context ctx, String homefolderId,
			final String workfolderId, final HomeWorkFavoriteCheckRequestListener checkRequestListener) {
		if (!TextUtils.isEmpty(homefolderId)) {
			getFolderContent(ctx, homefolderId, MCM_HOME_TYPE, new CreateOrAnalyseListener<Object>() {

				@Override
				public void success(Object object) {
					checkWorkFolder(ctx, workfolderId, checkRequestListener);
				}

				@Override
				public void failure(Exception e) {
					showProgress(false, ctx);
					checkRequestListener.onError(e);
				}
			}, checkRequestListener);
		} else {
			createFolderWithName(ctx, MCM_HOME_ID, new CreateOrAnalyseListener<APIFolder>() {

				@Override
				public void success(APIFolder apiFolder) {
					// The created folder is null when the returned list holds no folder with that
					// name; the session's home folder id is then left as it was and the chain
					// still goes on.
					if (apiFolder != null) {
						SessionHelper.getInstance().setMcm_homeAdress_folder_id(apiFolder.getId());
					}

					checkWorkFolder(ctx, workfolderId, checkRequestListener);
				}

				@Override
				public void failure(Exception e) {
					showProgress(false, ctx);
					checkRequestListener.onError(e);
				}
			});
		}
	}

	/**
	 * Work step and end of the chain: the same read-or-create choice as for home, then the dialog
	 * is hidden only if the check asked for it, and the check listener gets its single final
	 * answer.
	 */
	private void checkWorkFolder(final Context ctx, String workFolderId, final HomeWorkFavoriteCheckRequestListener checkRequestListener) {
		if (!TextUtils.isEmpty(workFolderId)) {
			getFolderContent(ctx, workFolderId, MCM_WORK_TYPE, new CreateOrAnalyseListener<Object>() {

				@Override
				public void success(Object object) {
					if (needToHideShowProgressView) {
						showProgress(false, ctx);
					}
					checkRequestListener.onSuccess();
				}

				@Override
				public void failure(Exception e) {
					if (needToHideShowProgressView) {
						showProgress(false, ctx);
					}
					checkRequestListener.onError(e);
				}
			}, checkRequestListener);
		} else {
			createFolderWithName(ctx, MCM_WORK_ID, new CreateOrAnalyseListener<APIFolder>() {

				@Override
				public void success(APIFolder apiFolder) {
					if (needToHideShowProgressView) {
						showProgress(false, ctx);
					}
					if (apiFolder != null) {
						SessionHelper.getInstance().setMcm_workAdress_folder_id(apiFolder.getId());
					}
					checkRequestListener.onSuccess();
				}

				@Override
				public void failure(Exception e) {
					if (needToHideShowProgressView) {
						showProgress(false, ctx);
					}
					checkRequestListener.onError(e);
				}
			});
		}
	}

	/**
	 * Adds the folder, then passes on the first returned folder whose name equals folderName, or
	 * null if there is none or the list is null. A cancelled request calls neither success nor
	 * failure.
	 */
	private void createFolderWithName(final Context ctx, final String folderName, final CreateOrAnalyseListener<APIFolder> createOrAnalyseListner) {
		getInstance().addFavoriteFolderToAccount(ctx,
				folderName,
				SessionHelper.getInstance().getAccountSignature(),
				new FavoriteRequestListener() {

					@Override
					public void onFavoritesFoldersReceived(List<APIFolder> f) {
						
						APIFolder folderCreated = null;
						
						if (f != null)
						for (APIFolder apiFolder : f) {
							
							if(folderName.equals(apiFolder.getName())) {
									//RETRIEVE THE ID of the new Folder created
								folderCreated = apiFolder;
								break;
							}
							
						}
						
						createOrAnalyseListner.success(folderCreated);
					}

					@Override
					public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContent) {
						// The add request answers through the folder-list callback; this branch
						// only makes sure the chain still continues, with null.
						createOrAnalyseListner.success(null);
					}

					@Override
					public void onError(Exception exception) {
						createOrAnalyseListner.failure(exception);
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * Reads the content with progressViewVisible true, so the dialog is left alone. The folder id
	 * is recorded for the type, then the content decides the case: empty, a single POI, or
	 * anything else, which is deleted.
	 */
	private void getFolderContent(final Context ctx, final String folderId, final int folderType, final CreateOrAnalyseListener createOrAnalyseListner,
			final HomeWorkFavoriteCheckRequestListener checkRequestListener) {
		getInstance().fetchUserFavoritesFoldersContent(ctx,
				true, 
				false,
				SessionHelper.getInstance().getAccountSignature(),
				folderId,

				new FavoriteRequestListener() {

					@Override
					public void onFavoritesFoldersReceived(
									List<APIFolder> folders) {
					}

					@Override
					public void onFavoritesFoldersContentReceived(
									List<APIFavoriteItem> folderContentList) {

						// The id is recorded before the content is examined; the delete case
						// clears it again through deleteSelectedFavorites.
						if (folderType == MCM_HOME_TYPE) {
							// store the folder id in the session
							SessionHelper.getInstance().setMcm_homeAdress_folder_id(folderId);
						}
						else if (folderType == MCM_WORK_TYPE) {
							
							SessionHelper.getInstance().setMcm_workAdress_folder_id(folderId);
						}

						// Empty folder: no address is stored for this type, so the session address
						// is cleared and the chain continues.
						if (folderContentList != null && folderContentList.size() == 0) {
							// the folder is empty: no address stored
							if (folderType == MCM_HOME_TYPE) {
								SessionHelper.getInstance().setMcm_homeAdress(null);
							} else if (folderType == MCM_WORK_TYPE) {
								SessionHelper.getInstance().setMcm_workAdress(null);
							}

							createOrAnalyseListner.success(folderContentList);
						} else

						if (folderContentList != null && folderContentList.size() == 1
										&& folderContentList.get(0).getItemType() != null
										&& folderContentList.get(0).getItemType() == ItemType.POI) {

							// exactly one POI: keep it as the stored address
							try {
								// The single item's JSON is parsed into a POI; if parsing throws,
								// the stack trace is printed, the session address keeps its
								// previous value and success is still reported below.
								APIFavoritePOI address = new APIRestFavoritePoiParser<>().getClassInstanceFromJson(folderContentList
										.get(0)
										.getJsonString()
										);

								if (folderType == MCM_HOME_TYPE) {

									SessionHelper.getInstance().setMcm_homeAdress(address);
								} else if (folderType == MCM_WORK_TYPE) {
									SessionHelper.getInstance().setMcm_workAdress(
													address);
								}

								SessionHelper.getInstance().getMcm_homeAdress();
								SessionHelper.getInstance().getMcm_workAdress();
							} catch (Exception e) {
								e.printStackTrace();
							}

							createOrAnalyseListner.success(folderContentList);
						} else {
							// unexpected content: delete it

							deleteSelectedFavorites(ctx, folderType, folderContentList, new CreateOrAnalyseListener<Object>() {

								@Override
								public void success(Object object) {
									// Reached when the list is null, holds two or more items, or
									// its one item is not a POI, for example a folder with two
									// POIs, which then both go to the delete request.
									createOrAnalyseListner.success(object);
								}

								@Override
								public void failure(Exception e) {
									createOrAnalyseListner.failure(e);
								}
							});
						}
					}

					@Override
					public void onError(Exception exception) {

						Log.e(TAG, "Could not retrieve user folder content", exception);

						// unblock the UI
						createOrAnalyseListner.failure(exception);
					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * The session address and folder id for the type are cleared before the delete starts, so they
	 * stay cleared even if the delete fails; only the items are sent for deletion, not the folder.
	 */
	private void deleteSelectedFavorites(Context ctx, int folderType, List<APIFavoriteItem> favoritesToDelete, final CreateOrAnalyseListener listener) {

		if (folderType == MCM_HOME_TYPE) {

			SessionHelper.getInstance().setMcm_homeAdress(null);
			SessionHelper.getInstance().setMcm_homeAdress_folder_id(null);

		} else if (folderType == MCM_WORK_TYPE) {

			SessionHelper.getInstance().setMcm_workAdress(null);
			SessionHelper.getInstance().setMcm_workAdress_folder_id(null);
		}

		launchDelete(ctx, favoritesToDelete, listener);
	}

	/**
	 * Deletes the given favorites from the user account.
	 */
	public void launchDelete(Context ctx, List<APIFavoriteItem> favoritesToDelete, final CreateOrAnalyseListener listener) {
		// Uses the session's account signature. A finished request passes its Boolean to success
		// even when it is false, and a cancelled one calls failure(null), so listeners must accept
		// a null exception.
		APIRestFavoritesDeleteRequest req = new APIRestFavoritesDeleteRequest(
				ctx,
				SessionHelper.getInstance().getAccountSignature(),
				favoritesToDelete);

		req.executeAsynchronously(new APIRequestHandler<Boolean>() {

			@Override
			public void onFinish(APIRequest<Boolean> request, Boolean responseObject) {
				listener.success(responseObject);
			}

			@Override
			public void onError(APIRequest<Boolean> request, Exception errorObject) {
				listener.failure(errorObject);
			}

			@Override
			public void onCancel(APIRequest<Boolean> request) {
				listener.failure(null);
			}
		});
	}

	/**
	 * Stores the home or work address in the given folder, replacing the
	 * address already stored for that type.
	 */
	public void addAddressToFolder(final Context ctx, final APIFavoritePOI address, final int addressType, final String folderId,
					final AddHomeOrWorkAddressListener addHomeOrWorkAddressListener) {
		
		// delete the existing address first, then add the new one
		
		if(
				(addressType == MCM_HOME_TYPE && SessionHelper.getInstance().getMcm_homeAdress()!=null)
				||
				(addressType == MCM_WORK_TYPE && SessionHelper.getInstance().getMcm_workAdress()!=null)
				){
			// A one-item list holding the address object stored in the session; if this delete
			// fails, the new address is not added and the caller receives the failure.
			List<APIFavoriteItem> favoriteToDelete = new ArrayList<APIFavoriteItem>();
			if (addressType == MCM_HOME_TYPE) {
				favoriteToDelete.add(SessionHelper.getInstance().getMcm_homeAdress());
			}
			else if (addressType == MCM_WORK_TYPE) {
				favoriteToDelete.add(SessionHelper.getInstance().getMcm_workAdress());
			}
			
			launchDelete(ctx, favoriteToDelete, new CreateOrAnalyseListener<Object>() {
				@Override
				public void success(Object object) {
					launchAddAddressToFavorites(ctx, address, addressType, folderId, addHomeOrWorkAddressListener);
				}
				
				@Override
				public void failure(Exception e) {
					addHomeOrWorkAddressListener.failure(e);
				}
			});
		}
		else {
			launchAddAddressToFavorites(ctx, address, addressType, folderId, addHomeOrWorkAddressListener);
		}
	}

	/**
	 * Adds through SessionHelper. When content comes back, each POI is parsed and mapped by name
	 * to the home or work session fields, with folderId stored as its folder. POIs with other
	 * names are skipped, and a POI whose parsing or name check throws is only logged. The dialog
	 * is hidden on every outcome.
	 */
	private void launchAddAddressToFavorites(final Context ctx, final APIFavoritePOI address, final int addressType, final String folderId,
					final AddHomeOrWorkAddressListener addHomeOrWorkAddressListener) {
		
		SessionHelper.getInstance().addFavoriteToAccount(
						folderId, 
						address,
						new MMAFavoritesRequestListener() {

							@Override
							public void onFavoritesFoldersReceived(
											List<APIFolder> folders) {
								// Only hides the dialog; the caller's listener gets neither
								// success nor failure from this path.
								showProgress(false, ctx);
							}							

							@Override
							public void onFavoritesFoldersContentReceived(
											List<APIFavoriteItem> folderContent) {

								if (folderContent != null && folderContent.size() > 0) {

									for (APIFavoriteItem item : folderContent) {

										if (item.getItemType() == ItemType.POI) {
											
											// feed the addresses and their folder id
											try {
												APIFavoritePOI address = new APIRestFavoritePoiParser<>().getClassInstanceFromJson(item.getJsonString());
												
												if (address.getName().equals("mcm_home")) {
													
													SessionHelper.getInstance().setMcm_homeAdress(address);
													SessionHelper.getInstance().setMcm_homeAdress_folder_id(folderId);
												} 
												else if (address.getName().equals("mcm_work")) {
													
													SessionHelper.getInstance().setMcm_workAdress(address);
													SessionHelper.getInstance().setMcm_workAdress_folder_id(folderId);
												}
												
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}
								showProgress(false, ctx);
								addHomeOrWorkAddressListener.success();
							}

							@Override
							public void onError(Exception exception) {
								showProgress(false, ctx);
								addHomeOrWorkAddressListener.failure(exception);
							}

							@Override
							public void onCancel() {
								showProgress(false, ctx);
								addHomeOrWorkAddressListener.failure(null);
							}
						});
	}
	


	/**
	 * Step listener of the home/work chain, also used by launchDelete; failure can receive null
	 * when a request was cancelled.
	 */
	public interface CreateOrAnalyseListener<T> {

		public void success(T object);

		public void failure(Exception e);
	}

	
	
	/**
	 * success carries the account's folders fetched again after a save; failure(null) stands for a
	 * cancelled request.
	 */
	public interface FavoriteSaveReqListener {

		public void success(List<APIFolder> folders);

		void failure(Exception e);
	}

	/**
	 * Adds the itinerary to the folder, then answers the account's folders fetched again.
	 */
	public void saveFavoriteItinerary(final Context context, final boolean showProgressView,
			final String accountSignature, APIFavoriteItinerary itinerary, String folderId,
			final FavoriteSaveReqListener listener) {

		// Called with the flag as given, so a false flag dismisses any dialog that is currently
		// showing rather than doing nothing.
		showProgress(showProgressView, context);

		new APIRestFavoriteItineraryAddRequest(accountSignature, folderId, itinerary)
				.executeAsynchronously(new APIRequestHandler<List<APIFavoriteItem>>() {

			@Override
			public void onFinish(APIRequest<List<APIFavoriteItem>> request,
					List<APIFavoriteItem> responseObject) {

				if (showProgressView) {
					showProgress(false, context);
				}
				// The item list from the add request is not passed on. Folders are fetched again
				// with the same flag, so the dialog can reappear for this second request, and a
				// cancel there becomes failure(null).
				fetchUserFavoritesFolders(context, showProgressView, accountSignature,
						new FavoriteRequestListener() {

					@Override
					public void onFavoritesFoldersReceived(List<APIFolder> folders) {
						listener.success(folders);
					}

					@Override
					public void onFavoritesFoldersContentReceived(List<APIFavoriteItem> folderContent) {
					}

					@Override
					public void onError(Exception exception) {
						listener.failure(exception);
					}

					@Override
					public void onCancel() {
						listener.failure(null);
					}
				});
			}

			@Override
			public void onCancel(APIRequest<List<APIFavoriteItem>> request) {
				if (showProgressView) {
					showProgress(false, context);
				}
				listener.failure(null);
			}

			@Override
			public void onError(APIRequest<List<APIFavoriteItem>> request, Exception exception) {
				if (showProgressView) {
					showProgress(false, context);
				}
				listener.failure(exception);
			}
		});
	}

	/**
	 * Shows no dialog; the items returned for the given item types arrive through
	 * onFavoritesFoldersContentReceived, and a null listener is allowed.
	 */
	public void fetchSpecificUserFavoritesItems(String accountSignature,
			List<ItemType> itemsTypes,
			final FavoriteRequestListener favoriteRequestListener) {

		final APIRestAccountSpecificFavoritesRequest<APIFavoriteItem> req = new APIRestAccountSpecificFavoritesRequest<APIFavoriteItem>(
				APIFavoriteItem.class, accountSignature, itemsTypes);

		req.executeAsynchronously(new APIRequestHandler<List<APIFavoriteItem>>() {

			@Override
			public void onFinish(
							APIRequest<List<APIFavoriteItem>> request,
							List<APIFavoriteItem> responseObject) {

				if (favoriteRequestListener != null) {
					
					favoriteRequestListener.onFavoritesFoldersContentReceived(responseObject);
				}

			}
 
			@Override
			public void onCancel(APIRequest<List<APIFavoriteItem>> request) {

				if (favoriteRequestListener != null) {
					favoriteRequestListener.onCancel();
				}
			}

			@Override
			public void onError(APIRequest<List<APIFavoriteItem>> request, Exception exception) {

				if (favoriteRequestListener != null) {
					
					favoriteRequestListener.onError(exception);
				}

			}
		});

	}
	
	/**
	 * Final answer of checkHomeAndWorkFavoritesFiles: onSuccess once the work step succeeds, or
	 * onError with the first failure.
	 */
	public interface HomeWorkFavoriteCheckRequestListener {
		public void onSuccess();
        void onError(Exception exception);
        void onCancel();
    }
	
}
