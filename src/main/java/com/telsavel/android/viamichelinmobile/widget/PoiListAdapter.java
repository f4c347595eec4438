package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.business.Location;
import com.telsavel.android.viamichelinmobile.business.RichPoi;

import java.util.List;

/**
 * The rows of a POI list: each POI's name with its pictures, in the colours of its kind; tapping a row
 * opens it (one at a time) on its address, with the buttons that start an itinerary from or to it.
 */
public class PoiListAdapter extends ArrayAdapter<APIFullPoi> {

	private final LayoutInflater inflater;
	private int expandedViewPoi = -1;
	private GoToOrGoFromButtonsListener buttonsListener;

	public PoiListAdapter(Context context, List<APIFullPoi> pois) {
		super(context, 0, pois);
		this.inflater = LayoutInflater.from(context);
	}

	public void setButtonsListener(GoToOrGoFromButtonsListener buttonsListener) {
		this.buttonsListener = buttonsListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RichPoi currentPoi = (RichPoi) getItem(position);
		final ViewPoiHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poi_row, null);
			holder = new ViewPoiHolder();
			holder.headerView = convertView.findViewById(R.id.headerView);
			holder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.titleLayout);
			holder.titleImage1 = (ImageView) convertView.findViewById(R.id.titleImage1);
			holder.titleImage2 = (ImageView) convertView.findViewById(R.id.titleImage2);
			holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
			holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.detailLayout);
			holder.addressText = (TextView) convertView.findViewById(R.id.addressText);
			holder.cityText = (TextView) convertView.findViewById(R.id.cityText);
			holder.goFromButton = (Button) convertView.findViewById(R.id.goFromButton);
			holder.goToButton = (Button) convertView.findViewById(R.id.goToButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewPoiHolder) convertView.getTag();
		}

		holder.headerView.setBackgroundResource(currentPoi.getHeaderBackgroundColorResourceId());
		holder.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(position);
			}
		});

		int icon1 = 0, icon2 = 0;
		final String[] poiImages = currentPoi.getMetaValueImageNames();
		if (poiImages != null) {
			if (poiImages.length > 0 && poiImages[0] != null) {
				icon1 = getContext().getResources().getIdentifier("drawable/" + poiImages[0], null, getContext().getPackageName());
			}
			if (poiImages.length > 1 && poiImages[1] != null) {
				icon2 = getContext().getResources().getIdentifier("drawable/" + poiImages[1], null, getContext().getPackageName());
			}
		}
		holder.titleImage1.setImageResource(icon1);
		holder.titleImage2.setImageResource(icon2);

		holder.titleText.setText(currentPoi.getEncodedName() != null ? currentPoi.getEncodedName() : "");
		holder.titleText.setTextAppearance(getContext(), currentPoi.getTextColorResourceId());

		holder.detailLayout.setVisibility(View.GONE);
		if (position == expandedViewPoi) {
			final String address = currentPoi.getFormattedAddressLine();
			final String city = currentPoi.getFormattedCityLine();
			holder.addressText.setText(address);
			holder.cityText.setText(city);
			holder.detailLayout.setVisibility(View.VISIBLE);
			int buttonsVisibility = (address != null && address.length() > 0) || (city != null && city.length() > 0) ? View.VISIBLE : View.INVISIBLE;
			holder.goFromButton.setVisibility(buttonsVisibility);
			holder.goToButton.setVisibility(buttonsVisibility);
		}

		holder.goFromButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonsListener != null) {
					buttonsListener.onGoFromLocationButtonClick(new Location(currentPoi));
				}
			}
		});
		holder.goToButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonsListener != null) {
					buttonsListener.onGoToLocationButtonClick(new Location(currentPoi));
				}
			}
		});
		return convertView;
	}

	/** At most one row is open; tapping the open row closes it. */
	public void toggle(final int position) {
		expandedViewPoi = position == expandedViewPoi ? -1 : position;
		notifyDataSetChanged();
	}

	static class ViewPoiHolder {
		View headerView;
		RelativeLayout titleLayout;
		ImageView titleImage1;
		ImageView titleImage2;
		TextView titleText;
		LinearLayout detailLayout;
		TextView addressText;
		TextView cityText;
		Button goFromButton;
		Button goToButton;
	}

	/** Told when the user asks an itinerary to or from a POI of the list. */
	public interface GoToOrGoFromButtonsListener {
		void onGoToLocationButtonClick(Location location);

		void onGoFromLocationButtonClick(Location location);
	}
}
