package com.telsavel.android.libmymichelinaccount.network.downloadmanager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Asynchronous download of a certain kind of image.<br>
 * The url of the image(e.g : The profile's picture of a user) will be deduced from a list of multiple given picture urls, corresponding to the current screen's density.<br>
 * If the current screen's density is less than 1, the selected image url will be the smallest picture, else it will be a bigger picture.
 * 
 *
 */
public class ProfilePictureDownloader extends AsyncTask<String, Void, Drawable> {

	public static final int IMAGE_MAX_BYTE_SIZE = 1 * 1024; //=1 ko

	Context context;
	EndOfBackgroundWorkListener listener;
	ImageView current_img;

	/**
	 * onPostExecute() calls the two-argument form only when an ImageView was given to the
	 * constructor.
	 */
	public interface EndOfBackgroundWorkListener {
		public void onbackgroundWorksEnds(Drawable d);

		public void onbackgroundWorksEnds(Drawable d, ImageView current_img);
	}


	public ProfilePictureDownloader(Context context, EndOfBackgroundWorkListener _listener) {
		super();
		this.context = context;
		this.listener = _listener;
	}

	public ProfilePictureDownloader(Context context, ImageView img, EndOfBackgroundWorkListener _listener) {
		super();
		this.context = context;
		this.listener = _listener;
		current_img = img;
	}

	/**
	 * The pictures will be ordered by size in ascending order.
	 */
	@Override
	protected Drawable doInBackground(String... picturesUrls) {
		// Runs on the worker thread. If no URL can be chosen, no download is attempted and the
		// listener receives null.
		String adaptedProfilePictureUrl = selectProfilePictureUrlAdaptedToDensity(context.getResources().getDisplayMetrics().density, picturesUrls);
		return adaptedProfilePictureUrl == null ? null : downloadPictureAtUrl(adaptedProfilePictureUrl);
	}

	/**
	 * Returns the profile picture's url adapted to the given density or <code>null</code> if no urls are specified.
	 *
	 * @param density         The given density.
	 * @param picturesUrl     An array of profile pictures' urls which are suitable with differents densities.
	 *                        Supported densities are : <1, 1.5 and >.
	 *                        Picture's urls MUST be ordered in ascending order of picture's size(1st url = smallest, last url = biggest).
	 * @return A profile picture url adapted to the given density.
	 */
	private String selectProfilePictureUrlAdaptedToDensity(float density, String... picturesUrl) {
		// Each later non-null URL may replace the earlier choice. For example, with three URLs:
		// density 0.75 gives the first, 1.0 gives the second, and 2.0 gives the third. With
		// density 2.0 and a null third URL, the second is kept.
		String selectedImageUrl = null;

		//Init with 1st not null url
		if (picturesUrl.length >= 1) {
			if (picturesUrl[0] != null) {
				if (density < 1) {
					// density < 1 => smallest picture
					selectedImageUrl = picturesUrl[0];
					return selectedImageUrl;
				} else if (density < 1.5) {
					// 1 <= density < 1.5
					selectedImageUrl = picturesUrl[0];
				} else {
					// density >= 1.5
					selectedImageUrl = picturesUrl[0];
				}
			}
		}

		//Sinon 2emme pic
		if (picturesUrl.length >= 2) {
			// When density is below 1.5, this return stops the third URL from replacing this one.
			if (picturesUrl[1] != null) {
				if (density < 1.5) {
					// density < 1.5
					selectedImageUrl = picturesUrl[1];
					return selectedImageUrl;
				} else {
					// density >= 1.5
					selectedImageUrl = picturesUrl[1];
				}
			}
		}

		//Sinon 3eme pic
		if (picturesUrl.length >= 3) {
			if (picturesUrl[2] != null) {
				// density >= 1.5, or no smaller picture available
				selectedImageUrl = picturesUrl[2];
			}
		}

		return selectedImageUrl;
	}

	/**
	 * Any failure, such as a malformed URL, a network error or undecodable data, is printed and
	 * gives null instead of throwing.
	 */
	private Drawable downloadPictureAtUrl(String urlString) {
		Drawable drawableOfPicture = null;
		InputStream inputStream = null;

		try {
			URL url = new URL(urlString);
			inputStream = (InputStream) url.getContent();
			drawableOfPicture = Drawable.createFromStream(inputStream, "src");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return drawableOfPicture;
	}

	/**
	 * Runs on the UI thread. listener must be non-null, and result may be null.
	 */
	@Override
	protected void onPostExecute(Drawable result) {
		super.onPostExecute(result);

		if (current_img != null) {
			listener.onbackgroundWorksEnds(result, current_img);
		} else {
			listener.onbackgroundWorksEnds(result);
		}
	}
}
