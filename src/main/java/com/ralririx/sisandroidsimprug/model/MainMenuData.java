package com.ralririx.sisandroidsimprug.model;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Provides main menu data including module item, category and icon information
 */
public class MainMenuData implements Serializable
{
	
	
	
	/**
	 * Hashtable of MenuItemData objects accessed by its Module Name.
	 */
	private Hashtable<String,MenuItemData> mHashMainMenu;
	
	/**
	 * List of ParentMenuItemData objects that will be displayed in Main Menu Page.
	 */
	private Vector<ParentMenuItemData> mListParentMenuItem;

	/**
	 * Constructor
	 */
	public MainMenuData(Vector<MenuItemData> listMainMenu)
	{
		// Every item goes into the lookup table, online or not; only online items reach the
		// displayed menu. Category ID 0 marks a top-level entry, and any other value is the module
		// ID of its parent.
		mHashMainMenu = new Hashtable<String,MenuItemData>();
		mListParentMenuItem = new Vector<ParentMenuItemData>();

		Vector<MenuItemData> listParentCategory = new Vector<MenuItemData>();
		Vector<MenuItemData> listChildCategory = new Vector<MenuItemData>();
		// Items sharing a module name overwrite each other in the table, so the last one wins. A
		// null module name throws NullPointerException.
		for(MenuItemData menuItemData : listMainMenu)
		{			
			//Puts each menu item into Hashtable for further use
			mHashMainMenu.put(menuItemData.getModuleName(), menuItemData);

			//only for valid menu item
			if(menuItemData.isOnline())
			{
				//if parent menu category, store in listParentCategory
				if(menuItemData.getModuleCategoryID() == 0)
				{
					listParentCategory.addElement(menuItemData);
				}
				else	//child menu category, store in listChildCategory
				{
					listChildCategory.addElement(menuItemData);
				}
			}
		}
		// Empties the caller's list, so the caller's Vector no longer holds the items after
		// construction.
		listMainMenu.clear();
		
		//Loop through the parent menu category
		int parentSize = listParentCategory.size();
		// The parent index is the position among online top-level items in input order;
		// getParentMenuIndex returns it later.
		for(int parentMenuIndex = 0;parentMenuIndex < parentSize;parentMenuIndex++)
		{
			MenuItemData parentMenuItemData = listParentCategory.elementAt(parentMenuIndex);
			Vector<String> listChildren = new Vector<String>();
			
			//find if any child menu category belongs to the parent menu category
			for(int childMenuIndex = 0,childSize = listChildCategory.size();childMenuIndex < childSize;)
			{
				MenuItemData childMenuItemData = listChildCategory.elementAt(childMenuIndex);
				if(childMenuItemData.getModuleCategoryID() == parentMenuItemData.getModuleID())
				{
					listChildren.addElement(childMenuItemData.getModuleName());
					// removeElement drops this element at childMenuIndex, so the index stays put
					// while the size shrinks. Each child joins at most one parent, and children
					// with no online parent are never shown.
					listChildCategory.removeElement(childMenuItemData);
					childSize--;
				}
				else
				{
					childMenuIndex++;
				}
			}
			
			//assign all found child menu category into list of parent menu category
			mListParentMenuItem.addElement(new ParentMenuItemData(parentMenuIndex, parentMenuItemData, listChildren));
		}
		
	}
	
	
	/**
	 * 
	 * @return List of ParentMenuItemData objects 
	 */
	public Vector<ParentMenuItemData> getParentMenuItemList()
	{
		return mListParentMenuItem;
	}
	
	/**
	 * 
	 * @return List of ParentMenuItemData names that will be displayed in Main Menu Page
	 */
	public Vector<String> getParentMenuNameList()
	{
		Vector<String> listMainMenuName = new Vector<String>();
		
		for(ParentMenuItemData mainMenuData : mListParentMenuItem)
		{
			listMainMenuName.add(mainMenuData.getModuleName());
		}
		
		return listMainMenuName;
	}
	
