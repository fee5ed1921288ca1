package com.ralririx.sisandroidsimprug.model;

import java.io.Serializable;

/**
 * Provides recent update data including menu item, title and detail information
 */
public class RecentUpdateData implements Serializable, Comparable<RecentUpdateData>
{


	private String mDate;
	private String mStudentID;
	private MenuItemData mMenuItemData;
	private String mTitle;
	private String mDetail;
	private String mPushID;
	
	
	public RecentUpdateData() {
	}
	
	public String getDate() {
		return mDate;
	}
	
	public void setDate(String date) {
		this.mDate = date;
	}
	
	public String getStudentID() {
		return mStudentID;
	}
	
	public void setStudentID(String studentID) {
		this.mStudentID = studentID;
	}
	
	public MenuItemData getMenuItemData() {
		return mMenuItemData;
	}
	
	public void setMenuItemData(MenuItemData menuItemData) {
		this.mMenuItemData = menuItemData;
	}

	public String getUpdated()
	{
		// An entry without a menu item shows a fixed new-version notice; otherwise the detail is
		// shown, which may be null.
		return mMenuItemData == null ? "New Version of Apps is available" : mDetail;
	}

	public String getPushID() {
		return mPushID;
	}

	public void setPushID(String pushID) {
		this.mPushID = pushID;
	}

	public String getTitle() {
		return mTitle;
	}


	public void setTitle(String title) {
		this.mTitle = title;
	}


	public String getDetail() {
		return mDetail;
	}


	public void setDetail(String detail) {
		this.mDetail = detail;
	}


	/**
	 * Compares both objects by module ID
	 */
	@Override
	public int compareTo(RecentUpdateData another) {
		// Orders by module ID ascending, and entries from the same module compare equal. An entry
		// without a menu item (an app update) counts as module ID 0, so those come first.
		int moduleID = getMenuItemData() == null ? 0 : getMenuItemData().getModuleID();
		int anotherModuleID = another.getMenuItemData() == null ? 0 : another.getMenuItemData().getModuleID();
		return moduleID == anotherModuleID ? 0 : moduleID > anotherModuleID ? 1 : -1;
	}

}
