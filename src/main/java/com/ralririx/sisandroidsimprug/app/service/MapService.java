/*
 * Reports the device's last known location for a signed-in student. Each start runs reportPosition
 * on a new thread, then stops the service for that start id. reportPosition checks the session,
 * takes the newest fix from getLastKnownLocation, sends it through MapDB with the first stored
 * user's ids and key, and logs the outcome. Parent sessions and signed-out devices send nothing.
 */
package com.ralririx.sisandroidsimprug.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.ralririx.sisandroidsimprug.app.config.AppConfig;
import com.ralririx.sisandroidsimprug.model.LoginData;
import com.ralririx.sisandroidsimprug.model.db.MapDB;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.model.persistence.SessionPersistence;
import com.ralririx.sisandroidsimprug.model.utils.ApplicationUtils;

/**
 * Started hourly by the alarm that AppPresenter sets. For a student session it reports the
 * device's last known location, so that the parent's map can show it.
 */
public class MapService extends Service
{
	private static final String TAG = "MapService";

	@Override
	public IBinder onBind(Intent intent)
	{
		// The service can only be started; binding returns no binder.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId)
	{
		// The report runs off the main thread, which is where onStartCommand is called.
		Runnable reportRun = new Runnable() {
			@Override
			public void run() {
				reportPosition();
				// stopSelf with this start id stops the service only if no later start has arrived
				// in the meantime.
				stopSelf(startId);
			}
		};
		new Thread(reportRun).start();
		// A killed service is not restarted; the next start command runs a new report.
		return START_NOT_STICKY;
	}

	private void reportPosition()
	{
		SessionPersistence session = SessionPersistence.getInstance();
		if (!session.isLoggedIn() || session.getUserStatus() != AppConfig.LOGGED_IN_AS_STUDENT)
			return;

		Location location = getLastKnownLocation();
		if (location == null)
		{
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.WARN, "No known location to report.");
			return;
		}

		// Index 0 is the first stored user, whose ids and key go with the report.
		LoginData userData = session.getUserData(0);
		boolean sent = MapDB.insertStudentPosition(ApplicationUtils.getDeviceID(), userData.getBinusianID(),
				String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
				userData.getApplicationID(), userData.getAPIKey());
		LoggerPersistence.getInstance().addLog(TAG, sent ? LoggerPersistence.INFO : LoggerPersistence.ERROR,
				sent ? "Position has been reported." : "Position could not be reported.");
	}

	/**
	 * The newest fix among the enabled providers, or null when there is none.
	 */
	private Location getLastKnownLocation()
	{
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try
		{
			for (String provider : locationManager.getProviders(true))
			{
				Location location = locationManager.getLastKnownLocation(provider);
				// Keeps the fix with the largest time and skips providers with no fix. For
				// example, gps at time 1000 and network at 2000 gives the network fix.
				if (location != null && (best == null || location.getTime() > best.getTime()))
					best = location;
			}
		}
		catch (SecurityException e)
		{
			// A missing permission ends the search, and whatever fix was found before is still
			// returned.
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, "Location permission is missing.");
		}
		return best;
	}
}
