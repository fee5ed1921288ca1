package com.ralririx.sisandroidsimprug.model;

import java.io.Serializable;

/**
 * Provides Menu Item Data
 */
public class MenuItemData implements Serializable
{
	
	
	/**
	 * The order of menu item in its parent category
	 */
	private int mOrderNumber;
	
	/**
	 * The ID of the module
	 */
	private int mModuleId;
	
	/**
	 * The Name of the module
	 */
	private String mModuleName;
	
	/**
	 * The ID of the parent category of the module
	 */
	private int mModuleCategoryId;
	
	/**
	 * The Name of the parent category of the module
	 */
	private String mModuleCategoryName;
	
	/**
	 * The description of the module item
	 */
	private String mDescription;
	
	/**
	 * The destination link of the Menu Item
	 */
	private String mLink;
	
	/**
	 * The name of the icon
	 */
	private String mIcon;
	
	/**
	 * The status of the module
	 */
	private boolean mIsOnline;
	

	/**
	 * 
	 * @param value
	 */
	public void setModuleID(int value)
	{
		mModuleId = value;
	}
	
	
	/**
	 * 
	 * @param value
	 */
	public void setModuleName(String value)
	{
		// The module name is the key in MainMenuData's table, so it must be non-null, and
		// duplicates replace each other there.
		mModuleName = value;
	}
	
	
	/**
	 * 
	 * @param value
	 */
	public void setModuleCategoryID(int value)
	{
		// 0 marks a top-level menu entry. Any other value must equal the module ID of the parent
		// entry for MainMenuData to group this item under it.
		mModuleCategoryId = value;
	}
	
	
	/**
	 * 
	 * @param value
	 */
	public void setModuleCategoryName(String value)
	{
		mModuleCategoryName = value;
	}


	/**
	 * 
	 * @param value
	 */
	public void setDescription(String value)
	{
		mDescription = value;
	}
	
	/**
	 * 
	 * @param value
	 */
	public void setOrderNumber(int value)
	{
		mOrderNumber = value;
	}

	/**
	 * 
	 * @param value
	 */
	public void setLink(String value)
	{
		mLink = value;
	}

	/**
	 * 
	 * @param value
	 */
	public void setIcon(String value)
	{
		// ParentMenuItemData appends this name to a fixed folder to build the icon URL.
		mIcon = value;
	}

	/**
	 * 
	 * @param value
	 */
	public void setOnline(boolean value)
	{
		// Only online items appear in the main menu; offline items can still be looked up by name
		// or ID.
		mIsOnline = value;
	}
	
	
	/**
	 * 
	 * @return module's ID 
	 */
	public int getModuleID()
	{
		return mModuleId;
	}
	
	
	/**
	 * 
	 * @return module's display name
	 */
	public String getModuleName()
	{
		return mModuleName;
	}
	
	
	/**
	 * 
	 * @return parent module category's ID 
	 */
	public int getModuleCategoryID()
	{
		return mModuleCategoryId;
	}
	
	
	/**
	 * 
	 * @return parent module category's name
	 */
	public String getModuleCategoryName()
	{
		return mModuleCategoryName;
	}

	
	/**
	 * 
	 * @return module's description
	 */
	public String getDescription()
	{
		return mDescription;
	}

	
	/**
	 * 
	 * @return module's order number in its parent category
	 */
	public int getOrderNumber()
	{
		return mOrderNumber;
	}


	/**
	 * 
	 * @return module's link URL
	 */
	public String getLink()
	{
		return mLink;
	}

	
	/**
	 * 
	 * @return module's icon name
	 */
	public String getIcon()
	{
		return mIcon;
	}


	/**
	 * 
	 * @return module's status in server
	 */
	public boolean isOnline()
	{
		return mIsOnline;
	}

}
