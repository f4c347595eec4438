/*
 * Shows the next guidance maneuver: a distance, a turn icon or a predefined junction schema,
 * direction texts, and a starting or finishing message with an arrival bib. The constructor
 * inflates the layout, caches the child views and takes the window from the context, which must be
 * an Activity. Every update sets the background and status bar colours. It rebuilds the content
 * only when the model asks for it, choosing a portrait or landscape path from the current
 * configuration. Both paths reset visibilities and then show or hide views according to the
 * running, arrived and action states.
 */
package com.telsavel.android.viamichelinmobile.guidance.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.guidance.fragments.View3D;
import com.telsavel.android.viamichelinmobile.ui.common.viewmodel.ManeuverViewModel;
import com.telsavel.android.viamichelinmobile.ui.utils.StringFormatter;

public class ManeuverView3D extends LinearLayout implements View3D<ManeuverViewModel> {
	public static final int SIZE_UNITY = 26;
	private final TextView distanceTextView;
	private final ImageView directionImageView;
	private final TextView directionTextView;
	private final TextView mainDirectionView;
	private final RelativeLayout directionLayout;
	private final FrameLayout viewContainer;
	/**
	 * Created in update before either orientation path runs, because updateDistanceValue uses it
	 * and would fail if it were still null.
	 */
	private StringFormatter stringFormatter;
	private final Window window;
    private TextView startingFinishingTextView;
    private ImageView bibView;
	
	public ManeuverView3D(final Context context) {
		this(context, null);
	}
	
	public ManeuverView3D(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.layout_maneuver_view, this, true);
		viewContainer = findViewById(R.id.view_container);
		distanceTextView = findViewById(R.id.preanouncement_direction_km);
		directionImageView = findViewById(R.id.directionImageView);
		directionTextView = findViewById(R.id.preanouncement_direction_text);
		mainDirectionView = findViewById(R.id.main_direction);
		directionLayout = findViewById(R.id.directionLayout);
        startingFinishingTextView = findViewById(R.id.starting_finishing_message);
        bibView  = findViewById(R.id.arrival_bib);
        // The context must be an Activity or this cast throws ClassCastException. The system-bar
        // flag is needed for setStatusBarColor in update to take effect.
        window = ((Activity) context).getWindow();
        if (window != null){
        	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
	}

	/**
	 * Passing true does nothing, and every caller here passes false, so this only empties the
	 * schema container.
	 */
	private void handleVisibility(final boolean hasVisibleContent)
	{ 
		if (!hasVisibleContent){
			clearViewContainer();
		}
	}
	
	private void clearViewContainer(){
		viewContainer.removeAllViews();
	}
	
