/*
 * Holds one application version record (version, title, description, location and publish date),
 * filled through setters and read back unchanged through getters, with no checks or derived
 * values.
 */
package com.ralririx.sisandroidsimprug.model;

import java.util.Date;

/**
 * Represents Application Version Data received from Application Server
 */
public class ApplicationVersionData {
	
	/**
	 * Every field stays null until its setter runs.
	 */
	private String mVersion;
	private String mTitle;
	private String mDescription;
	private String mLocation;
	private Date mPublishDate;
	
	public void setVersion(String value)
	{
		mVersion = value;
	}
	
	public void setTitle(String value)
	{
		mTitle = value;
	}

	public void setDescription(String value)
	{
		mDescription = value;
	}

	public void setLocation(String value)
	{	
		mLocation = value;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show through
	 * getPublishDate.
	 */
	public void setPublishDate(Date value)
	{
		mPublishDate = value;
	}
	
	public String getVersion() {
		return mVersion;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getLocation() {
		return mLocation;
	}
	
	public Date getPublishDate() {
		return mPublishDate;
	}
	
	
}
