package com.telsavel.android.libmymichelinaccount.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMedia;

import java.util.List;

/**
 * The pictures of the account, one a page, each loaded from its URL.
 */
public class MediaImageViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private final List<APIMedia> medias;

	public MediaImageViewPagerAdapter(Context context, List<APIMedia> medias) {
		this.context = context;
		this.medias = medias;
	}

	@Override
	public int getCount() {
		return medias.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Picasso.get().load(medias.get(position).getUrl()).into(image);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
