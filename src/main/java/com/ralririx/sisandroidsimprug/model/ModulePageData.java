package com.ralririx.sisandroidsimprug.model;

import com.ralririx.sisandroidsimprug.model.utils.ModuleUtils;

import java.io.Serializable;
import java.net.URI;

/**
 * Provides Module Page data including online URL and cached location
 */
public class ModulePageData implements Serializable
{

	
	/**
	 * The Name of the module
	 */
	private String mModuleName;
	
	/**
	 * Index of user who accessed the module page
	 */
	private int mUserIndex;
	
	/**
	 * The Online URL of the module item
	 */
	private String mOnlineURL;
	
	/**
	 * The Cached URI of the module item
	 */
	private String mCachedURI;
	
	/**
	 * The Last updated date of the module item in server
	 */
	private String mLastUpdated;
	
	/**
	 * The status of the cached module page
	 */
	private boolean mIsCached;
	
	
	/**
	 * 
	 * @return user's index which accessed the Module Page
	 */
	public int getUserIndex()
	{
		return mUserIndex;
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
	 * @return module page's URL in server
	 */
	public String getOnlineURL()
	{
		return mOnlineURL;
	}

	
	/**
	 * 
	 * @return module page's last updated date
	 */
	public String getLastUpdated()
	{
		return mLastUpdated;
	}

	
	/**
	 * check whether page already cached
	 * @return boolean
	 */
	public boolean isCached()
	{
		return mIsCached;
	}
	
	
	/**
	 * Constructor
	 * @param moduleName 	name of module
	 * @param userIndex 	index of the user accessing the page
	 * @param onlineURL 	module's URL
	 * @param cachedURL 	module's cached file URL
	 * @param lastUpdated 	last updated date of the page
	 */
	public ModulePageData(String moduleName,int userIndex,URI onlineURL,URI cachedURL,String lastUpdated)
	{
		
		mModuleName = moduleName;

		mUserIndex = userIndex;
		// Both URIs are kept as strings; a null URI throws NullPointerException here.
		mOnlineURL = onlineURL.toString();

		mCachedURI = cachedURL.toString();

		//set the last modification date of cached page
		mLastUpdated = lastUpdated;
		

		//Page is marked as cached on creation
		mIsCached = true;

	}
	
	
	/**
	 * Set cache status
	 * @param isCached boolean value
	 */
	public void setCached(boolean isCached)
	{
		mIsCached = isCached;
	}
	
	
	/**
	 * Set last updated date
	 * @param lastUpdated date sequence string
	 */
	public void setLastUpdated(String lastUpdated)
	{
		mLastUpdated = lastUpdated;
	}


	/**
	 * 
	 * @return module's cached URI
	 */
	public URI getCachedURI()
	{
		String cachedURL = mCachedURI;

		URI uri = null;
		try {
			// Returns null instead of throwing if the stored string is not a valid URI.
			uri = URI.create(cachedURL);
		} catch (Exception e) {
		}
		return uri;
	}
	
	
	/**
	 * 
	 * @return module's cached directory
	 */
	public URI getCachedDirectory()
	{
		String cachedURL = mCachedURI; 

		URI uri = null;
		try {
			// Keeps everything up to and including the last slash: a/b/page.html gives a/b/. An
			// invalid result returns null.
			uri = URI.create(cachedURL.substring(0, cachedURL.lastIndexOf('/') + 1));
		} catch (Exception e) {
		}
		return uri;
	}

	/**
	 * 
	 * @return module's cached file name
	 */
	public String getCachedFileName()
	{
		String cachedURL = mCachedURI; 
		
		// Takes the part after the last slash: a/b/page.html gives page.html. With no slash, the
		// whole string is returned.
		return cachedURL.substring(cachedURL.lastIndexOf('/') + 1);
	}
	
	private URI createOnlineURI(URI onlineURI)
	{
		return ModuleUtils.getSortedLowerCaseURL(onlineURI);
	}


}
