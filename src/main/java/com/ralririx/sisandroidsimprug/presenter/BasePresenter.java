package com.ralririx.sisandroidsimprug.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;

/**
 * Every helper here casts mContext to Activity, so presenters must be built with an Activity
 * context or the calls throw ClassCastException.
 */
public class BasePresenter 
{
	protected Context mContext;
	
	protected BasePresenter(Context context)
	{
		mContext = context;
	}
	
	public Activity getActivity()
	{
		return (Activity)mContext;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Method to run runnable on UI Thread
	 * @param run runnable
	 */
	public void runOnUiThread(Runnable run)
	{
		// This can be called from any thread: Activity.runOnUiThread runs the runnable at once on
		// the UI thread and otherwise posts it.
		getActivity().runOnUiThread(run);
	}
	
	/**
	 * Method to show a toast message to user
	 * @param message message to be shown
	 */
	public void toastMsg(final String message)
	{
		// The toast is wrapped so that background threads, such as the update and feedback
		// threads, can call this.
		Runnable toastRun = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();				
			}
		};
		runOnUiThread(toastRun);
	}
	
	/**
	 * Helper method to add new log
	 * @param TAG tag of the log source
	 * @param type type of log
	 * @param message message to be logged
	 */
	public void addLog(String TAG, String type, String message)
	{
		LoggerPersistence.getInstance().addLog(TAG, type, message);
	}
	
	/**
	 * Helper method to start an activity
	 * @param to activity destination
	 * @param finish is the from activity need to be finished to end the activity lifecycle
	 */
	public void startActivity(Class to, boolean finish)
	{
		Intent start = new Intent(mContext, to);
		startActivity(start, finish);
	}
	
	/**
	 * Helper method to start an activity based on existing intent
	 * @param intent intent of the start data
	 * @param finish is the from activity need to be finished to end the activity lifecycle
	 */
	public void startActivity(final Intent intent, final boolean finish)
	{
		// Start and finish are in one runnable, so the current activity finishes only after the
		// new one has been started.
		Runnable startRun = new Runnable() {
			@Override
			public void run() {
				getActivity().startActivity(intent);
				if (finish) getActivity().finish();
			}
		};
		runOnUiThread(startRun);
	}
	
	/**
	 * Helper method to finish activity
	 */
	public void finishActivity()
	{
		Runnable finishRun = new Runnable() {
			@Override
			public void run() {
				getActivity().finish();
			}
		};
		runOnUiThread(finishRun);
	}
}
