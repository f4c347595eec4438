/*
 * Shows the rest panel of guidance: a continue or arrived-in line with the distance to the end of
 * the current maneuver, and for non-final maneuvers the upcoming vigilance text and icon. It
 * appears in REST state, or in VIGILANCE state when the maneuver's main direction is not valid for
 * that state, and is set GONE otherwise. The background is black in REST and the maneuver blue
 * otherwise. Each line joins a size-reduced message with an approximated distance spannable, and
 * null snapshots leave the view as it was.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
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
import com.garvetor.android.navigation.ui.utils.SpeedUtils;
import com.garvetor.android.navigation.ui.utils.VigilanceMessageUtils;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;

/**
 * Display a rest phase.
 */
public class RestView extends LinearLayout implements SnapshotListener<GuidanceSnapshot> {

	/**
	 * Relative sizes: 0.8 scales the message text, and 0.6 is passed with the distance to
	 * toSpannableString.
	 */
	static final float PERCENT_SIZE_TEXT = 0.8f;
	static final float PERCENT_SIZE_UNITY = 0.6f;
	protected SpeedUtils speedUtils = new SpeedUtils();
	private final TextView directionTextView;
	private final TextView distanceTextView;
	private final View vigilanceViewInfoContainer;
	private final ImageView directionImageView;
	private final TextView actionAfterTextView;
	DistanceApproximater distanceApproximater = new DistanceApproximater();
	private ManeuverBusiness maneuverBusiness = new ManeuverBusiness();


	public RestView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_rest_view, this, true);
		directionTextView = (TextView) findViewById(R.id.preanouncement_rest__text);
		distanceTextView = (TextView) findViewById(R.id.preanouncement_rest_continue_km);
		directionImageView = (ImageView) findViewById(R.id.preanouncement_rest_image);
		vigilanceViewInfoContainer = findViewById(R.id.preanouncement_layout_vigilance_information);
		actionAfterTextView = (TextView) findViewById(R.id.preanouncement_action_after_text);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	public void updateWithSnapshot(final GuidanceSnapshot guidanceSnapshot) {
		if(guidanceSnapshot != null)
		{
			if (shouldDisplayRestPhase(guidanceSnapshot)) {

				updateTitleContinueWithDistance(guidanceSnapshot);

				// The else branch can only mean VIGILANCE state, since shouldDisplayRestPhase
				// admits just REST or VIGILANCE.
				if (maneuverBusiness.isInState(guidanceSnapshot, ManeuverState.REST)) {
					setBackgroundResource(R.color.black);
				} else {
					setBackgroundResource(R.color.catalogui_blue_manoeuvre);
				}

				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	private boolean shouldDisplayRestPhase(final GuidanceSnapshot guidanceSnapshot) {
		// The second condition is VIGILANCE state whose maneuver has no valid main direction for
		// that state; a separate ManeuverBusiness instance does that check.
		return maneuverBusiness.isInState(guidanceSnapshot, ManeuverState.REST)
				|| (maneuverBusiness.isInState(guidanceSnapshot, ManeuverState.VIGILANCE) && !new ManeuverBusiness().isMainDirectionValidForManoeuvreState(ManeuverState.VIGILANCE, guidanceSnapshot.getManeuver()));

	}

	private void updateTitleContinueWithDistance(final GuidanceSnapshot guidanceSnapshot) {

		final Maneuver maneuver = guidanceSnapshot.getManeuver();


		// With no maneuver the texts keep their previous content while the panel is still shown.
		if (maneuver != null) {

			// The last maneuver shows the arrival distance without the vigilance block; any other
			// shows the continue distance plus vigilance info.
			if (guidanceSnapshot.isLastManoeuvre()) {
				vigilanceViewInfoContainer.setVisibility(GONE);
				updateRestViewWithArrivedInformation(guidanceSnapshot);

			} else {
				// Shown here first; updateRestViewWithNextVigilanceInstruction hides it again when
				// the maneuver has no vigilance data.
				vigilanceViewInfoContainer.setVisibility(VISIBLE);
				updateRestViewWithNextVigilanceInstruction(guidanceSnapshot);

			}

		}

	}

	private void updateRestViewWithArrivedInformation(GuidanceSnapshot guidanceSnapshot) {

		// Distance to the end of the current maneuver, approximated in the snapshot's unit.
		final SpannableString approximatedDistanceForPrint =
				distanceApproximater.getApproximatedDistanceForPrint(guidanceSnapshot.getDistanceToEndManoeuvre(),
						guidanceSnapshot.getDistanceUnit()).toSpannableString(PERCENT_SIZE_UNITY);
		// The result is the arrived-in message, a space, then the distance text.
		final CharSequence distanceText = formateCounter(getResources().getString(R.string.message_arrived_in), approximatedDistanceForPrint);

		distanceTextView.setText(distanceText);
	}

	private void updateRestViewWithNextVigilanceInstruction(GuidanceSnapshot guidanceSnapshot) {

		final SpannableString approximatedDistanceForPrint =
				distanceApproximater.getApproximatedDistanceForPrint(guidanceSnapshot.getDistanceToEndManoeuvre(),
						guidanceSnapshot.getDistanceUnit()).toSpannableString(PERCENT_SIZE_UNITY);
		final CharSequence counter = formateCounter(getResources().getString(R.string.message_continue), approximatedDistanceForPrint);
		distanceTextView.setText(counter);

		// getManeuver is non-null here because updateTitleContinueWithDistance checks it before
		// calling.
		final ManeuverVigilance maneuverVigilance = guidanceSnapshot.getManeuver().getManeuverVigilance();
		if (maneuverVigilance != null) {
			updateVigilanceMessage(maneuverVigilance);
			vigilanceViewInfoContainer.setVisibility(VISIBLE);
		} else {
			vigilanceViewInfoContainer.setVisibility(GONE);
		}
	}

	private CharSequence formateCounter(String message, SpannableString approximatedDistaneFormated) {

		final SpannableString spannableString = new SpannableString(message + " ");
		// Only the message characters get the 0.8 size and the appended space keeps normal size;
		// for a message of length 8 the span covers 0 to 8.
		spannableString.setSpan(new RelativeSizeSpan(PERCENT_SIZE_TEXT), 0, message.length(), 0);
		return TextUtils.concat(spannableString, approximatedDistaneFormated);
	}

	public void updateVigilanceMessage(final ManeuverVigilance maneuverVigilance) {
		final String text = maneuverVigilance.getText();

		// Non-empty text sits on the left with the follow-up text on the right; with no text the
		// follow-up is centered alone.
		if (text != null && text.length() > 0) {
			directionTextView.setText(text);
			directionTextView.setVisibility(VISIBLE);
			directionTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			actionAfterTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		} else {
			actionAfterTextView.setGravity(Gravity.CENTER);
			directionTextView.setVisibility(GONE);
		}

		// The icon is made visible first and hidden again below when no drawable matches the
		// vigilance type.
		directionImageView.setVisibility(VISIBLE);
		// Android resource ids are never 0, so 0 from this lookup means there is no icon for this
		// type.
		final int resourceId = VigilanceMessageUtils.findResourceId(maneuverVigilance.getType());
		//Check the presence of the resource.
		if (resourceId != 0) {
			directionImageView.setImageResource(resourceId);
		} else {
			directionImageView.setVisibility(GONE);
		}


	}

}
