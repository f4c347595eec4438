/*
 * Downloads an image from a URL on a background thread, re-encodes it as PNG bytes, and passes the
 * bytes, or null on any failure, to a listener on the UI thread. The URL comes from the
 * constructor, and any parameters given to execute are ignored.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class MMAAsyncTask<Params, Progress> extends AsyncTask<Params, Progress, byte[]> {

	public interface OnPostExecuteListener {
		public void onPostExecute(byte[] result) ;
	}

	private final OnPostExecuteListener listener ;
	private final String iconUrl ;


	public MMAAsyncTask(OnPostExecuteListener listener, String url) {
		super() ;
		this.listener = listener ;
		this.iconUrl = url ;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);

		// The listener receives null when the download or the decoding failed, so it has to handle
		// that case.
		listener.onPostExecute(result) ;
	}

	@Override
	protected byte[] doInBackground(Params... arg0) {

		byte[] byteArray = getIconDrawable(iconUrl) ;

		return byteArray;
	}

	// Downloads the image and returns it as PNG bytes, or null on failure
	private byte[] getIconDrawable(String iconUrl) {
		byte[] byteArray = null ;
		try {
			URL url = new URL(iconUrl);
			InputStream content = (InputStream) url.getContent();
			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeStream(content);
			} finally {
				content.close();
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 is ignored for PNG, which is lossless. If decodeStream could not decode
			// the data, bmp is null, this call throws, and the catch below turns that into a null
			// result.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byteArray = stream.toByteArray();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return byteArray ;
	}

}
