package com.ralririx.sisandroidsimprug.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Provides parent menu item data including module item, category and icon information
 */
public class ParentMenuItemData implements Serializable
{

	
	/**
	 * The order of menu item in parent category
	 */
	private int mIndex;
	
	/**
	 * The Name of the menu category
	 */
	private String mMenuName;
	
	/**
	 * The Name of the menu icon
	 */
	private String mIconName;
	
	/**
	 * The URL of the menu icon
	 */
	private String mIconURL;
	
	/**
	 * The list of children menu item under selected parent category
	 */
	private Vector<String> mListChildMenuItem;
	

	/**
	 * 
	 * @return parent category menu's order number
	 */
	public int getIndex()
	{
		// This is the position among displayed parent entries as assigned by MainMenuData, not the
		// item's order number.
		return mIndex;
	}
	
	
	/**
	 * 
	 * @return parent category menu's display name
	 */
	public String getModuleName()
	{
		return mMenuName;
	}
	
	
	/**
	 * 
	 * @return parent category menu's icon name
	 */
	public String getIconName()
	{
		return mIconName;
	}

	
	/**
	 * 
	 * @return parent category menu's icon URL in server
	 */
	public String getIconURL()
	{
		return mIconURL;
	}

	
	/**
	 * 
	 * @return list of module item under selected parent menu category
	 */
	public Vector<String> getChildMenuItemList()
	{
		return mListChildMenuItem;
	}

	
	/**
	 * 
	 * @return number of children menu under parent category menu
	 */
	public int getChildMenuItemCount()
	{
		return mListChildMenuItem.size();
	}

	/**
	 * Constructor
	 * @param index 		order of parentmenu category
	 * @param menuName 		parent category menu name
	 * @param listChildMenuItem child menu items under parent category menu
	 */
	public ParentMenuItemData(int index,String menuName,Vector<String> listChildMenuItem)
	{
		mIndex = index;
		mMenuName = menuName;
		
		// Entries built from a name alone get empty strings, never null, for icon name and URL.
		mIconName = "";
		mIconURL = "";
		// Keeps the caller's Vector itself, so later changes to it show up here.
		mListChildMenuItem = listChildMenuItem;
	}
	
	/**
	 * Constructor
	 * @param index 		order of parentmenu category
	 * @param menu 			parent category menu item
	 * @param listChildMenuItem list of child menu items under parent category menu
	 */
	public ParentMenuItemData(int index,MenuItemData menu,Vector<String> listChildMenuItem)
	{
		mIndex = index;
		mMenuName = menu.getModuleName();
		mIconName = menu.getIcon();
		// The icon URL is the fixed server folder plus the icon name. A null icon name yields a
		// URL ending in "null".
		mIconURL = "http://school.example/mobileweb/images/iconmenu3D/" + mIconName;
		mListChildMenuItem = listChildMenuItem;
	}

}
