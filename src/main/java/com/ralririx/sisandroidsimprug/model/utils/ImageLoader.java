/*
 * Loads small images into ImageViews off the UI thread using memory, file and network tiers.
 * displayImage records which url each view now wants and shows either a memory-cached bitmap or
 * the stub while a PhotosLoader runs on a five-thread pool. The loader reads the cache file or
 * downloads into it, decodes a downsampled bitmap, stores it in memory and posts a BitmapDisplayer
 * to the view's Activity. The view-to-url map is checked before loading, after loading and before
 * display, so a view rebound to another url does not show the earlier image.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.ralririx.sisandroidsimprug.R;
import com.ralririx.sisandroidsimprug.model.persistence.FileCache;
import com.ralririx.sisandroidsimprug.model.persistence.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private static final int STUB_ID    = R.drawable.stub;
    private static final String TAG = "ImageLoader";
    private MemoryCache mMemoryCache = new MemoryCache();
    private FileCache mFileCache;
    /**
     * Weak keys let views that are no longer referenced drop out, and the map is synchronized
     * because pool threads read it while the UI thread writes.
     */
    private Map<ImageView, String> mImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private ExecutorService mExecutorService;

    public ImageLoader(Context context) {
        mFileCache = new FileCache(context);
        mExecutorService = Executors.newFixedThreadPool(5);
    }

    public void displayImage(String url, ImageView imageView) {
        // This must be recorded before queuing because imageViewReused compares against it; a
        // later call for the same view replaces the entry and makes the earlier load skip display.
        mImageViews.put(imageView, url);
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            queuePhoto(url, imageView);
            imageView.setImageResource(STUB_ID);
        }
    }

    private void queuePhoto(String url, ImageView imageView) {
        mExecutorService.submit(
                new PhotosLoader(new PhotoToLoad(url, imageView)));
    }

    private Bitmap getBitmap(String url) {
    	String ICON_IMAGE_URL = "http://portal.example/mobileweb/images/iconmenu3D/";
    	// The caller's url is a name relative to a fixed icon base address; the memory cache and
    	// view map keep the short name, and only the file cache and download use the full one.
    	url = ICON_IMAGE_URL + url;
        File f = mFileCache.getFile(url);

        // from SD cache
        Bitmap b = decodeFile(f);
        if (b != null) {
            return b;
        }

        // from WEB
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);

            // The response goes straight into the cache file and is then decoded from it, so
            // downloaded and cached images pass through the same downsampling.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f)) {
                StreamUtils.copyStream(is, os);
            } finally {
                conn.disconnect();
            }
            b = decodeFile(f);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage() == null ? ex.toString() : ex.getMessage());
            ex.printStackTrace();
            // A partly written cache file is not kept.
            f.delete();
            b = null;
        }
        return b;
    }

    private Bitmap decodeFile(File f) {
        Bitmap bitmap = null;
        try {
            // decode image Size
            BitmapFactory.Options bfOptions = new BitmapFactory.Options();
            bfOptions.inJustDecodeBounds = true;
            // The first pass only reads the bounds into outWidth and outHeight; a missing file
            // throws here, decodeFile returns null, and getBitmap treats that as a cache miss.
            try (FileInputStream boundsStream = new FileInputStream(f)) {
                BitmapFactory.decodeStream(boundsStream, null, bfOptions);
            }
            // The new size we want to scale to
            final int REQUIRED_SIZE = 70;
            int width_tmp = bfOptions.outWidth;
            int height_tmp = bfOptions.outHeight;
            int scaleToUse = 1;
            // Find the correct scale value. It should be the power of 2.
            while (true) {
                // Both sides are halved while each half stays at least 70 pixels: 300x200 becomes
                // 150x100 at scale 2, then stops because 50 < 70, so inSampleSize 2 decodes at
                // half size; images under 140 pixels on a side keep scale 1.
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scaleToUse *= 2;
            }

            // decode with current scale values
            BitmapFactory.Options bfOptions1 = new BitmapFactory.Options();
            bfOptions1.inSampleSize = scaleToUse;
            try (FileInputStream imageStream = new FileInputStream(f)) {
                bitmap = BitmapFactory.decodeStream(imageStream, null, bfOptions1);
            }
        } catch (IOException e) {}
        return bitmap;
    }

    //Task for the queue
    private class PhotoToLoad {
    	private String mURL;
    	private ImageView mImageView;

    	public String getURL() {
			return mURL;
		}

		public ImageView getImageView() {
			return mImageView;
		}

    	public PhotoToLoad(String u, ImageView i) {
    		mURL = u;
    		mImageView = i;
    	}
    }

    class PhotosLoader implements Runnable {
        PhotoToLoad mPhotoToLoad;

        PhotosLoader(PhotoToLoad photoToLoad) {
            mPhotoToLoad = photoToLoad;
        }

        @Override
        public void run() {
            // The download is skipped when the view already wants a different url.
            if (imageViewReused(mPhotoToLoad)) {
                return;
            }
            Bitmap bmp = getBitmap(mPhotoToLoad.getURL());
            mMemoryCache.put(mPhotoToLoad.getURL(), bmp);
            // This is rechecked after the slow load because the view may have been rebound
            // meanwhile; the bitmap stays in the memory cache either way.
            if (imageViewReused(mPhotoToLoad)) {
                return;
            }
            BitmapDisplayer bd = new BitmapDisplayer(bmp, mPhotoToLoad);
            Activity a =
                (Activity) mPhotoToLoad.getImageView().getContext();
            a.runOnUiThread(bd);
		}

    }

    /** Used to  display bitmap in the UI thread   */
    class BitmapDisplayer implements Runnable {
        Bitmap mBitmap;
        PhotoToLoad mPhotoToLoad;

        public BitmapDisplayer(Bitmap b, PhotoToLoad p) {
            mBitmap = b;
            mPhotoToLoad = p;
        }

        public void run() {
            // The final check runs on the UI thread just before setting the image, and a failed
            // load shows the stub.
            if (imageViewReused(mPhotoToLoad)) {
                return;
            }
            if (mBitmap != null) {
                mPhotoToLoad.getImageView().setImageBitmap(mBitmap);
            } else {
                mPhotoToLoad.getImageView().setImageResource(STUB_ID);
            }
        }
    }

    boolean imageViewReused(PhotoToLoad photoToLoad) {
        String tag = mImageViews.get(photoToLoad.getImageView());
        // A missing entry also counts as reused, so loads for views gone from the weak map are
        // abandoned.
        if (tag == null || !tag.equals(photoToLoad.getURL())) {
            return true;
        }
        return false;
    }

    /**
     * Empties both the memory and file tiers, so later displayImage calls download again.
     */
    public void clearCache() {
        mMemoryCache.clear();
        mFileCache.clear();
    }

}
