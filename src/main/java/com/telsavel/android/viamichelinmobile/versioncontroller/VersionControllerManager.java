/*
 * Fetches version information for the installed app asynchronously. When the reply targets this
 * exact version, it shows a dialog with the reply's title, message and button text. The reply body
 * is cached in the private file version_controller through a cache handler set on the request. The
 * reply's isCanStart flag decides how strict the dialog is. When it is false, cancelling or the
 * cancel button finishes the activity, and the main button opens a link or the market without
 * closing the dialog. When it is true, every choice just dismisses the dialog.
 * dismissVersionControlDialog has an effect only after requestVersionControl has shown a dialog.
 */
package com.telsavel.android.viamichelinmobile.versioncontroller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.appversion.request.APIAppVersionRequest;
import com.telsavel.android.libvmapiclient.business.APIAppVersion;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.TelsaVelMobileApplication;
import com.telsavel.android.viamichelinmobile.widget.VMMDialog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class VersionControllerManager {

	/**
	 * Replaced on each display, and read by the button handlers and by
	 * dismissVersionControlDialog.
	 */
	private VMMDialog mDialog;
	private Context _context;
	/**
	 * Stays null until a matching reply has led to a dialog being shown.
	 */
	private APIAppVersion mVersionInfos;
	private static final String TAG = VersionControllerManager.class.getSimpleName();

	public VersionControllerManager(Context context) {
		_context = context;
		mVersionInfos = null;
	}

	private void displayVersionControlDialog(final Activity activity, APIAppVersion infos) {
		// A final copy of infos, so the anonymous listeners below can capture it.
		final APIAppVersion lcInfo = infos;
		mDialog = new VMMDialog(activity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.version_controller_dialog);

		TextView tv = (TextView) mDialog.findViewById(R.id.versionTitle);
		tv.setText(infos.getTitle());

		tv = (TextView) mDialog.findViewById(R.id.versionMessage);
		tv.setText(infos.getMessage());

		Button btn = (Button) mDialog.findViewById(R.id.buttonOk);
		Button btnCancel = (Button) mDialog.findViewById(R.id.buttonCancel);

		// If the reply has no button text, the label from the layout stays.
		if (infos.getBtnText() != null) {
			btn.setText(infos.getBtnText());
		}

		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				if (!lcInfo.isCanStart()) {
					activity.finish();
				} else {
					mDialog.dismiss();
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!lcInfo.isCanStart()) {
					if (lcInfo.getLink() != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lcInfo.getLink()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						activity.startActivity(intent);
					} else {
						// With no link, a reply that blocks start falls back to
						// TelsaVelMobileApplication.launchMarket and leaves the dialog open.
						TelsaVelMobileApplication.launchMarket(activity);
					}

				} else {
					mDialog.dismiss();
					if (lcInfo.getLink() != null) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lcInfo.getLink()));
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						activity.startActivity(intent);
					}

				}

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lcInfo.isCanStart()) {
					mDialog.dismiss();
				} else {
					activity.finish();
				}

			}
		});

		mDialog.show();

	}

	public void requestVersionControl(final Activity activity) {

		final String packageName = _context.getPackageName();
		// Starts from an empty PackageInfo, so if the lookup throws, versionName is null rather
		// than a null dereference. In onFinish, equals(null) then returns false and no dialog is
		// shown.
		PackageInfo packageInfo = new PackageInfo();
		try {
			packageInfo = _context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception exception) {
			Log.e(TAG, "PackageInfo not found", exception);
		}

		final String appVersion = packageInfo.versionName;

		APIRequest.APIRequestCacheHandler cacheRequest = new APIRequest.APIRequestCacheHandler() {

			@Override
			public HttpEntity loadEntityFromCache() {

				// Any failure, such as the file not existing yet, is caught and returns a null
				// entity. Lines are joined without separators, so the cached text comes back on a
				// single line.
				HttpEntity entity = null;
				try {

					FileInputStream fis = _context.openFileInput("version_controller");
					BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));
					StringBuilder json = new StringBuilder();
					String line = null;
					while ((line = bufReader.readLine()) != null) {
						json.append(line);
					}
					fis.close();
					entity = new StringEntity(json.toString(), "UTF-8");
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return entity;
			}

			@Override
			public void saveEntityToCache(HttpEntity entity) {

				FileOutputStream fos = null;
				try {
					// MODE_PRIVATE replaces any earlier content of the file with this reply.
					fos = _context.openFileOutput("version_controller", Context.MODE_PRIVATE);
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				}

				if (fos != null) {

					try {
						entity.writeTo(fos);
					} catch (IOException e) {

						e.printStackTrace();
					}

					try {
						fos.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}

			}
		};
		final APIAppVersionRequest<APIAppVersion> request = new APIAppVersionRequest<APIAppVersion>(packageName, appVersion);
		request.setCacheHandler(cacheRequest);

		request.executeAsynchronously(new APIRequest.APIRequestHandler<APIAppVersion>() {

			@Override
			public void onFinish(APIRequest<APIAppVersion> responseRequest, APIAppVersion responseObject) {
				// Ignores callbacks for other requests and empty replies. The dialog appears only
				// when the reply has a message, names the installed version, and is not flagged
				// show-once.
				if (responseRequest == request && responseObject != null) {
					if (responseObject.getMessage() != null && responseObject.getAppCurrentVersion().equals(appVersion) && !responseObject.isShowOnce()) {
						mVersionInfos = responseObject;
						displayVersionControlDialog(activity, responseObject);
					}

				}
			}

			// Errors and cancellations are ignored, so in those cases no dialog appears.
			@Override
			public void onError(APIRequest<APIAppVersion> responseRequest, Exception exception) {

			}

			@Override
			public void onCancel(APIRequest<APIAppVersion> responseRequest) {

			}
		});
	}

	public void dismissVersionControlDialog() {

		// Closes the dialog only when the reply allows start; a dialog that blocks start stays up
		// until the user acts on it.
		if (mDialog != null && mDialog.isShowing() && mVersionInfos != null) {
			if (mVersionInfos.isCanStart()) {
				mDialog.dismiss();
			}
		}
	}

}