	/**
	 * 
	 * @return List of ParentMenuItemData icon names that will be displayed in Main Menu Page
	 */
	public Vector<String> getParentMenuIconNameList()
	{
		Vector<String> listIconName = new Vector<String>();

		for(ParentMenuItemData mainMenuData : mListParentMenuItem)
		{
			listIconName.add(mainMenuData.getIconName());
		}

		return listIconName;
	}
	
	/**
	 * get ParentMenuItemData based on its index
	 * @param index 	position of ParentMenuItemData
	 */
	public ParentMenuItemData getParentMenuItem(int index)
	{
		ParentMenuItemData data = null;
		
		try
		{
			// An out-of-range index, negative or too large, returns null instead of throwing.
			data = mListParentMenuItem.elementAt(index);
		}
		catch(ArrayIndexOutOfBoundsException ex)
		{
			return null;
		}
		
		return data;
	}
	
	/**
	 * 
	 * @return number of displayed ParentMenuItemData objects in Main Menu Page
	 */
	public int getParentMenuCount()
	{
		return mListParentMenuItem.size();
	}
	
	/**
	 * check if the Hashtable contains a certain MenuItemData object by its Module name
	 * @param moduleName 	string sequence of module's name
	 */
	public boolean contains(String moduleName)
	{
		// Tries the name as given, then all lower case, then all upper case, so mixed-case keys
		// are found only on an exact match. A null name throws.
		return (mHashMainMenu.containsKey(moduleName)
				|| mHashMainMenu.containsKey(moduleName.toLowerCase())
				|| mHashMainMenu.containsKey(moduleName.toUpperCase())
				);
	}
	
	/**
	 * check if the Hashtable contains a certain MenuItemData object by its Module ID
	 * @param moduleID	ID of module
	 */
	public boolean contains(int moduleID)
	{
		// Linear scan over every item, offline ones included.
		Enumeration<MenuItemData> e = mHashMainMenu.elements();
		while(e.hasMoreElements())
		{
			if(moduleID == e.nextElement().getModuleID())
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @return the selected MenuItemData object from Hashtable
	 */
	public MenuItemData getModuleData(String moduleName)
	{
		// Exact, case-sensitive lookup, unlike contains(String).
		return mHashMainMenu.get(moduleName);
	}
	
	/**
	 * 
	 * @return the selected MenuItemData object from Hashtable
	 */
	public MenuItemData getModuleData(int moduleID)
	{
		// If several items share an ID, the first one in Hashtable order is returned, and that
		// order is unspecified.
		Enumeration<MenuItemData> e = mHashMainMenu.elements();
		while(e.hasMoreElements())
		{
			MenuItemData moduleData = e.nextElement(); 
			if(moduleID == moduleData.getModuleID())
			{
				return moduleData;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @return Hashtable of Module Data or Menu Item Data
	 */
	public Hashtable<String,MenuItemData> getModuleList()
	{
		// Returns the live table, so changes made through it affect every lookup here.
		return mHashMainMenu;
	}
	
	/**
	 * get index of the ParentMenuItem that is or contains the given module,
	 * 0 if none is found
	 * @param moduleName display name of module
	 */
	public int getParentMenuIndex(String moduleName)
	{
		for(ParentMenuItemData parentMenuData : mListParentMenuItem)
		{
			// Parent names match ignoring case, but child names must match exactly. No match
			// returns 0, which is also the first parent's index.
			if(parentMenuData.getModuleName().equalsIgnoreCase(moduleName))
			{
				return parentMenuData.getIndex();
			}
			
			Vector<String> listChildMenu = parentMenuData.getChildMenuItemList();
			Iterator<String> childIterator = listChildMenu.iterator();
			while(childIterator.hasNext())
			{
				String childModuleName = childIterator.next();
				
				if(moduleName.equals(childModuleName))
				{
					return parentMenuData.getIndex();
				}
			}

		}
		return 0;
	}
	
	
	
}
