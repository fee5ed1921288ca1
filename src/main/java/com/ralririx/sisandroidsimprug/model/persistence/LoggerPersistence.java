/*
 * Keeps an application log that survives restarts. The log is a lazily loaded singleton holding
 * four parallel vectors for tag, type, message and time, and it is written back to its file after
 * every change. addLog appends one entry to each vector, saves, then echoes the message to Logcat
 * at the level that matches its type. Entries at the same index belong together, so the four
 * vectors are always added to and cleared together.
 */
package com.ralririx.sisandroidsimprug.model.persistence;

import android.content.Context;
import android.util.Log;

import com.ralririx.sisandroidsimprug.app.SISAndroidSimprug;
import com.ralririx.sisandroidsimprug.model.utils.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class LoggerPersistence
extends BasePersistence
{
	private static final long    serialVersionUID = 8004632946817287668L;
	/**
	 * The file name is derived from the class name through StringUtils.convertToSHA1, so the same
	 * file is found on every run.
	 */
	private static final String  PERSISTENCE_ID   = StringUtils.convertToSHA1(LoggerPersistence.class.getName());
	private static final String  TAG              = "LoggerPersistence";
	
	public static final String   DEBUG = "Debug";
	public static final String   ERROR = "Error";
	public static final String   INFO  = "Info";
	public static final String   VERBOSE = "Verbose";
	public static final String   WARN  = "Warn";
	public static final String   WTF   = "WTF";
	public static final String   ASSERT = "Assert";
	
	private Vector<String> mLogTag;
	private Vector<String> mLogType;
	private Vector<String> mLogMessage;
	private Vector<String> mLogTime;
	private static LoggerPersistence singletonObject;
	
	public static LoggerPersistence getInstance()
	{
		// The file is read only when no instance is in memory. If loading gives null, on a first
		// run or with an unreadable file, a new empty log is created and saved at once.
		if(singletonObject == null)
			singletonObject = (LoggerPersistence) getPersistentObject(PERSISTENCE_ID);
		if(singletonObject == null)
		{
			singletonObject = new LoggerPersistence();
			storePersistentObject(PERSISTENCE_ID, singletonObject);
		}
		
		return singletonObject;
	}
	
	private LoggerPersistence()
	{
		mLogTag     = new Vector<String>();
		mLogType    = new Vector<String>();
		mLogMessage = new Vector<String>();
		mLogTime    = new Vector<String>();
	}
	
	// Log a message with given type (DEBUG, ERROR, INFO, etc.)
	public synchronized void addLog(String TAG, String type, String message)
	{
		// Only mLogTag is locked. Both addLog and clearLog change all four vectors under this lock
		// and the method lock, which keeps their indexes aligned.
		synchronized(mLogTag)
		{
			mLogTag.add(TAG);
			mLogType.add(type);
			mLogMessage.add(message);
			mLogTime.add(SISAndroidSimprug.getDate());
			
			persist();
		}
		
		putOnLogCat(TAG, type, message);
	}
	
	// Clear Application Log
	public synchronized void clearLog()
	{
		synchronized(mLogTag)
		{	
			mLogTag.clear();
			mLogType.clear();
			mLogMessage.clear();
			mLogTime.clear();
			
			persist();
		}
	}
	
	// Get List of Log Tag (Ordered by Time)
	public synchronized Vector<String> getListLogTag()
	{
		// The live vector is returned, so later addLog or clearLog calls show up in what the
		// caller holds.
		return mLogTag;
	}
	
	// Get List of Log Type (DEBUG, ERROR, INFO, etc.) (Ordered by Time)
	public synchronized Vector<String> getListLogType()
	{
		return mLogType;
	}
	
	// Get List of Log Message (Ordered by Time)
	public synchronized Vector<String> getListLogMessage()
	{
		return mLogMessage;
	}
	
	// Get List of Log Time (Ordered by Time)
	public synchronized Vector<String> getListLogTime()
	{
		return mLogTime;
	}
	
	private void putOnLogCat(String TAG, String type, String message)
	{
		// An unknown type is still stored but prints nothing. WTF and ASSERT both go to Log.wtf.
		if(type.equals(DEBUG))
			Log.d(TAG, message);
		else if(type.equals(ERROR))
			Log.e(TAG, message);
		else if(type.equals(INFO))
			Log.i(TAG, message);
		else if(type.equals(VERBOSE))
			Log.v(TAG, message);
		else if(type.equals(WARN))
			Log.w(TAG, message);
		else if(type.equals(WTF) || type.equals(ASSERT))
			Log.wtf(TAG, message);
	}
	
	public void erase()
	{
		// Both the in-memory log and the file are replaced with empty logs, so a load after a
		// restart also starts empty.
		singletonObject = new LoggerPersistence();
		try (FileOutputStream fos = SISAndroidSimprug.APPLICATION_CONTEXT.openFileOutput(PERSISTENCE_ID, Context.MODE_PRIVATE))
		{
			ObjectOutputStream out = new ObjectOutputStream(fos);
			
			out.writeObject(new LoggerPersistence());
			
			out.close();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void persist()
	{
		// Setting the singleton to this makes getInstance hand out the instance that was just
		// saved.
		singletonObject = this;
		storePersistentObject(PERSISTENCE_ID, this);
	}
}
