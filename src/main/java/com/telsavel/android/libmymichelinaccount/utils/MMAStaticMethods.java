package com.telsavel.android.libmymichelinaccount.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telsavel.android.libmymichelinaccount.listener.ListItemLongClickListener;
import com.telsavel.android.libmymichelinaccount.listener.TyreSetListItemLongClickListener;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

/**
 * Actions shared by the account screens: asking before deleting a vehicle or a tyre set, and opening a
 * favourite in the application it belongs to (or that application's page of the store).
 */
public class MMAStaticMethods {

	/**
	 * Asks whether to delete the vehicle; the listener gets it only when the user confirms.
	 */
	public static void displayDeleteDialog(Activity activity, final APIVehicle vehicle, final int position,
			final ListItemLongClickListener listener) {
		String name = (vehicle.getBrand() != null ? vehicle.getBrand() : "")
				+ (vehicle.getModel() != null ? " " + vehicle.getModel() : "");
		confirm(activity, name.trim(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onLongClick(vehicle, position);
			}
		});
	}

	/**
	 * Asks whether to delete the tyre set; the listener gets it only when the user confirms.
	 */
	public static void displayTyreSetDeleteDialog(Activity activity, final APITyreSet tyreSet, final int position,
			final TyreSetListItemLongClickListener listener) {
		confirm(activity, tyreSet.getPurchaseDate(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onLongClick(tyreSet, position);
			}
		});
	}

	private static void confirm(Activity activity, String what, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(activity)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage(what)
				.setPositiveButton(android.R.string.ok, onYes)
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Opens the favourite (its JSON under the key) in the application of package appTarget.
	 *
	 * @return false when that application is not installed.
	 */
	public static boolean openFavoriteInMTPApp(Context context, String appTarget, String favoriteJson, String key) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(appTarget);
		if (intent == null) {
			return false;
		}
		intent.putExtra(key, favoriteJson);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Opens the store's page of the application.
	 */
	public static void launchMarket(Context context, String appTarget) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appTarget));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
