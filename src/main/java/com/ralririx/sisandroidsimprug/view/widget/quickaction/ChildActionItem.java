package com.ralririx.sisandroidsimprug.view.widget.quickaction;

import android.graphics.Bitmap;

public class ChildActionItem extends ActionItem {

	private String mTitle;
	private Bitmap mThumb;
	private Bitmap mPhoto;
	/**
	 * -1 until a constructor or setActionId sets it.
	 */
	private int mActionID = -1;
	private boolean mIsSticky;
	private boolean mIsSelected;

	public ChildActionItem() {
		super(-1, null, null);
	}

	public ChildActionItem(int actionId, String title, Bitmap icon) {
		super(actionId, title);
		// ActionItem keeps the id and title in its own fields, which the overrides below never
		// read, so they are stored here as well.
		this.mActionID = actionId;
		this.mTitle = title;
		// The icon is stored as the photo, not the thumb. getThumb returns only what setThumb
		// stored.
		this.mPhoto = icon;
	}

	public ChildActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ChildActionItem(Bitmap icon) {
		this(-1, null, icon);
	}

	public ChildActionItem(int actionId, Bitmap icon) {
		this(actionId, null, icon);
	}

	/**
	 * Set action title
	 * 
	 * @param title
	 *            action title
	 */
	@Override
	public void setTitle(String title) {
		// Title, id, sticky, selected and thumb live in this class's own fields. These overrides
		// never read or write ActionItem's copies.
		this.mTitle = title;
	}

	/**
	 * Get action title
	 * 
	 * @return action title
	 */
	@Override
	public String getTitle() {
		return this.mTitle;
	}

	/**
	 * Set action photo
	 * 
	 * @param icon
	 *            {@link Bitmap} action photo
	 */
	public void setPhoto(Bitmap icon) {
		this.mPhoto = icon;
	}

	/**
	 * Get action photo
	 * 
	 * @return action photo
	 */
	public Bitmap getPhoto() {
		return this.mPhoto;
	}

	/**
	 * Store the action id related to the quick action
	 * 
	 * @param actionId
	 *            Action id for this action
	 */
	@Override
	public void setActionId(int actionId) {
		this.mActionID = actionId;
	}

	/**
	 * Get action id for this action
	 * 
	 * @return Action id for this action
	 */
	@Override
	public int getActionId() {
		return this.mActionID;
	}

	/**
	 * Set sticky status of this action
	 * 
	 * @param sticky
	 *            New sticky status
	 */
	@Override
	public void setSticky(boolean sticky) {
		this.mIsSticky = sticky;
	}

	/**
	 * Get sticky of this action
	 */
	@Override
	public boolean isSticky() {
		return this.mIsSticky;
	}

	/**
	 * Set selected status for this action
	 * 
	 * @param selected
	 *            New selected status
	 */
	@Override
	public void setSelected(boolean selected) {
		this.mIsSelected = selected;
	}

	/**
	 * Get selected status for this action
	 */
	@Override
	public boolean isSelected() {
		return this.mIsSelected;
	}

	/**
	 * Set thumb bitmap
	 * 
	 * @param thumb
	 *            {@link Bitmap}
	 */
	@Override
	public void setThumb(Bitmap thumb) {
		this.mThumb = thumb;
	}

	/**
	 * Get action thumb
	 * 
	 * @return Action thumb
	 */
	@Override
	public Bitmap getThumb() {
		return this.mThumb;
	}
}
