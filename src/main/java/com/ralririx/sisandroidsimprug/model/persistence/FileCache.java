/*
 * Maps each image URL to a file in the app's cache directory under images, and creates that folder
 * when the object is built.
 */
package com.ralririx.sisandroidsimprug.model.persistence;

import android.content.Context;

import java.io.File;

/**
 * Folder of downloaded images, one file per URL, named after the URL's hash code.
 */
public class FileCache
{
	private File mCacheDir;

	public FileCache(Context context)
	{
		mCacheDir = new File(context.getCacheDir(), "images");
		if (!mCacheDir.exists())
			mCacheDir.mkdirs();
	}

	public File getFile(String url)
	{
		// Returns only the path; the file exists once something writes to it. Equal URLs always
		// map to the same file.
		return new File(mCacheDir, String.valueOf(url.hashCode()));
	}

	public void clear()
	{
		// listFiles returns null when the folder is gone or cannot be read, which ends the call.
		// Only files directly in the folder are deleted.
		File[] files = mCacheDir.listFiles();
		if (files == null)
			return;
		for (File file : files)
			file.delete();
	}
}
