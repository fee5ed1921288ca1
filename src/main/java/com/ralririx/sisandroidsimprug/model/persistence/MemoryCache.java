/*
 * In-memory map from URL to bitmap. An entry stays until clear, even after its bitmap is
 * reclaimed.
 */
package com.ralririx.sisandroidsimprug.model.persistence;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by URL, held by soft references so that the system can reclaim them when memory runs
 * low.
 */
public class MemoryCache
{
	/**
	 * Synchronized so that calls from several threads do not corrupt the map.
	 */
	private Map<String, SoftReference<Bitmap>> mCache =
			Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	/**
	 * Returns null when the URL was never cached, its bitmap was reclaimed or it failed to load.
	 */
	public Bitmap get(String url)
	{
		SoftReference<Bitmap> ref = mCache.get(url);
		return ref == null ? null : ref.get();
	}

	public void put(String url, Bitmap bitmap)
	{
		// A second put for the same URL replaces the earlier reference.
		mCache.put(url, new SoftReference<Bitmap>(bitmap));
	}

	public void clear()
	{
		mCache.clear();
	}
}
