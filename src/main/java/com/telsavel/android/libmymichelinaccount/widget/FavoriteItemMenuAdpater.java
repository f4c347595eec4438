/*
 * Lists the menu entries for one favourite, pairing each label with a target application through
 * parallel lists indexed by position. Each row shows its label and, when APIFavoriteMenuConfig has
 * icon bitmaps loaded, the icon keyed by the row's target. Tapping a row tries to open the
 * favourite's JSON in the target app through MMAStaticMethods. On success it logs the stat event
 * at that position; otherwise it logs a store event and opens the market page for the target.
 */
package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetor.analytics.AnalyticsEventBroadcast;
import com.garvetor.analytics.data.Hit;
import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.utils.MMAStaticMethods;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteMenuConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteItemMenuAdpater extends ArrayAdapter {
	private final Context context;
	/**
	 * appTarget and statsToSend must line up with menuLabels by index and hold at least as many
	 * entries, since getView reads all three with the same position.
	 */
	private final ArrayList<String> appTarget;
	private final ArrayList<String> menuLabels;
	private final ArrayList<String> statsToSend;
	private final APIFavoriteItem favoriteItem;
	private final String MMA_FAVORITE_KEY;

	public FavoriteItemMenuAdpater(Context context, ArrayList<String> appsTarget, ArrayList<String> menuLabels,
			APIFavoriteItem favoritePOI, String MMA_FAVORITE_KEY, ArrayList<String> statsToSend) {
		// The item count comes from menuLabels, which is copied to an array here.
		super(context, R.layout.list_item_favorite_menu, menuLabels.toArray());
		this.appTarget = appsTarget;
		this.menuLabels = menuLabels;
		this.statsToSend = statsToSend;
		this.context = context;
		this.favoriteItem = favoritePOI;
		this.MMA_FAVORITE_KEY = MMA_FAVORITE_KEY;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call; the recycled view passed in is not reused.
		View rowView = inflater.inflate(R.layout.list_item_favorite_menu, viewGroup, false);
		TextView textView = (TextView) rowView.findViewById(R.id.action);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.application_icon);

		HashMap<String, Bitmap> iconsBitmap = APIFavoriteMenuConfig.getIconBitmap();
		// When the map holds no bitmap for the target, get returns null and the image view shows
		// nothing.
		if (iconsBitmap != null)
			imageView.setImageBitmap(iconsBitmap.get(appTarget.get(i)));

		textView.setText(menuLabels.get(i));

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The final position i is captured, so the click acts on the entry this row was
				// built for.
				boolean isOpenApplicationSuccess = MMAStaticMethods.openFavoriteInMTPApp(context, appTarget.get(i),
						favoriteItem.getJsonString(), MMA_FAVORITE_KEY);
				if (!isOpenApplicationSuccess) {
					AnalyticsEventBroadcast.getInstance().hit(Hit.createLog("action_mcm_vmm_store_datasheet"));
					MMAStaticMethods.launchMarket(context, appTarget.get(i));
				} else {
					AnalyticsEventBroadcast.getInstance().hit(Hit.createLog(statsToSend.get(i)));
				}
			}
		});
		return rowView;
	}
}
