/*
 * Feeds a view pager one tutorial page per layout resource given to the constructor, inflating
 * each page when the pager requests it. The tutorial interface object must also be a Fragment,
 * whose activity supplies the inflater; it provides the second page's text and button styling and
 * handles that button's clicks.
 */
package com.telsavel.android.viamichelinmobile.widget;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.fragment.TutorialInterface;

public class TutorialAdapter extends PagerAdapter {

	private TutorialInterface tutorialFragment;

	private int[] ressources;

	/**
	 * Page count and order follow the varargs, so an empty list yields no pages.
	 */
	public TutorialAdapter(TutorialInterface tutorialFragment, int... ressources) {
		this.tutorialFragment = tutorialFragment;
		this.ressources = ressources;
	}

	@Override
	public int getCount() {
		return ressources.length;
	};

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		Log.d("button", "instantiateItem");

		LayoutInflater inflater = LayoutInflater.from(((Fragment) tutorialFragment).getActivity());
		View view = inflater.inflate(ressources[position], null, false);

		// Only index 1 is customized, so the layout at that index must contain the desc and button
		// views.
		if (position == 1) {// Seconde page du tutorial
			TextView descriptionTutorial = (TextView) view.findViewById(R.id.desc);
			descriptionTutorial.setText(tutorialFragment.returnTutorialTextRessource());

			Button button = (Button) view.findViewById(R.id.button_open_app_tutorial);
			button.setBackgroundResource(tutorialFragment.returnButtonTutorialBackgroundButtonRessource());
			button.setText(tutorialFragment.returnButtonTutorialTextButtonRessource());
			button.setOnClickListener(tutorialFragment);
		}

		collection.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by the view that instantiateItem returns, so an identity comparison
		// is enough.
		return view == object;
	}
};
