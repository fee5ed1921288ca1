package com.ralririx.sisandroidsimprug.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Provides Module Group Data
 */
public class ModuleGroupData implements Serializable
{

	
	/**
	 * List of module's page keys
	 */
	private Vector<Long> mListModulePageKey;
	
	public ModuleGroupData()
	{
		mListModulePageKey = new Vector<Long>();
	}
	
	
	/**
	 * Check if page is Cached
	 * @param modulePageKey page key
	 * @return boolean
	 */
	public boolean isPageCached(Long modulePageKey)
	{
		// Every method locks the list itself, the same monitor Vector's own methods use. This
		// keeps the check-then-change steps below from interleaving.
		synchronized(mListModulePageKey)
		{
			return mListModulePageKey.contains(modulePageKey);
		}
	}
	
	
	/**
	 * @param modulePageKey
	 */
	public void addPage(Long modulePageKey)
	{
		synchronized(mListModulePageKey)
		{
			// Keeps keys unique; adding a key that is already present does nothing.
			if(!mListModulePageKey.contains(modulePageKey))
			{
				mListModulePageKey.addElement(modulePageKey);
			}
		}
	}
	
	
	/**
	 * @param modulePageKey
	 */
	public void removePage(Long modulePageKey)
	{
		synchronized(mListModulePageKey)
		{
			if(mListModulePageKey.contains(modulePageKey))
			{
				mListModulePageKey.removeElement(modulePageKey);
			}
		}
	}
	
	
	/**
	 * get list of Module Page Keys
	 * @return Vector object of Module Page keys
	 */
	public Vector<Long> getListModulePageKeys()
	{
		synchronized(mListModulePageKey)
		{
			// Returns the live list, so callers iterating it should hold its monitor.
			return mListModulePageKey;
		}
	}


}
