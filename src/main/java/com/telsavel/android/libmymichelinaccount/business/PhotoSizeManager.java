package com.telsavel.android.libmymichelinaccount.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a picture file at a size close to what it is shown at, so that a camera photo does not fill the
 * memory.
 */
public class PhotoSizeManager {

	/**
	 * Decodes the file at the largest power-of-two reduction that keeps it at least reqWidth by reqHeight.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
