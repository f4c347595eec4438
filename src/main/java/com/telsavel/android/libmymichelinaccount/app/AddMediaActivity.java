package com.telsavel.android.libmymichelinaccount.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.PhotoSizeManager;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAddLinkMedia;

import java.io.IOException;

/**
 * <p>
 * This activity display a form to upload picture for poi
 * </p>
 */
public class AddMediaActivity extends MMABaseFragmentActivity {
	/**
	 * The caller must put the picture path under this extra name; it is read once in onCreate.
	 */
	private static final String EXTRA_PICTUREPATH = "picturePath";

	private static final String EXTRA_RESTID = "restId";

	protected String restId;

	private static final String EXTRA_UNIVERSE = "origin_universe";
	private static final String EXTRA_OBJ_SUBTYPE = "obj_subtype";

	/** Photo size to save in server **/
	private static final int PHOTO_WIDTH = 1024;
	private static final int PHOTO_HEIGHT = 768;
	/**
	 * Index into the retries_time array. It is reset to 0 before each new request sequence (new
	 * submit, link after upload), so each sequence gets the whole delay list.
	 */
	private int retryCount = 0;

	/**
	 * Blocks a second submit while one is in flight. It is cleared when the upload gives up or is
	 * cancelled; link outcomes finish the activity instead.
	 */
	private boolean clicked = false;

	LinearLayout layout_form_container;
	protected ImageView pictureImageView;
	protected EditText keywordsView;
	protected EditText titleView;
	protected CheckBox cbAcceptCgu;
	protected CheckBox cbBeTheAuthor;
	protected Button cguButton;
	private APIAddLinkMedia addLinkMedia;
	String origin_universe;
	String obj_subtype;
	protected ProgressDialog progressDialog;

