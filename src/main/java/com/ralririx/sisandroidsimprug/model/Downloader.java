/*
 * Downloads one file over HTTP into M-SISFile on external storage. onPreExecute shows a progress
 * dialog on the UI thread. doInBackground streams the response into the named file in 4 KB chunks
 * and publishes the percentage, which onProgressUpdate shows in the dialog. onPostExecute
 * dismisses the dialog and shows an alert for success, for missing storage or for any other
 * failure. The outcome passes between the steps as one of three int codes.
 */
package com.ralririx.sisandroidsimprug.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.ralririx.sisandroidsimprug.app.config.MessageConfig;
import com.ralririx.sisandroidsimprug.model.persistence.LoggerPersistence;
import com.ralririx.sisandroidsimprug.view.dialog.Alert;
import com.ralririx.sisandroidsimprug.view.dialog.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an attachment into "M-SISFile/" on the external storage, showing its progress.
 * execute takes the attachment's URL and must be called on the UI thread.
 */
public class Downloader extends AsyncTask<String, Integer, Integer>
{
	private static final String TAG = "Downloader";
	private static final String DOWNLOAD_DIRECTORY = "M-SISFile";
	/**
	 * Result codes passed from doInBackground to onPostExecute.
	 */
	private static final int SUCCESS = 0;
	private static final int NO_MEDIA = 1;
	private static final int FAILED = 2;

	private Context mContext;
	/**
	 * Name of the file inside the download folder; an existing file of that name is overwritten.
	 */
	private String mFileName;
	private ProgressDialog mProgressBar;

	public Downloader(Context context, String fileName)
	{
		mContext = context;
		mFileName = fileName;
	}

	@Override
	protected void onPreExecute()
	{
		// The dialog is created here, on the UI thread, before the background work starts. The
		// later callbacks use it.
		mProgressBar = ProgressBar.getProgressBar(mContext, MessageConfig.isDownloadingMessage(mFileName));
		mProgressBar.show();
	}

	@Override
	protected Integer doInBackground(String... url)
	{
		// Without mounted storage, nothing is requested.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return NO_MEDIA;

		try
		{
			File dir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIRECTORY);
			if (!dir.exists())
				dir.mkdirs();

			// Only the first URL passed to execute is used.
			HttpURLConnection conn = (HttpURLConnection) new URL(url[0]).openConnection();
			// This is -1 when the server sends no length, and then no progress is published.
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(new File(dir, mFileName));
			byte[] buffer = new byte[4096];
			int read, done = 0;
			while ((read = is.read(buffer)) != -1)
			{
				os.write(buffer, 0, read);
				done += read;
				if (total > 0)
					publishProgress(done * 100 / total);
			}
			os.close();
			is.close();
			return SUCCESS;
		}
		catch (Exception e)
		{
			// Any failure, from a bad URL to a broken stream, becomes FAILED. The message is
			// logged, or the exception's text when there is no message.
			LoggerPersistence.getInstance().addLog(TAG, LoggerPersistence.ERROR, e.getMessage() == null ? e.toString() : e.getMessage());
			return FAILED;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		mProgressBar.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		mProgressBar.dismiss();
		// The Integer result is unboxed for the comparison with the int codes.
		if (result == SUCCESS)
			Alert.showAlertDialog(mContext, MessageConfig.DOWNLOAD_SUCCESS_TITLE, MessageConfig.DOWNLOAD_SUCCESS, MessageConfig.OK_BUTTON, null);
		else if (result == NO_MEDIA)
			Alert.showAlertDialog(mContext, MessageConfig.MEDIA_UNMOUNTED, MessageConfig.DOWNLOAD_FAILED, MessageConfig.OK_BUTTON, null);
		else
			Alert.showAlertDialog(mContext, MessageConfig.WARNING_TITLE, MessageConfig.CONNECTION_ERROR, MessageConfig.OK_BUTTON, null);
	}
}
