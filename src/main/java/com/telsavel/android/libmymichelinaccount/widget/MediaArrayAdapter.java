package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.app.MyMediasActivity;
import com.telsavel.android.libmymichelinaccount.app.MyMediasPagerActivity;
import com.telsavel.android.libmymichelinaccount.business.ColorFromPoiType;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.network.downloadmanager.ProfilePictureDownloader;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMedia;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Media adapter for the medias array.
 */
public class MediaArrayAdapter extends ArrayAdapter<APIMediaRessource> {

    /**
     * Medias ressources array adapter.
     * 
     * @param context
     *            context
     * @param mediasRessources
     *            medias ressources
     * @param layoutResourceId
     *            layout resource id
     */
    public MediaArrayAdapter(Context context, int layoutResourceId, List<APIMediaRessource> mediasRessources) {
	// Each row shows a media resource's photo count, category colour, name, first photo and an
	// address fetched asynchronously. The context must be an Activity, and a MyMediasActivity for
	// thumbnail clicks.
	super(context, layoutResourceId, mediasRessources);
	this.layoutResourceId = layoutResourceId;
	this.data = mediasRessources;
	this.context = context;
    }

    int layoutResourceId;
    List<APIMediaRessource> data;
    Context context;
    String restName;

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	View row = convertView;
	MediaRessourcesHolder holder = null;

	if (row == null) {
	    // This cast requires the constructor context to be an Activity.
	    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	    row = inflater.inflate(layoutResourceId, parent, false);

	    holder = new MediaRessourcesHolder();
	    holder.imgThumb = (ImageView) row.findViewById(R.id.media_img);
	    holder.name = (TextView) row.findViewById(R.id.media_name);
	    holder.imgCount = (TextView) row.findViewById(R.id.media_count);
	    holder.address = (TextView) row.findViewById(R.id.media_tag);
	    holder.category = (FrameLayout) row.findViewById(R.id.poi_category);

	    row.setTag(holder);
	} else {
	    holder = (MediaRessourcesHolder) row.getTag();
	}

