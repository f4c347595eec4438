/*
 * Shows the vigilance announcement for the upcoming maneuver: remaining distance, an optional
 * message and pictogram, and the main direction name. Guidance snapshots arrive through
 * updateWithSnapshot, which decides whether the panel is shown at all. When it is shown, that
 * method refreshes distance, message, picto and direction in that order. ManeuverBusiness supplies
 * both the state checks and the direction name, so nothing is kept between snapshots except what
 * the child views display.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverVigilance;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.utils.VigilanceMessageUtils;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

public class VigilanceView extends LinearLayout implements SnapshotListener<GuidanceSnapshot> {

	private final ImageView directionImageView;
	private final TextView distanceTextView;
	private final TextView directionTextView;

	private final MainDirectionView mainDirectionView;
	DistanceApproximater distanceApproximater = new DistanceApproximater();

    private ManeuverBusiness maneuverBusiness = new ManeuverBusiness();

	public VigilanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_vigilance_view, this, true);
		distanceTextView = (TextView) findViewById(R.id.preanouncement_direction_km);
		directionTextView = (TextView) findViewById(R.id.preanouncement_direction_text);
		directionImageView = (ImageView) findViewById(R.id.preanouncement_direction_image);
		mainDirectionView = (MainDirectionView) findViewById(R.id.maindirectionView);

        setOrientation(LinearLayout.VERTICAL);
		// The background starts in one color, and updateVigilanceWithSnapshot switches it to the
		// maneuver color once a maneuver has been shown.
		setBackgroundColor(getResources().getColor(R.color.catalogui_blue_michelin));
	}

	@Override
	public void updateWithSnapshot(GuidanceSnapshot itiGuidanceSnapshot) {
		// A null snapshot is ignored, leaving the panel as it was, visibility included.
		if (itiGuidanceSnapshot != null) {
			/* Display infos only when in VIGILANCE phase */
			if (shouldDisplayVigilancePhase(itiGuidanceSnapshot)) {
				setVisibility(VISIBLE);
				updateVigilanceWithSnapshot(itiGuidanceSnapshot);
				// The child reports the visibility it would take. GONE is turned into INVISIBLE so
				// the direction area keeps its space instead of collapsing.
				int visibility = mainDirectionView.updateDirectionName(maneuverBusiness.getMainDirectionName(itiGuidanceSnapshot));
				if (visibility == View.GONE) {
					mainDirectionView.setVisibility(View.INVISIBLE);
				} else {
					mainDirectionView.setVisibility(View.VISIBLE);
				}
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Both conditions must hold: the maneuver is in the VIGILANCE state, and its main direction is
	 * accepted for that state. Otherwise the whole panel is set to GONE.
	 */
	private boolean shouldDisplayVigilancePhase(GuidanceSnapshot itiGuidanceSnapshot) {
		return maneuverBusiness.isInState(itiGuidanceSnapshot, ManeuverState.VIGILANCE) &&
                maneuverBusiness.isMainDirectionValidForManoeuvreState(ManeuverState.VIGILANCE, itiGuidanceSnapshot.getManeuver());
	}

	public void updateVigilanceWithSnapshot(GuidanceSnapshot snapshot) {
		Maneuver maneuver = snapshot.getManeuver();
		// Without a maneuver nothing is touched, so the previous distance, message and background
		// stay on screen.
		if (maneuver != null) {
			// Vigilance View
			ApproximatedDistance distanceForPrint = distanceApproximater.getApproximatedDistanceForPrint(snapshot.getDistanceToEndManoeuvre(), snapshot.getDistanceUnit());
			distanceTextView.setText(distanceForPrint.toSpannableString(0.6f));
			ManeuverVigilance maneuverVigilance = maneuver.getManeuverVigilance();
			updateVigilaneViewDirectionNameAndPicto(maneuverVigilance);
			setBackgroundColor(getResources().getColor(R.color.catalogui_blue_manoeuvre));
		}
	}

	public void updateVigilaneViewDirectionNameAndPicto(ManeuverVigilance vigilanceMessage) {
		String message = vigilanceMessage.getText();
		// A null or empty message hides the text and centres the distance alone. With a message,
		// the text is aligned left and the distance right.
		if (message == null || message.length() == 0) {
			directionTextView.setVisibility(GONE);
			distanceTextView.setGravity(Gravity.CENTER);
		} else {
			directionTextView.setText(message);
			directionTextView.setVisibility(VISIBLE);
			directionTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			distanceTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		}

		int imageId = VigilanceMessageUtils.findResourceId(vigilanceMessage.getType());
		// A resource id of 0 means the type has no pictogram, so the image is hidden rather than
		// left showing an earlier one.
		if (imageId != 0) {
			directionImageView.setImageResource(imageId);
			directionImageView.setVisibility(View.VISIBLE);
		} else {
			directionImageView.setVisibility(View.GONE);
		}
	}

}
