package com.telsavel.android.viamichelinmobile.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsavel.android.viamichelinmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pop-up shown beside a view (a bubble over a button), listing its action items side by side
 * (horizontal) or one under the other (vertical). It stays until dismissed or until a non-sticky
 * item is tapped.
 */
public class QuickAction {

	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private final Context context;
	private final Orientation orientation;
	private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private PopupWindow window;

	public QuickAction(Context context) {
		this(context, Orientation.HORIZONTAL);
	}

	public QuickAction(Context context, Orientation orientation) {
		this.context = context;
		this.orientation = orientation;
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}

	public void show(View anchor) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(orientation == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		content.setBackgroundColor(context.getResources().getColor(R.color.quick_action_background));
		int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
		for (final ActionItem item : actionItems) {
			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setTextColor(context.getResources().getColor(android.R.color.white));
			title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			title.setPadding(padding, padding, padding, padding);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!item.isSticky()) {
						dismiss();
					}
				}
			});
			content.addView(title);
		}
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// above the anchor, centred on it
		int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
		int y = location[1] - content.getMeasuredHeight();
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(y, 0));
	}

	public void dismiss() {
		if (window != null) {
			window.dismiss();
		}
	}
}