	APIMediaRessource ressource = data.get(position);
	if (ressource != null) {
	    if (ressource.getMedias() != null) {
		 // When the media list is null, the count text is left as it was.
		 holder.imgCount.setText( "" +  ressource.getMedias().size());
	    }

	    ColorFromPoiType colorFromPoiType = new ColorFromPoiType();
	    if (ressource.getRes_type() != null) {
		// The one colour id serves as the category background resource and as the colour of the
		// count's background. That background must be a GradientDrawable.
		int colorId = colorFromPoiType.getColorID(ressource.getRes_type());
		holder.category.setBackgroundResource(colorId);
		((GradientDrawable) holder.imgCount.getBackground()).setColor(context.getResources().getColor(
			colorId));
	    }
	    if (ressource.getName() != null) {
		holder.name.setText(ressource.getName());
	    }

	    // The thumbnail is tagged with its position and cleared before the download starts. A
	    // recycled row therefore shows no photo until the new one arrives.
	    holder.imgThumb.setTag(Integer.valueOf(position));
	    holder.imgThumb.setImageBitmap(null);
	   
		try {
		    // Download failures are only printed, and the row still binds.
		    downloadMediasPhotos(context, position, holder.imgThumb,
			    new ProfilePictureDownloader.EndOfBackgroundWorkListener() {

				@Override
				public void onbackgroundWorksEnds(Drawable result,
					ImageView resultImageView2) {
				    // A null result leaves the thumbnail empty, as does a late result for a row
				    // now showing another position.
				    if (result != null && Integer.valueOf(position).equals(resultImageView2.getTag())) {
					resultImageView2.setImageDrawable(result);
				    }
				}

				@Override
				public void onbackgroundWorksEnds(Drawable picture) {
				   
				}

			    });
		} catch (MalformedURLException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    
	   
	    // The resource id must be non-null, because the lookup calls startsWith on it.
	    getPoiDetailWithId(holder.address, ressource.getRes_id(), position);
	    
	    holder.imgThumb.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    
		    // The list is read when the click happens, not when the row was bound. After
		    // setMediaRessources, the position refers to the new contents.
		    Intent pagerIntent = new Intent(context, MyMediasPagerActivity.class);
		    pagerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		    
		    if(data.get(position).getMedias() != null){
			// start the media pager activity
			ArrayList<APIMedia> myMedias = new ArrayList<APIMedia>(data.get(position).getMedias());
			pagerIntent.putParcelableArrayListExtra("RESSOURCES", myMedias);
			pagerIntent.putExtra("rest", data.get(position).getName());
			((MyMediasActivity) context).startActivityForResult(pagerIntent, 0);
			 
		    }
		}
	    });
	}

	return row;
    }

    /**
     * Download the first media photo of a ressource.
     * 
     * @param context
     *            context
     * @param position
     *            ressource position
     * @param picture
     *            media picture view
     * @param listener
     *            end of background work listener
     * @throws IOException
     *             IOException
     * @throws MalformedURLException
     *             Malformed url exception
     */
    public void downloadMediasPhotos(Context context, int position, ImageView picture, ProfilePictureDownloader.EndOfBackgroundWorkListener listener)
	    throws IOException, MalformedURLException {
	
	ProfilePictureDownloader mDownloadPictureTask = new ProfilePictureDownloader(context, picture, listener);
	// execute the task
	if (data.get(position).getMedias() != null && !data.get(position).getMedias().isEmpty()) {
	    mDownloadPictureTask
		    .execute(new String[] { data.get(position).getMedias().get(0).getUrl() });
	}

    }

    /**
     * @param mediaRessources
     */
    public void setMediaRessources(List<APIMediaRessource> mediaRessources) {
	// This mutates the list given to the constructor, which ArrayAdapter also holds. Passing that
	// same list here would clear it before the copy.
	data.clear();
	data.addAll(mediaRessources);
	notifyDataSetChanged();

    }
    
    /**
     * Retreive the rest name
     * @param address
     * @param poi_id
     * @param position
     */
    private void getPoiDetailWithId(final TextView address, final String poi_id, final int position) {

	// Retrieve POI detail through SessionHelper
	String mId = poi_id;
	final APIMediaRessource ressource = data.get(position);
	address.setTag(poi_id);
	address.setText("");
	// The "UGC:" prefix is dropped before the lookup, so "UGC:123" is requested as "123".
	if (mId.startsWith("UGC:")) {
	    mId = mId.substring(4);
	}
	SessionHelper.getInstance().retreiveRestPoiDetail(mId, false, new SessionHelper.MMAPoiRequestListener() {

	    @Override
	    public void onPoiReceived(APIPoi Poi) {

		// The text goes to the TextView captured when the request was made, if it still shows this
		// poi. The returned poi id is written back into the item captured when the request was made.
		if (Poi != null) {
		    restName = Poi.getName();
		    String fullAddress = "";
		    if (Poi.getAddress() != null) {
			String addressLine = Poi.getAddress();
			String cityAddressLine = Poi.getCity();
			fullAddress = getAdressFormat(addressLine, " ", cityAddressLine);
		    }

		    if (poi_id.equals(address.getTag())) {
			if (fullAddress.length() > 0) {
			    address.setText(fullAddress);
			} else {
			    address.setText("");
			}
		    }
			if(Poi.getPoi_id() != null){
		    	ressource.setPoi_id(Poi.getPoi_id());
		    }
		}
	    }

	    @Override
	    public void onError(Exception e) {
		Log.e("FavoriteRestaurantRow", "Could not retrieve poi", e);
	    }

	    @Override
	    public void onCancel() {

		Log.d("FavoriteRestaurantRow", "POI onCancel");
	    }
	});
    }
    
    /**
     * Build formatted address.
     * 
     * @param firstString
     *            first field
     * @param separate
     *            white space of comma separator
     * @param secondString
     *            next field
     * @return formatted address string
     */
    protected String getAdressFormat(String firstString, String separate, String secondString) {

	// firstString must be non-null, because new StringBuilder(null) throws. The separator goes in
	// only when both parts are non-empty: ("1 rue A", " ", "Paris") gives "1 rue A Paris", and
	// ("", " ", "Paris") gives "Paris".
	StringBuilder formatedAddress = new StringBuilder(firstString);
	if (!(firstString == null || firstString.length() == 0 || secondString == null || secondString.length() == 0)) {
	    formatedAddress.append(separate);

	}
	if (secondString != null) {
	    formatedAddress.append(secondString);
	}
	return formatedAddress.toString();
    }

    /**
     * Holder for media ressources.
     */
    static class MediaRessourcesHolder {
	TextView name;
	TextView imgCount;
	TextView address;
	ImageView imgThumb;
	FrameLayout category;
    }
}
