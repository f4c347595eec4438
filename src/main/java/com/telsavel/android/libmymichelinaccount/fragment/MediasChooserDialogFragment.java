/*
 * Shows a dialog offering two picture sources, the camera or the gallery, on behalf of
 * AddPictureChooserActivity. onCreateView sets the title, back-key handling and divider colour,
 * and fills a two-row list served by ShareListAdapter. Tapping row 0 creates an empty MediaStore
 * image entry, hands its URI to the activity and launches the camera to write into it. Tapping row
 * 1 launches a content picker for images. Both launches go through the activity, so results arrive
 * there under PICK_FROM_CAMERA or PICK_FROM_FILE, and closing the dialog finishes the activity.
 */
package com.telsavel.android.libmymichelinaccount.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.AddPictureChooserActivity;

import java.util.ArrayList;

/**
 * Dialog to choose the source of a picture (camera or gallery)
 * 
 * 
 */
public class MediasChooserDialogFragment extends DialogFragment {
    /**
     * The host must implement this interface, because onAttach throws when it does not.
     */
    public interface DialogDismissListener {
        void onDismiss(boolean done);
    }

    /**
     * Callback for the URI into which the camera will write the photo.
     */
    public interface PhotoUriChoosedListener {
        void onPhotoUriChoosed(Uri photoUri);
    }

    /**
     * Set in onAttach; attaching to an activity that does not implement the interface throws
     * before this is used.
     */
    DialogDismissListener mListener;
    final String TAG = "ListPoisFilterDialogFragment";



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().setTitle(getResources().getString(R.string.add_a_picture));

        // get color by id
        int colorInt = getActivity().getResources().getColor(R.color.blue_dark);

        // A tap outside cancels the dialog, which leads to onCancel and the activity finishing.
        getDialog().setCanceledOnTouchOutside(true);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Other keys get default handling. Back is consumed by returning true, so the
                // dialog is not cancelled by it; instead the activity's onDismiss(true) is called.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    ((AddPictureChooserActivity) getActivity()).onDismiss(true);
                    return true;

                }
            }
        });

        // set color to the title divider
        int dividerId = getActivity().getResources().getIdentifier("titleDivider", "id", "android");
        // The platform title divider is looked up by name. Where no such id exists, getIdentifier
        // returns 0, nothing is found, and the colour step is skipped.
        View divider = getDialog().getWindow().findViewById(dividerId);

        if (divider != null) {
            divider.setBackgroundColor(colorInt);
        }

        View view = inflater.inflate(R.layout.list_share, container);

        ListView lsv = (ListView) view.findViewById(android.R.id.list);
        // The order matters: index 0 is the camera and index 1 the gallery, matching the position
        // checks in getView.
        ArrayList<String> values = new ArrayList<String>();
        values.add(getString(R.string.choice_take_picture));
        values.add(getString(R.string.choice_gallery));

        lsv.setAdapter(new ShareListAdapter(getActivity(), values));

        getDialog().setCancelable(true);

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling finishes the host activity.
        if (getActivity() != null)
            ((AddPictureChooserActivity) getActivity()).finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs after any close of the dialog, including a cancel, so the host is notified and
        // finished whenever it is still attached.
        super.onDismiss(dialog);

        if (getActivity() != null) {
            ((AddPictureChooserActivity) getActivity()).onDismiss(true);
            ((AddPictureChooserActivity) getActivity()).finish();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {

            mListener = (DialogDismissListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement dialogDoneistener");
        }
    }

    /**
     * The rows are kept in appsData rather than passed to the superclass, so getCount and getItem
     * are overridden to read that list.
     */
    public class ShareListAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;
        Context mContext;
        ArrayList<String> appsData;

        public ShareListAdapter(Context context, ArrayList<String> data) {
            super(context, R.layout.share_list_item);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;

            this.appsData = data;

        }

        @Override
        public int getCount() {
            return appsData.size();
        }

        @Override
        public String getItem(int position) {
            return appsData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A recycled row reuses the views cached in its tag instead of calling findViewById
            // again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.share_list_item, null);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.app_name);
                holder.logo = (ImageView) convertView.findViewById(R.id.app_icon);

                convertView.setTag(holder);
            }

            else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(appsData.get(position));
            
            // Position 0 gets the camera icon and any other position gets the documents icon.
            if(position == 0)
                holder.logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mcm_pic_from_camera));
            else
                holder.logo.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mcm_pic_from_documents));

            // The listener is set again on every bind so it captures this row's current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    boolean honeyCombOrHigher = false;

                    // EXTRA_LOCAL_ONLY is added only on API level 11 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        honeyCombOrHigher = true;
                    }

                    if (position == 0) {
                        // INTENT start native camera app

                        // create an empty media entry to receive the photo taken by the camera
                        ContentValues values = new ContentValues();
                        // Inserting empty values creates a placeholder image row and returns its
                        // URI. The activity is given that URI before the camera starts, so it
                        // knows where the photo will be stored.
                        Uri mPhotoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        ((AddPictureChooserActivity) getActivity()).onPhotoUriChoosed(mPhotoUri);

                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the full image to the given URI
                        // instead of returning a thumbnail in the result.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);

                        // Started on the activity, so the result goes to the activity rather than
                        // this fragment.
                        getActivity().startActivityForResult(intent, PICK_FROM_CAMERA);
                    } else {
                        // INTENT pick image from gallery
                        final Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction("android.intent.action.GET_CONTENT");
                        if (honeyCombOrHigher) {
                            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        }

                        getActivity().startActivityForResult(intent, PICK_FROM_FILE);
                    }

                }

            });

            return convertView;
        }

        class ViewHolder {

            TextView text;
            ImageView logo;

        }

    }

    /**
     * Request codes that let the activity tell a camera result from a gallery result.
     */
    protected static final int PICK_FROM_CAMERA = 10;
    protected static final int PICK_FROM_FILE = 11;
    private Uri mImageCaptureUri;
}
