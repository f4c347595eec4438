package com.telsavel.android.viamichelinmobile.widget;

import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link QuickAction} pop-up: an id, a title and an optional icon; tapping it closes
 * the pop-up unless it is sticky.
 */
public class ActionItem {

	private int actionId = -1;
	private String title;
	private Drawable icon;
	private boolean sticky;

	public ActionItem() {
	}

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	/** A sticky item leaves its pop-up open when it is tapped. */
	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isSticky() {
		return sticky;
	}
}
