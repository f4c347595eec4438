package com.telsavel.android.libmymichelinaccount.widget;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.MMATyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each row shows a tyre set's size reference, purchase date, tyre count and season, and the
 * vehicle it is mounted on.
 */
public class TyreSetArrayAdapter extends ArrayAdapter<MMATyreSet> {

	int layoutResourceId;
	List<MMATyreSet> data;
	Context context;

	/**
	 * 
	 * Tyre set array adapter
	 * 
	 * @param context
	 *            Le context.
	 * @param layoutResourceId
	 *            layout resource id.
	 * @param tyreSet
	 *            future data to render
	 */
	public TyreSetArrayAdapter(Context context, int layoutResourceId, List<MMATyreSet> tyreSet) {
		super(context, layoutResourceId, tyreSet);
		this.layoutResourceId = layoutResourceId;
		this.data = tyreSet;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		TyreSetHolder holder = null;

		if (row == null) {
			// This cast requires the constructor context to be an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new TyreSetHolder();
			holder.imgIcon = (ImageView) row.findViewById(R.id.icon);
			holder.tyreRef = (TextView) row.findViewById(R.id.reference);
			holder.purchaseDate = (TextView) row.findViewById(R.id.purchase_date);
			holder.type = (TextView) row.findViewById(R.id.number_of_tyre_and_tyre_type);

			row.setTag(holder);
		} else {
			holder = (TyreSetHolder) row.getTag();
		}

		MMATyreSet tyreSet = data.get(position);

		holder.tyreRef.setText(getTyreReference(tyreSet));
		holder.imgIcon.setImageResource(R.drawable.ic_tyre);

		String purchaseDate = tyreSet.getPurchaseDate();

		// A null or empty date leaves the purchase date text as it was.
		if (purchaseDate != null && !purchaseDate.equals("")) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// Only the first 10 characters are parsed as yyyy-MM-dd, so any time part is
				// ignored. A string shorter than 10 characters throws
				// StringIndexOutOfBoundsException, which the ParseException catch does not handle.
				// The date is shown in the device's date format.
				Date date = dateFormat.parse(tyreSet.getPurchaseDate().subSequence(0, 10).toString());
				StringBuilder formattedDateOfPurchase = new StringBuilder(
						context.getResources().getString(R.string.acquisition_date));
				formattedDateOfPurchase.append(" : ");

				formattedDateOfPurchase.append(DateFormat.getDateFormat(context).format(date));
				holder.purchaseDate.setText(formattedDateOfPurchase);
			} catch (ParseException e) {

				e.printStackTrace();
			}
		}

		// number of tyres and tyre type :
		/*
		 * -1 -> implied number of tyres, 0 or 1 -> singular, 2 to 4 -> plural, more than 4 -> display
		 * "more than 4". Tyre type code : 2 -> summer, otherwise winter
		 */

		// number of tyre and there type
		switch (tyreSet.getNumberOfTyres()) {
		case -1:

			holder.type.setText(context.getString(R.string.number_of_tyres_imply));

			break;
		case 0:
		case 1:

			StringBuilder numberOfTyresStr = new StringBuilder();

			numberOfTyresStr.append(tyreSet.getNumberOfTyres() + " ");
			numberOfTyresStr.append(context.getResources().getString(R.string.tyre));
			numberOfTyresStr.append(" (");
			numberOfTyresStr.append(getTyreType(tyreSet.getTyreType()));
			numberOfTyresStr.append(")");

			holder.type.setText(numberOfTyresStr);

			break;
		case 2:
		case 3:
		case 4:

			numberOfTyresStr = new StringBuilder();

			numberOfTyresStr.append(tyreSet.getNumberOfTyres() + " ");
			numberOfTyresStr.append(context.getResources().getString(R.string.tyres));
			numberOfTyresStr.append(" (");
			numberOfTyresStr.append(getTyreType(tyreSet.getTyreType()));
			numberOfTyresStr.append(")");

			holder.type.setText(numberOfTyresStr);

			break;

		// This branch takes every value above 4, and also every negative value other than -1.
		default:

			numberOfTyresStr = new StringBuilder();

			numberOfTyresStr.append(context.getString(R.string.more_than_four));
			numberOfTyresStr.append(" ");
			numberOfTyresStr.append(context.getResources().getString(R.string.tyres));
			numberOfTyresStr.append(" (");
			numberOfTyresStr.append(getTyreType(tyreSet.getTyreType()));
			numberOfTyresStr.append(")");

			holder.type.setText(numberOfTyresStr);
			break;
		}

		// If exists in the layout, we will have the associateVehicle field in the Holder not null
		holder.associatedVehicle = (TextView) row.findViewById(R.id.associated_vehicle);
		// With no associated vehicle, the text is left as it was.
		if (holder.associatedVehicle != null && tyreSet.getAssociatedVehicle() != null) {
			StringBuilder vehicleName = new StringBuilder(context.getString(R.string.mounted_on));
			vehicleName.append(" ");
			vehicleName.append(tyreSet.getAssociatedVehicle());
			holder.associatedVehicle.setText(vehicleName);
		}

		return row;
	}

	/**
	 * Get tyre type from a tyre set type code
	 * 
	 * @param type
	 *            type code
	 * @return tyre type
	 */
	private String getTyreType(int type) {
		return type == 2 ? context.getResources().getString(R.string.summer) : context.getResources().getString(
				R.string.winter);
	}

	/**
	 * Get formatted tyre set reference
	 * 
	 * @param tyreSet
	 *            tyre set
	 * @return formatted reference
	 */
	private String getTyreReference(APITyreSet tyreSet) {
		// A zero field prints "-". Width 205, ratio 55 and diameter 16 give "205/55/R 16", and all
		// zeros give "-/-/R -".
		StringBuilder reference = new StringBuilder();

		// The format is width/aspect ratio R diameter
		String width = "" + tyreSet.getTyre().getWidth();
		if (width != null && !width.equals("0")) {
			reference.append(width + "/");
		} else {
			reference.append("-/");

		}

		String aspectRatio = "" + tyreSet.getTyre().getAspectRatio();
		if (aspectRatio != null && !aspectRatio.equals("0")) {
			reference.append(aspectRatio + "/");
		} else {
			reference.append("-/");
		}

		String diameter = "" + tyreSet.getTyre().getDiameter();
		reference.append("R ");
		if (diameter != null && !diameter.equals("0")) {
			reference.append(diameter);
		} else {
			reference.append("-");
		}

		return reference.toString();

	}

	static class TyreSetHolder {
		ImageView imgIcon;
		TextView associatedVehicle;
		TextView purchaseDate;
		TextView tyreRef;
		TextView type;

	}

	/**
	 * Add a tyre set information into the adapter
	 * 
	 * @param aTyreSet
	 *            tyreSet
	 * @param position
	 *            position
	 */
	public void addTyreSet(MMATyreSet aTyreSet, int position) {
		// A null tyre set is not added, but listeners are still notified. The position must be
		// between 0 and size, or add throws.
		if (aTyreSet != null) {
			data.add(position, aTyreSet);
		}
		notifyDataSetChanged();

	}

	/**
	 * Edit a tyre set information into the adapter
	 * 
	 * @param aTyreSet
	 *            tyreSet
	 * @param position
	 *            position
	 */
	public void editTyreSet(MMATyreSet aTyreSet, int position) {
		// A position past the end is ignored without notifying. A negative position throws.
		if (data.size() > position) {
			data.set(position, aTyreSet);
			notifyDataSetChanged();
		}

	}

	/**
	 * Set tyre sets information into the adapter
	 * 
	 * @param tyreSet
	 *            tyre sets
	 */
	public void setTyreSets(List<MMATyreSet> tyreSet) {
		// This mutates the constructor's list, which ArrayAdapter also holds. The argument must be
		// a different list, or clear empties it first.
		data.clear();
		data.addAll(tyreSet);
		notifyDataSetChanged();

	}
}
