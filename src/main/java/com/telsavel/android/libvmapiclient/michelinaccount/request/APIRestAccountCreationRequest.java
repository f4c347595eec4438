/*
 * Creates a new account at "apir/1/myvm.json/customer/create". On top of the base account
 * arguments it adds the terms version and, when one was given, the calling app's package as appId,
 * and it always asks for the password. The context constructor classifies the device from its
 * physical screen diagonal. The originDevice argument is therefore sent only when that constructor
 * is used.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creation of a new account
 * 
 */
public class APIRestAccountCreationRequest<T extends APIAccount> extends APIRestAccountAbstractRequest<T> {
	public static final String URL_SPECIFIC_PART = "myvm.json/customer/create";
	public static final int MIN_SCREEN_SIZE_FOR_TABLET = 7;
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	private static final String APP_ID = "appId";
	private String callingAppPackageName;

	public APIRestAccountCreationRequest(T account, Class<T> accountClass) {
		super();
		this.account = account;
		setResponseParser(new APIRestAccountParser(accountClass));
	}

	/**
	 * 
	 * @param context
	 *            Context used to get device type
	 * @param callingAppPackeName
	 *            Package name of the calling app
	 */
	public APIRestAccountCreationRequest(final Context context, T account, String callingAppPackeName, Class<T> accountClass) {
		this(account, accountClass);
		callingAppPackageName = callingAppPackeName;
		// The returned value is ignored; the call is made to set userDeviceType.
		getDeviceType(context);
	}

	private DeviceType getDeviceType(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);

		// Dividing pixels by the dots per inch gives inches per axis. For example, 1080 px at 420
		// dpi is about 2.57 in and 2280 px at 420 dpi is about 5.43 in, which gives a diagonal of
		// about 6.0 in and so a smartphone.
		float width = dm.widthPixels/dm.xdpi;
		float height = dm.heightPixels/dm.ydpi;
		double diagonalInches = Math.sqrt(width*width + height*height);
		// The comparison is strict, so a diagonal of exactly 7 inches is still classed as a
		// smartphone.
		if (diagonalInches > MIN_SCREEN_SIZE_FOR_TABLET) {
			userDeviceType = DeviceType.TABLET;
		} else {
			userDeviceType = DeviceType.SMARTPHONE;
		}		
		return userDeviceType;
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Writes straight into the map returned by super, which the base class builds fresh on
		// each call.
		final Map<String, List<String>> argsFromAccount = super.getURLArguments();
		final List<String> newArgument = new ArrayList<String>();
		// The terms value is converted to text by concatenation and sent even when the calling app
		// package is absent.
		newArgument.add("" + account.getTermsAcceptance());
		argsFromAccount.put(TERMS_VERSION, newArgument);
		
		if(callingAppPackageName != null) {
			final List<String> appId = new ArrayList<String>();
			appId.add(callingAppPackageName);
			argsFromAccount.put(APP_ID, appId);
		}
		return argsFromAccount;
	}

	@Override
	protected boolean isPasswordRequired() {
		return true;
	}

}
