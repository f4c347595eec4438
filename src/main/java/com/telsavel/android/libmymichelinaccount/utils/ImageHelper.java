package com.telsavel.android.libmymichelinaccount.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of the account: JPEG bytes of a picture to upload, the density name of the icons for the
 * screen, and icons kept in the application's files under a name.
 */
public class ImageHelper {

	private static final String TAG = ImageHelper.class.getSimpleName();

	/** JPEG quality of the uploaded pictures. */
	private static final int JPEG_QUALITY = 80;

	public static byte[] compressBitmapAndGetBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}

	/**
	 * The density name of the icons for the screen: "ldpi" up to 0.75, "mdpi" up to 1.0, "hdpi" up to 1.5,
	 * "xhdpi" above.
	 */
	public static String getCorrespondingSizeLabelFromScreenDensityScreen(float density) {
		if (density <= 0.75f) {
			return "ldpi";
		} else if (density <= 1.0f) {
			return "mdpi";
		} else if (density <= 1.5f) {
			return "hdpi";
		}
		return "xhdpi";
	}

	/**
	 * @return the bytes saved under the name, or null when there are none.
	 */
	public static byte[] load(String name, Context context) {
		FileInputStream in = null;
		try {
			in = context.openFileInput(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		}
	}

	/** Saves the bytes under the name; null (a failed download) saves nothing. */
	public static void save(String name, byte[] data, Context context) {
		if (data == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
		} catch (IOException e) {
			Log.w(TAG, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		}
	}
}
