package com.ralririx.sisandroidsimprug.model;

/**
 * Provides Task data
 */
public abstract class Task implements Runnable
{

	
	/**
	 * Flag indicating whether failed task should be retried or not
	 */
	private boolean mShouldRetry = false;

	/**
	 * 
	 * @param retry
	 */
	public void setRetry(boolean retry)
	{
		// The flag starts false and changes only through this setter.
		mShouldRetry = retry;
	}


	/**
	 * 
	 * @return whether failed task should be retried
	 */
	public boolean isRetry()
	{
		return mShouldRetry;
	}

	/**
	 * Retrieves Task ID from implementing class
	 * @return String Task ID
	 */
	public abstract String getTaskID();

}