	/**
	 * This listener will manage the result of the request linking the uploaded media to the poi. On success or
	 * failure, the progress is dismissed and the result is returned to the caller. Errors are retried according to
	 * the retries_time delays.
	 * 
	 */
	private SessionHelper.MMALinkMediaAddRequestListener linkListener = new SessionHelper.MMALinkMediaAddRequestListener() {

		@Override
		public void onSuccess(boolean ret) {
			showProgress(false, AddMediaActivity.this);
			Intent returnIntent = new Intent();
			if (ret) {
				returnIntent.putExtra("RESULT", "OK");
			}
			else {
				returnIntent.putExtra("RESULT", "NOK");
				returnIntent.putExtra("CAUSE", "ERROR");
			}
			// RESULT_OK is set even on failure. The caller has to read the RESULT and CAUSE extras
			// to tell success from error.
			setResult(RESULT_OK, returnIntent);
			finish();
		}

		@Override
		public void onError(Exception exception) {
			// Each retries_time entry is a delay in milliseconds. With N entries, N retries are
			// scheduled and the (N+1)th error gives up, e.g. 3 entries allow 4 attempts in all.
			if (retryCount >= getResources().getStringArray(R.array.retries_time).length) {
				showProgress(false, AddMediaActivity.this);
				Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
				Intent returnIntent = new Intent();
				returnIntent.putExtra("RESULT", "NOK");
				returnIntent.putExtra("CAUSE", "ERROR");
				setResult(RESULT_OK, returnIntent);
				finish();
			}
			else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (addLinkMedia != null && !isFinishing()) {
							showProgress(true, AddMediaActivity.this);
						}
						sendRequestLink(addLinkMedia);
					}
				}, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));
				// Incremented after scheduling, so this retry waited for the delay at the old
				// index.
				retryCount++;
			}
		}

		@Override
		public void onCancel() {
			showProgress(false, AddMediaActivity.this);
			Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
			Intent returnIntent = new Intent();
			returnIntent.putExtra("RESULT", "NOK");
			returnIntent.putExtra("CAUSE", "ERROR");
			setResult(RESULT_OK, returnIntent);
			finish();
		}

	};

	/**
	 * This listener will manage the picture upload request result. On success, the uploaded media is linked to the
	 * poi. Errors are retried according to the retries_time delays.
	 * 
	 */
	private SessionHelper.MMAProfilePictureUploadRequestListener uploadListener = new SessionHelper.MMAProfilePictureUploadRequestListener() {

		/**
		 * When request is a success, link the uploaded media to the poi.
		 * 
		 */
		@Override
		public void onUploadRequestFinish(APIRequest<APIAddMedia> request, APIAddMedia responseObject) {
			// The server id of the uploaded picture is what ties the link request to that media.
			String picture_id = responseObject.getId();
			addLinkMedia.setMedia_id(picture_id);
			// The link request starts its own retry count, whatever the upload consumed.
			retryCount = 0;
			sendRequestLink(addLinkMedia);
		}

		/**
		 * If an error happen, the request is retried. When no retry is left, the progress will be dismissed and an
		 * error message will be displayed
		 * 
		 */
		@Override
		public void onUploadRequestError(APIRequest<APIAddMedia> request, Exception exception) {
			if (retryCount >= getResources().getStringArray(R.array.retries_time).length) {
				showProgress(false, AddMediaActivity.this);
				// Unlike a link failure, the form stays open, so the send action is unlocked for
				// another try.
				clicked = false;
				Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
			}
			else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							sendRequest();
						}
					}
				}, Integer.parseInt(getResources().getStringArray(R.array.retries_time)[retryCount]));
				retryCount++;
			}
		}

		/**
		 * If the user cancel his request, the progress will be dismissed.
		 * 
		 */
		@Override
		public void onUploadRequestCancel(APIRequest<APIAddMedia> request) {
			clicked = false;
			showProgress(false, AddMediaActivity.this);
			Toast.makeText(AddMediaActivity.this, R.string.picture_upload_fail, Toast.LENGTH_SHORT).show();
		}
	};

	boolean isValid;

	/**
	 * Display the picture upload form.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_media_form);
		getSupportActionBar().setTitle(R.string.add_a_picture);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		pictureImageView = (ImageView) findViewById(R.id.user_selected_picture);
		layout_form_container = (LinearLayout) findViewById(R.id.form_layout_form_container);
		cbBeTheAuthor = (CheckBox) findViewById(R.id.be_the_author);
		cbAcceptCgu = (CheckBox) findViewById(R.id.accept_cgu);
		titleView = (EditText) findViewById(R.id.title);
		keywordsView = (EditText) findViewById(R.id.keywords);
		cguButton = (Button) findViewById(R.id.cgu);
		cguButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_of_use_picture)));
				startActivity(browserIntent);
			}
		});
		// Each listener checks the other box, so the send item appears only once both are ticked.
		// validateForm still checks both boxes when it is pressed.
		cbAcceptCgu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cbBeTheAuthor.isChecked() && isChecked) {
					isValid = true;
					invalidateOptionsMenu();
				}
			}
		});
		cbBeTheAuthor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cbAcceptCgu.isChecked() && isChecked) {
					isValid = true;
					invalidateOptionsMenu();
				}
			}
		});

		Intent intent = getIntent();
		String picturePath = intent.getStringExtra(EXTRA_PICTUREPATH);
		origin_universe = intent.getStringExtra(EXTRA_UNIVERSE);
		obj_subtype = intent.getStringExtra(EXTRA_OBJ_SUBTYPE);
		bindProfilePictureToView(picturePath);
		restId = intent.getStringExtra(EXTRA_RESTID);

		// We start without valid form because the checkboxes are displayed but not checked
		isValid = false;

		// Rebuilds the menu so the send item starts hidden.
		invalidateOptionsMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		titleView.clearFocus();
		keywordsView.clearFocus();
	}

	/**
	 * Display the send button on the action bar only when the form is valid
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add_review_menu, menu);

		// Visibility is decided only when the menu is built, so any change to isValid needs
		// invalidateOptionsMenu to show.
		if (isValid) {
			menu.findItem(R.id.add_review).setVisible(true);
		}
		else {
			// Hide sendAction
			menu.findItem(R.id.add_review).setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Manage all buttons behavior
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (item.getItemId() == android.R.id.home) {
			// No result is set here, so the caller receives RESULT_CANCELED.
			finish();
		}
		// If the form is ok and the user didn't click yet to the button => send the request
		if (item.getItemId() == R.id.add_review && validateForm() && !clicked) {
			// The user can't click anymore
			clicked = true;
			retryCount = 0;
			sendRequest();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When the activity stop, if there is a progress, it will be dimiss
	 * 
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Only the dialog is removed; a retry already posted to a Handler still runs after stop.
		showProgress(false, this);

	}

	/**
	 * Loads the selected picture from its file to display it in the activity
	 * 
	 * @param filePath
	 *            the path of the picture file
	 */
	private void bindProfilePictureToView(String filePath) {
		// Decoding is bounded by PHOTO_WIDTH × PHOTO_HEIGHT. Orientation handling then sets the
		// longest side to PHOTO_WIDTH.
		Bitmap originalBitmap = PhotoSizeManager.decodeSampledBitmapFromResource(filePath, PHOTO_WIDTH, PHOTO_HEIGHT);
		originalBitmap = imageOreintationValidator(originalBitmap, filePath);
		pictureImageView.setImageBitmap(originalBitmap);
	}

	// Check Orientation of Image
	private Bitmap imageOreintationValidator(Bitmap bitmap, String path) {

		Matrix m = new Matrix();
		int orientation = 1;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Getting Exif data for orientation
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			// EXIF orientation 6, 8 and 3 mean the picture is stored rotated by 90, 270 and 180
			// degrees. Every other value, including mirrored ones, is only scaled.
			switch (orientation) {
				case 6:
					bitmap = rotateImage(bitmap, 90);
					break;
				case 8:
					bitmap = rotateImage(bitmap, 270);
					break;
				case 3:
					bitmap = rotateImage(bitmap, 180);
					break;
				default:
					// Longest side becomes PHOTO_WIDTH and the ratio is kept, e.g. 2048×1536 gives
					// 1536*1024/2048 = 768, so 1024×768. Smaller pictures are scaled up the same
					// way.
					if (bitmap.getWidth() > bitmap.getHeight()) {
						int newWidth = Math.round(bitmap.getHeight() * PHOTO_WIDTH / bitmap.getWidth());
						bitmap = Bitmap.createScaledBitmap(bitmap, PHOTO_WIDTH, newWidth, true);
					}
					else {
						int newWidth = Math.round(bitmap.getWidth() * PHOTO_WIDTH / bitmap.getHeight());
						bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, PHOTO_WIDTH, true);
					}
			}
		}
		catch (IOException e) {
			// If EXIF cannot be read, the decoded bitmap is returned without rotation or scaling.
			e.printStackTrace();
		}
		return bitmap;
	}

	// Rotates the picture, keeping its longest side at PHOTO_WIDTH
	private Bitmap rotateImage(Bitmap source, float angle) {
		// Stays null when memory runs out, and the caller then displays null.
		Bitmap retVal = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		try {

			// The whole source is scaled with the same longest-side rule and then rotated by the
			// matrix.
			if (source.getWidth() > source.getHeight()) {
				int newHeight = Math.round(source.getHeight() * PHOTO_WIDTH / source.getWidth());
				retVal = Bitmap.createBitmap(Bitmap.createScaledBitmap(source, PHOTO_WIDTH, newHeight, true), 0, 0, PHOTO_WIDTH, newHeight, matrix, true);
			}
			else {
				int newWidth = Math.round(source.getWidth() * PHOTO_WIDTH / source.getHeight());
				retVal = Bitmap.createBitmap(Bitmap.createScaledBitmap(source, newWidth, PHOTO_WIDTH, true), 0, 0, newWidth, PHOTO_WIDTH, matrix, true);
			}

		}
		catch (OutOfMemoryError err) {
			err.printStackTrace();
		}

		return retVal;
	}

	private void sendRequestLink(APIAddLinkMedia addLinkMedia) {
		SessionHelper userSession = SessionHelper.getInstance();

		if (userSession != null) {

			// Universe and subtype are sent only when both extras were given; otherwise the
			// shorter call is used.
			if ((origin_universe != null) && (obj_subtype != null)) {
				// Send Universe and Obj Sub type
				userSession.addLinkMedia(AddMediaActivity.this, addLinkMedia, linkListener, origin_universe, obj_subtype);
			}
			else {
				// Without a session instance nothing is sent and no listener callback fires.
				userSession.addLinkMedia(AddMediaActivity.this, addLinkMedia, linkListener);
			}

		}
	}

	/**
	 * Uploads the selected picture with the form data, or sends the link request again if a media request already
	 * exists with a media id.
	 */
	private void sendRequest() {
		if (addLinkMedia != null && addLinkMedia.getMedia_id() != null) {
			showProgress(true, this);
			retryCount = 0;
			sendRequestLink(addLinkMedia);
		}
		else {
			// This variable is useful when launching sendRequest a second time
			addLinkMedia = new APIAddLinkMedia();
			// A fresh request is built on every submit. The title is always set, even when empty;
			// tags are set only when typed.
			addLinkMedia.setMedia_title(titleView.getText().toString());
			if (keywordsView.getText().toString().length() > 0) {
				addLinkMedia.setMedia_tags(keywordsView.getText().toString());
			}

			addLinkMedia.setPoiId(restId);
			SessionHelper userSession = SessionHelper.getInstance();

			if (userSession != null) {
				showProgress(true, this);
				// The cast relies on setImageBitmap having wrapped the picture in a
				// BitmapDrawable.
				Bitmap profilePictureBitmap = ((BitmapDrawable) pictureImageView.getDrawable()).getBitmap();
				userSession.uploadProfilePicture(profilePictureBitmap, uploadListener);
			}

		}

	}

	/**
	 * <p>
	 * Validate the form.
	 * </p>
	 * 
	 * @return True if the form is valid, false otherwise.
	 */
	protected boolean validateForm() {
		// True means valid. Both boxes are checked separately so both errors show at once.
		boolean cancel = true;
		if (!(cbAcceptCgu.isChecked())) {
			cbAcceptCgu.setError(getString(R.string.error_field_required));
			cancel = false;
		}
		if (!(cbBeTheAuthor.isChecked())) {
			cbBeTheAuthor.setError(getString(R.string.error_field_required));
			cancel = false;
		}
		return cancel;
	}

	/**
	 * <p>
	 * Shows a business indicator
	 * </p>
	 * 
	 * @param show
	 *            True to show, false otherwise.
	 * @param context
	 *            The context.
	 */
	protected void showProgress(final boolean show, Context context) {

		// The context must be an Activity because of this cast. Nothing happens for null or a
		// finishing activity.
		if (context != null && !((Activity) context).isFinishing()) {
			if (show) {
				// Each call creates a new dialog and replaces the stored reference.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getString(R.string.progress_view_default_message));
				// Not cancelable, so the back key cannot dismiss it while a request runs.
				progressDialog.setCancelable(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				progressDialog.show();
			}
			else {
				if (progressDialog != null) {
					// The reference is cleared only after a showing dialog is dismissed.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}
	}
}
