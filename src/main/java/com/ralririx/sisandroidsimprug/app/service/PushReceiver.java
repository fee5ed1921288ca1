/*
 * Turns the push broadcast into a fetch of pending pushes through ApplicationPushDB on a worker
 * thread. goAsync holds the broadcast open until the fetch ends.
 */
package com.ralririx.sisandroidsimprug.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralririx.sisandroidsimprug.model.db.ApplicationPushDB;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;

/**
 * Receives the push broadcast and fetches the pending pushes off the main thread.
 */
public class PushReceiver extends BroadcastReceiver
{
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		// goAsync keeps the broadcast alive after onReceive returns, until finish is called.
		final PendingResult result = goAsync();
		Runnable pushRun = new Runnable() {
			@Override
			public void run() {
				try {
					// The constructed instance is not kept; the fetch that follows is a static
					// call.
					new ApplicationPushDB(context.getApplicationContext());
					ApplicationPushDB.getApplicationPush();
				} catch (Exception e) {
					// Logs the exception's message, or its toString when the message is null.
					LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR,
							e.getMessage() == null ? e.toString() : e.getMessage());
				} finally {
					// In finally, so the broadcast is finished even when the fetch throws.
					result.finish();
				}
			}
		};
		new Thread(pushRun).start();
	}
}
