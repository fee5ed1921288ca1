/*
 * Saves and loads single objects with Java serialization, each in a private app file named by a
 * persistence ID and opened through the application context. Subclasses save their whole state
 * after each change and load it when first asked for. Load failures are logged and become a null
 * result, which the subclasses' getInstance treats as nothing saved yet.
 */
package com.ralririx.sisandroidsimprug.model.persistence;

import android.content.Context;
import android.util.Log;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BasePersistence
implements Serializable
{
	/**
	 * Part of the serialized form: changing it makes files written before fail to load, and
	 * getPersistentObject then returns null.
	 */
	private static final long   serialVersionUID = 6695206503581943160L;
	private static final String TAG = "PersistenceUtils";
	
	protected static void storePersistentObject(String persistenceID, Object object)
	{
		// MODE_PRIVATE truncates an existing file, so each store replaces what was saved before
		// under this ID. The file is closed on every path.
		try (FileOutputStream fos = SISAndroidSimprug.APPLICATION_CONTEXT.openFileOutput(persistenceID, Context.MODE_PRIVATE))
		{
			ObjectOutputStream out = new ObjectOutputStream(fos);
			
			out.writeObject(object);

			out.close();
		}
		catch(IOException ex)
		{
			Log.e(TAG, ((ex.getMessage() == null) ? ex.toString() : ex.getMessage()));
			ex.printStackTrace();
		}
	}
	
	protected static Object getPersistentObject(String persistenceID)
	{
		Object obj = null;
		// A missing file throws FileNotFoundException, an IOException, so on a first run this logs
		// an error and returns null.
		try (FileInputStream fis = SISAndroidSimprug.APPLICATION_CONTEXT.openFileInput(persistenceID))
		{
			ObjectInputStream in = new ObjectInputStream(fis);
			obj = in.readObject();
			in.close();
		}
		catch(IOException ex)
		{
			Log.e(TAG, ((ex.getMessage() == null) ? ex.toString() : ex.getMessage()));
			ex.printStackTrace();
		}
		catch(ClassNotFoundException ex)
		{
			Log.e(TAG, ((ex.getMessage() == null) ? ex.toString() : ex.getMessage()));
			ex.printStackTrace();
		}
		
		return obj;
	}
	
	protected static void destroyPersistentObject(String persistenceID, Class<?> objClass)
	{
		FileOutputStream fos;
		try
		{
			fos = SISAndroidSimprug.APPLICATION_CONTEXT.openFileOutput(persistenceID, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fos);
			
			// The file is overwritten with an empty BasePersistence instance, so whatever was
			// stored under this ID before is gone.
			out.writeObject(new BasePersistence());
			
			out.close();
		}
		catch(IOException ex)
		{
			Log.e(TAG, ((ex.getMessage() == null) ? ex.toString() : ex.getMessage()));
			ex.printStackTrace();
		}
	}
}
