package com.telsavel.android.libmymichelinaccount.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.telsavel.android.libmymichelinaccount.fragment.MediasChooserDialogFragment;

/**
 * Lets the user take a picture of a POI (extra poi_id) or pick one from the gallery (MediasChooserDialogFragment),
 * then opens the picture form (AddMediaActivity) with it, passing the origin extras on; the form's result
 * becomes this activity's.
 */
public class AddPictureChooserActivity extends MMABaseFragmentActivity implements
		MediasChooserDialogFragment.DialogDismissListener, MediasChooserDialogFragment.PhotoUriChoosedListener {

	/** Request codes of MediasChooserDialogFragment's camera and gallery intents. */
	private static final int PICK_FROM_CAMERA = 10;
	private static final int PICK_FROM_FILE = 11;
	private static final int ADD_MEDIA = 12;

	private Uri photoUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			new MediasChooserDialogFragment().show(getSupportFragmentManager(), "chooser");
		} else {
			photoUri = savedInstanceState.getParcelable("photoUri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	/**
	 * The chooser is closed, or back was pressed on it (which it consumes): nothing more is chosen here.
	 */
	@Override
	public void onDismiss(boolean done) {
		finish();
	}

	@Override
	public void onPhotoUriChoosed(Uri uri) {
		photoUri = uri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_MEDIA) {
			setResult(resultCode, data);
			finish();
		} else if (resultCode != RESULT_OK) {
			finish();
		} else if (requestCode == PICK_FROM_CAMERA || requestCode == PICK_FROM_FILE) {
			Uri picture = requestCode == PICK_FROM_CAMERA ? photoUri : data.getData();
			Intent form = new Intent(this, AddMediaActivity.class);
			form.putExtra("restId", getIntent().getStringExtra("poi_id"));
			form.putExtra("picturePath", pathOf(picture));
			form.putExtra("origin_universe", getIntent().getStringExtra("origin_universe"));
			form.putExtra("obj_subtype", getIntent().getStringExtra("obj_subtype"));
			startActivityForResult(form, ADD_MEDIA);
		}
	}

	/** The file of a picture of the media store. */
	private String pathOf(Uri picture) {
		Cursor cursor = getContentResolver().query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return picture.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : picture.getPath();
		} finally {
			cursor.close();
		}
	}
}
