/*
 * Shows the current maneuver while guidance is in ACTION state: a main direction name, an
 * announcement text and a drawing in a container that keeps one child, either a polyline surface
 * or a predefined schema view. updateWithSnapshot stores each snapshot, hides the panel outside
 * ACTION state and rebuilds the drawing only when the maneuver instance changes. Visibility
 * changes feed back into this: hiding clears the container and forgets the maneuver, and showing
 * again replays the stored snapshot so the drawing is rebuilt.
 */
package com.garvetor.android.navigation.ui.guidance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvetor.android.navigation.core.business.ManeuverBusiness;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.ManeuverState;
import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.common.SnapshotListener;
import com.garvetor.android.navigation.ui.utils.GuidanceSchemaUtils;

import hugo.weaving.DebugLog;

public class ActionView extends LinearLayout implements SnapshotListener<GuidanceSnapshot> {
	private final MainDirectionView directionView;
	private final FrameLayout viewContainer;
	private final TextView actionText;
	/**
	 * Reference main-path width that PolyLineDrawWorker divides by to scale adjacent strokes: with
	 * a main width of 36, an importance of 9 gives 36 / 18 * 9 = 18.
	 */
	public static final int MAIN_PATH_WIDTH_REF = 18;
	/**
	 * Instance of the maneuver currently drawn; null forces the next ACTION snapshot to rebuild
	 * the drawing.
	 */
	private Maneuver previousManeuver = null;
	/**
	 * Last snapshot received, replayed when the view becomes visible again.
	 */
	private GuidanceSnapshot previousGuidanceSnapshot;

	private ManeuverBusiness maneuverBusiness = new ManeuverBusiness();

	public ActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.action_announcement, this, true);
		directionView = (MainDirectionView) findViewById(R.id.maindirectionView);
		viewContainer = (FrameLayout) findViewById(R.id.view_container);
		actionText = (TextView) findViewById(R.id.action_text);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// viewContainer is assigned only in the constructor after inflation, so callbacks that
		// arrive before then are skipped.
		if (viewContainer != null) {// => the view is ready
			handleVisibility(visibility == View.VISIBLE);
		}
	}

	private void handleVisibility(boolean isViewVisible) {
		// Hiding drops the drawing and forgets the maneuver, so the replay on the way back to
		// VISIBLE redraws into an empty container.
		if (!isViewVisible) {
			previousManeuver = null;
			clearViewContainer();
		} else {
			if (previousGuidanceSnapshot != null) {
				updateWithSnapshot(previousGuidanceSnapshot);
			}
		}
	}

	private void clearViewContainer() {
		viewContainer.removeAllViews();
	}

	@Override
	public void updateWithSnapshot(final GuidanceSnapshot guidanceSnapshot) {
		previousGuidanceSnapshot = guidanceSnapshot;
		// Outside ACTION state the panel is hidden, which through onVisibilityChanged also clears
		// the container.
		if (!maneuverBusiness.isInState(guidanceSnapshot, ManeuverState.ACTION)) {
			setVisibility(View.INVISIBLE);
		} else {

			updateRoadName(guidanceSnapshot);
			final Maneuver manoeuvre = guidanceSnapshot.getManeuver();

			// Reference comparison: a distinct Maneuver instance triggers a redraw even if it
			// holds the same data.
			if (previousManeuver != manoeuvre) {

				previousManeuver = manoeuvre;
				if (shouldDrawPolyline(manoeuvre)) {
					actionText.setText(manoeuvre.getAnnouncement());
				    onPolylinePhaseAnnounce(manoeuvre);
				} else {
					onPredefinedAnnounce(manoeuvre);
				}
			}
			// Made visible after the drawing is added; if the view was hidden, the visibility
			// callback replays the stored snapshot, finds the same maneuver and does not redraw.
			setVisibility(View.VISIBLE);
		}

	}

	private void updateRoadName(final GuidanceSnapshot guidanceSnapshot) {
		// The direction view only sets its text; the visibility it returns is applied here, and
		// anything other than VISIBLE becomes GONE so the row takes no space.
		final int visibility = directionView.updateDirectionName(maneuverBusiness
				.getMainDirectionName(guidanceSnapshot));
		if (visibility == View.VISIBLE) {
			directionView.setVisibility(View.VISIBLE);
		} else {
			directionView.setVisibility(View.GONE);
		}
		
		Maneuver maneuver = guidanceSnapshot.getManeuver();
        String annoucement = maneuver.getAnnouncement();
            // A null or whitespace-only announcement hides the action text instead of showing an
            // empty line.
            if (annoucement != null && !annoucement.trim().isEmpty()) {
                actionText.setText(annoucement);
                actionText.setVisibility(View.VISIBLE);
            } else {
                actionText.setVisibility(View.GONE);
            }
	}

	private boolean shouldDrawPolyline(final Maneuver manoeuvre) {
		// The polyline is chosen when the predefined schema value is -1 or GuidanceSchemaUtils
		// maps it to resource id 223; any other value uses the predefined schema view.
		final int predefinedSchemaValue = manoeuvre.getPredefinedSchemaId().getValue();
		return (predefinedSchemaValue == -1 ||
				GuidanceSchemaUtils.findResourceId(predefinedSchemaValue) == 223);
	}

	private void onPolylinePhaseAnnounce(final Maneuver manoeuvre) {
		// A new surface view per maneuver; it draws once its surface exists.
		final PolylineSurfaceView polylineView = new PolylineSurfaceView(getContext());
		polylineView.updateView(manoeuvre);
		addViewToContainer(polylineView);
	}

	public void onPredefinedAnnounce(final Maneuver manoeuvre) {
		final SchemaPredefiniView predefiniView = new SchemaPredefiniView(getContext());
		predefiniView.updateView(manoeuvre);
		addViewToContainer(predefiniView);

	}

	private void addViewToContainer(final View view) {
		// The newest view goes to index 0 and every later child is removed, so the container holds
		// one view: with an old drawing present the count becomes 2 and removeViews(1, 1) drops
		// the old one.
		viewContainer.addView(view, 0);
		if (viewContainer.getChildCount() > 1) {
			viewContainer.removeViews(1, viewContainer.getChildCount() - 1);
		}
	}

	@DebugLog
	public void hideSurfaceView() {
		// Acts on the current drawing at index 0; an empty container makes this a no-op.
		final View view = viewContainer.getChildAt(0);
		if (null != view) {
			view.setVisibility(View.GONE);
		}
	}

	@DebugLog
	public void showSurfaceView() {
		// Counterpart of hideSurfaceView for the same child.
		final View view = viewContainer.getChildAt(0);
		if (null != view) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