	@Override
	public void update(final ManeuverViewModel viewModel) {
		// The model must not be null. Background and status bar colours are applied on every call,
		// even when the content is not refreshed.
		this.setBackgroundResource(viewModel.backgroundColorId);
		if (window != null){
			window.setStatusBarColor(ContextCompat.getColor(getContext(), viewModel.statusBarColorId));
		}
		setVisibility(VISIBLE);
		// When the flag is false, the children keep whatever text, images and visibility the last
		// refresh gave them.
		if (viewModel.updateManeuverContent)
		{
			stringFormatter = new StringFormatter();
			// Orientation is read on every refresh, so after a rotation the next refresh takes the
			// matching path.
			final Configuration config = getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				updateForLandscapeMode(viewModel);
			} else {
				updateForPortraitMode(viewModel);
			}
		}
	}

	private void updateForPortraitMode(final ManeuverViewModel viewModel) {
		// Views are reused across states, so visibilities are reset first. Without this reset, a
		// bib or finish message left by an earlier state would stay visible.
		startingFinishingTextView.setVisibility(GONE);
		bibView.setVisibility(GONE);
		
		directionImageView.setVisibility(VISIBLE);
		mainDirectionView.setVisibility(VISIBLE);
		viewContainer.setVisibility(VISIBLE);
        distanceTextView.setVisibility(View.VISIBLE);
        // Two lines by default. updatePortraitMainDirection cuts this to one when it shows a main
        // direction, so both texts fit.
        directionTextView.setMaxLines(2);
        
		// There are three cases. Running and arrived shows only the bib plus distance. Running and
		// not arrived shows an icon or a schema with the texts. Not running shows only the start
		// or finish message, plus the bib when arrived.
		if (viewModel.isRunningState) {
		    if (viewModel.isArrived) {
		        showPortraitArrivalViewOnly();
		        // showPortraitArrivalViewOnly hides the distance. This call shows it again if the
		        // model has a non-blank distance.
		        updateDistanceValue(viewModel);
		     } else{
                // Outside an action state the schema container is hidden and emptied so an old
                // schema cannot reappear. A directionImageId of 0 means no icon.
                if (!viewModel.isActionState) {
                    viewContainer.setVisibility(View.GONE);
                    handleVisibility(false);
                    if (viewModel.directionImageId != 0) {
                        directionImageView.setImageResource(viewModel.directionImageId);
                        directionImageView.setVisibility(VISIBLE);
                    } else {
                        directionImageView.setVisibility(GONE);
                    }
                } else {
                    directionImageView.setVisibility(GONE);
                    viewContainer.setVisibility(View.VISIBLE);
                    // The schema is rebuilt only when the model asks. Otherwise the container
                    // keeps the child it already holds.
                    if (viewModel.shouldRefreshSchema) {
                        showSchemaView(viewModel);
                    }
                }
                updatePortraitMainDirection(viewModel);
                updateDistanceValue(viewModel);
                updatePortraitDirection(viewModel);
            } 
        }else {
        	directionImageView.setVisibility(GONE);
			directionTextView.setVisibility(GONE);
			mainDirectionView.setVisibility(GONE);
			viewContainer.setVisibility(View.GONE);
			distanceTextView.setVisibility(GONE);
			if (viewModel.isArrived){
				bibView.setVisibility(VISIBLE);
			}
			startingFinishingTextView.setVisibility(VISIBLE);
			// startingFinishingMessage is a string resource id that is resolved here.
			startingFinishingTextView.setText(getResources().getString(viewModel.startingFinishingMessage));
		}
	}
	
	private void updatePortraitMainDirection(final ManeuverViewModel viewModel){
		// Whitespace-only text counts as absent. For example, "  " trims to length 0, so the main
		// direction is hidden.
		if (viewModel.mainDirection != null && viewModel.mainDirection.trim().length() >= 1) {
            mainDirectionView.setText(viewModel.mainDirection.toUpperCase());
            mainDirectionView.setVisibility(VISIBLE);
            directionTextView.setMaxLines(1);
        } else {
            mainDirectionView.setVisibility(GONE);
        }
	}
	
	private void updateDistanceValue(final ManeuverViewModel viewModel){
	    // The distance is tested through toString, so any non-null value whose string form is not
	    // blank is formatted and shown.
	    if (viewModel.distance != null && viewModel.distance.toString().trim().length() >= 1) {
            distanceTextView.setText(stringFormatter.formatManeuverDistance(getContext(), viewModel));
            distanceTextView.setVisibility(VISIBLE);
        } else {
            distanceTextView.setVisibility(GONE);
        }
	}
	
	private void updatePortraitDirection(final ManeuverViewModel viewModel){
		if (viewModel.direction != null && viewModel.direction.trim().length() >= 1) {
            directionTextView.setVisibility(VISIBLE);
            directionTextView.setText(viewModel.direction);
        } else {
            directionTextView.setVisibility(GONE);
        }
	}
	
	private void updateForLandscapeMode(final ManeuverViewModel viewModel) {
		startingFinishingTextView.setVisibility(GONE);
		bibView.setVisibility(GONE);
		
		directionImageView.setVisibility(VISIBLE);
		mainDirectionView.setVisibility(VISIBLE);
		viewContainer.setVisibility(VISIBLE);
		directionLayout.setVisibility(VISIBLE);
        this.distanceTextView.setVisibility(View.VISIBLE);
		if (viewModel.isRunningState) {
		    if (viewModel.isArrived) {
		        showLandscapeArrivalViewOnly();
		        updateDistanceValue(viewModel);
		     }else{
                if (!viewModel.isActionState) {
                    viewContainer.setVisibility(View.GONE);
                    handleVisibility(false);
                    if (viewModel.directionImageId != 0) {
                        directionImageView.setImageResource(viewModel.directionImageId);
                        directionImageView.setVisibility(VISIBLE);
                    } else {
                        directionImageView.setVisibility(GONE);
                        // Unlike portrait, landscape shows the bib when a non-action state has no
                        // icon.
                        bibView.setVisibility(VISIBLE);
                    }
                } else {
                    directionImageView.setVisibility(GONE);
                    viewContainer.setVisibility(View.VISIBLE);
                    if (viewModel.shouldRefreshSchema) {
                        showSchemaView(viewModel);
                    }
                }
                updateDistanceValue(viewModel);
                updateLandscapeDirections(viewModel);
            } 
        }else {
        	directionImageView.setVisibility(GONE);
			mainDirectionView.setVisibility(GONE);
			viewContainer.setVisibility(View.GONE);
			// In landscape, directionLayout is hidden when not running and shown again only for
			// the arrived case below.
			directionLayout.setVisibility(GONE);
			distanceTextView.setVisibility(GONE);
			startingFinishingTextView.setVisibility(VISIBLE);
			if (viewModel.isArrived){
				directionLayout.setVisibility(VISIBLE);
				bibView.setVisibility(VISIBLE);
			}
			startingFinishingTextView.setText(getResources().getString(viewModel.startingFinishingMessage));
		}
	}

	private void showPortraitArrivalViewOnly() {
		directionImageView.setVisibility(GONE);
		directionTextView.setVisibility(GONE);
		mainDirectionView.setVisibility(GONE);
		viewContainer.setVisibility(View.GONE);
		distanceTextView.setVisibility(GONE);
		bibView.setVisibility(VISIBLE);
	}
	
	/**
	 * Unlike the portrait version, this keeps directionLayout visible and leaves directionTextView
	 * untouched.
	 */
	private void showLandscapeArrivalViewOnly() {
		directionImageView.setVisibility(GONE);
		mainDirectionView.setVisibility(GONE);
		viewContainer.setVisibility(View.GONE);
		distanceTextView.setVisibility(GONE);
		bibView.setVisibility(VISIBLE);
		directionLayout.setVisibility(VISIBLE);
	}
	
	private void updateLandscapeDirections(final ManeuverViewModel viewModel){
		String concatenationDirection = viewModel.direction;
		// This test uses > 1, while the other checks use >= 1, so a one-character main direction
		// is not prefixed. For example, "a1" and "Paris" give "A1 - Paris". Nothing is shown if
		// direction itself is blank.
		if (viewModel.mainDirection != null && viewModel.mainDirection.trim().length() > 1) {
			concatenationDirection = viewModel.mainDirection.toUpperCase() + " - " + concatenationDirection;
        }
		if (viewModel.direction != null && viewModel.direction.trim().length() >= 1) {
            mainDirectionView.setVisibility(VISIBLE);
            mainDirectionView.setText(concatenationDirection);
        } else {
            mainDirectionView.setVisibility(GONE);
        }
	}

	private void showSchemaView(final ManeuverViewModel viewModel) {
		addViewToContainer(onPredefinedAnnounce(viewModel.predefinedSchemaId));
	}

	/**
	 * Puts the view first in the container and removes any other child.
	 */
	private void addViewToContainer(final View view) {
		// The new view is inserted at index 0 and every later child is removed. With one old
		// schema present the count becomes 2, and removeViews(1, 1) drops the old one.
		viewContainer.addView(view, 0);
		if (viewContainer.getChildCount() > 1) {
			viewContainer.removeViews(1, viewContainer.getChildCount() - 1);
		}
	}

	private View onPredefinedAnnounce(final int schemaID) {
		// Passing true selects the 3D resource lookup in SchemaPredefineView.
		final SchemaPredefineView predefinedAnnounce = new SchemaPredefineView(getContext(), true);
		predefinedAnnounce.updateView(schemaID);
		return predefinedAnnounce;
	}
}
