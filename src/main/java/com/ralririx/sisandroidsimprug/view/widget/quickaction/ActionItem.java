/*
 * Data for one QuickAction entry: the id, title and icon given at construction, plus sticky,
 * selected and thumbnail settings.
 */
package com.ralririx.sisandroidsimprug.view.widget.quickaction;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction: an id reported on click, a title and an icon.
 */
public class ActionItem {
	private Drawable mIcon;
	private Bitmap mThumb;
	private String mTitle;
	private int mActionId = -1;
	private boolean mIsSelected;
	private boolean mIsSticky;

	public ActionItem(int actionId, String title, Drawable icon) {
		mActionId = actionId;
		mTitle = title;
		mIcon = icon;
	}

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	/**
	 * QuickAction reads the title and icon once, when the item is added, so a later change does
	 * not appear in a shown row.
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setActionId(int actionId) {
		mActionId = actionId;
	}

	public int getActionId() {
		return mActionId;
	}

	/**
	 * A sticky item leaves the popup open when it is clicked.
	 */
	public void setSticky(boolean sticky) {
		mIsSticky = sticky;
	}

	/**
	 * QuickAction checks this on every click of the item's row.
	 */
	public boolean isSticky() {
		return mIsSticky;
	}

	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setThumb(Bitmap thumb) {
		mThumb = thumb;
	}

	public Bitmap getThumb() {
		return mThumb;
	}
}
